/*
 * Binds each cut-price item into a list row. It first decides whether the bid button is shown and
 * tappable, using the finish status, the clock with the application's time difference added, and
 * the offer flags. It then colors the status strip and starts the countdown view. The clock button
 * adds or removes a reminder kept in shared preferences, set five minutes before the start. The
 * bid button sends the item to mEntrustPriceHandler as a what-1 message and then posts an HTTP
 * request to the same handler, so the item is already stored when the response opens
 * EntrustPriceActivity.
 */
package com.syvafen.znj.ui.cutprice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.EntrustPriceResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.cutprice.EntrustPriceActivity;
import com.syvafen.znj.ui.cutprice.util.CutPriceUtil;
import com.syvafen.znj.ui.cutprice.view.ClockDialog;
import com.syvafen.znj.ui.cutprice.view.TimeCountDownView;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.Util;

import java.util.HashMap;

/**
 * 砍价列表适配器
 */
public class CutPriceListAdapter extends ListViewAdapter<CutPriceItem> {
	/**
	 * Holds the most recently shown ClockDialog so delayDismissHandler can close it two seconds
	 * later; each new reminder tap replaces it.
	 */
	private ClockDialog dialog;
	/**
	 * 构造函数
	 * @param context
	 */
	public CutPriceListAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating only when convertView is null lets recycled rows reuse the views cached in
			// their ViewHolder tag.
			convertView = mInflater.inflate(R.layout.cut_price_list_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.cut_price_list_image);
			holder.mNameText = (TextView) convertView.findViewById(R.id.cut_price_list_name);
			holder.mPriceText = (TextView) convertView.findViewById(R.id.cut_price_list_price);
			holder.mStatusLayout = convertView.findViewById(R.id.cut_price_list_status_view);
			holder.mClockView = convertView.findViewById(R.id.cut_price_list_clock_view);
			holder.mClockImage = (ImageView) convertView.findViewById(R.id.cut_price_list_clock_image);
			holder.mEntrustPriceView = convertView.findViewById(R.id.cut_price_list_entrust_price_view);
			holder.mCountDownView = (TimeCountDownView) convertView.findViewById(R.id.cut_price_list_count_down);
			holder.mRightView = convertView.findViewById(R.id.cut_price_list_right_view);
			holder.mPriceStatusTextView = (TextView) convertView.findViewById(R.id.cut_price_list_entrust_price_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (mList != null) {
			final CutPriceItem item = mList.get(position);
			// Each reminded item is kept as "[goodid]" in this string, so the bracketed contains
			// checks below do not let id 12 match a stored [123].
			final String data = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_notification_data", "");
			if (item != null) {
				// A recycled row may have been hidden for an ended item, so visibility is reset
				// before the checks.
				holder.mRightView.setVisibility(View.VISIBLE);
				
				// 计算是否许砍价
				long nowTime = System.currentTimeMillis() + ZNJApplication.getInstance().timeDifference;
				// endTime is in seconds; appending "000" turns it into milliseconds as text, e.g.
				// 1500 becomes 1500000.
				int endTimeLeft = CutPriceUtil.getTimeInterval(item.endTime + "000", nowTime);

				// && binds tighter than ||, so the bid area is hidden when isFinished is neither
				// "0" nor "1" (e.g. "2"), or when the end time has passed.
				if (!"0".equals(item.isFinished) && !"1".equals(item.isFinished) || endTimeLeft <= 0) {
					item.isClick = false;
					holder.mRightView.setVisibility(View.GONE);
				} else if (!"1".equals(item.isCanPrice)) {
					item.isClick = false;
					holder.mPriceStatusTextView.setText("不可\n出价");
					holder.mEntrustPriceView.setBackgroundResource(R.drawable.sign_ad_bottom_bg);
				} else if ("1".equals(item.isoffer)) {
					// A negative result lets the user change an existing offer; zero or more shows
					// it as already offered and blocks taps.
					int time = CutPriceUtil.getTimeDis(item.offertime + "000", item.lastfinishtime + "000");
					if (time < 0) {
						item.isClick = true;
						holder.mPriceStatusTextView.setText("修改\n出价");
						holder.mEntrustPriceView.setBackgroundResource(R.drawable.cut_price_list_entrust_price_bg);
					} else {
						item.isClick = false;
						holder.mPriceStatusTextView.setText("已出价");
						holder.mEntrustPriceView.setBackgroundResource(R.drawable.sign_ad_bottom_bg);
					}
				} else if ("1".equals(item.isShowConinuePrice)) {
					item.isClick = true;
					holder.mPriceStatusTextView.setText("修改\n出价");
					holder.mEntrustPriceView.setBackgroundResource(R.drawable.cut_price_list_entrust_price_bg);
				} else {
					item.isClick = true;
					holder.mPriceStatusTextView.setText("出价");
					holder.mEntrustPriceView.setBackgroundResource(R.drawable.cut_price_list_entrust_price_bg);
				}

				holder.mStatusLayout.setAlpha(0.8f);
				
				// "0" gives an amber strip, "1" green, and any other value, including null, red.
				if ("0".equals(item.isFinished)) {
					holder.mStatusLayout.setBackgroundColor(Color.parseColor("#ffb400"));
				} else if ("1".equals(item.isFinished)) {
					holder.mStatusLayout.setBackgroundColor(Color.parseColor("#22ac38"));
				} else {
					holder.mStatusLayout.setBackgroundColor(Color.parseColor("#dc212b"));
				}
				
				holder.mNameText.setText(Util.checkNull(item.goodname));
				holder.mPriceText.setText(Util.checkNull(item.shopprice));
				// The countdown view is given the clock view and the status strip so it can update
				// them as time runs.
				holder.mCountDownView.setmClockView(holder.mClockView);
				// 加入当前手机时间
				holder.mCountDownView.setBgColor(holder.mStatusLayout);
				holder.mCountDownView.setDate(item.nextTime + "000", System.currentTimeMillis() + ZNJApplication.getInstance().timeDifference, item.endTime + "000", item.isFinished);
				if (data.contains("[" + item.goodid + "]")) {
					holder.mClockImage.setImageResource(R.drawable.clock_set_ok_white);
				} else {
					holder.mClockImage.setImageResource(R.drawable.clock_not_set_white);
				}
				
				imageLoader.displayImage(item.coverimg, holder.mImageView, ZNJApplication.getInstance().options);
				
				// Computed once at bind time, so a tap uses the interval from the last refresh.
				// The reminder toggle acts only when this is at least 300.
				final int time = CutPriceUtil.getTimeInterval(item.startTime + "000", System.currentTimeMillis() + ZNJApplication.getInstance().timeDifference);
				
				holder.mClockView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (time >= 300) {
						// data was read at bind time; notifyDataSetChanged below rebinds the row
						// and reads it again, which updates the icon.
						if (data.contains("[" + item.goodid + "]")) {
							Toast.makeText(mContext, "取消提醒成功", Toast.LENGTH_SHORT).show();
							CutPriceUtil.removeNotificationData(mContext, item.goodid);
						} else {
							dialog = new ClockDialog(mContext);
							dialog.showDialog();
							// Closes the confirmation dialog after 2000 ms.
							delayDismissHandler.sendEmptyMessageDelayed(0, 2000);
							
							// 设置提醒时间为开始加价前5分钟
							long time = Long.parseLong(item.startTime + "000") - ZNJApplication.getInstance().timeDifference - 5 * 60 * 1000;
							CutPriceUtil.saveNotificationData(mContext, item.goodid, "5", time);
						}
						notifyDataSetChanged();
						}
					}
				});
				
				holder.mEntrustPriceView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// isClick was set during binding, so taps follow the state shown on the
						// row.
						if (!item.isClick) {
							//若是已出价，不允许修改
						} else {
							if (!"0".equals(item.isFinished) && !"1".equals(item.isFinished)) {
								Toast.makeText(mContext, "活动已结束", Toast.LENGTH_SHORT).show();
							}  else {
								if (LoginUtil.isLogin(mContext, true)) {
									// The item message is queued before the request is sent, so
									// case 1 stores the item ahead of the response.
									mEntrustPriceHandler.sendMessage(mEntrustPriceHandler.obtainMessage(1, item));
									
									ProgressUtil.showProgressDialog(mContext, "正在加载出价信息，请稍后...", false);
									HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
									paramHashMap.put("goodid", item.goodid);
									// The result comes back to mEntrustPriceHandler as what codes
									// 1000, 500, 2000 or -1.
									HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/firstshowprice", paramHashMap, EntrustPriceResp.class,
											CutPriceListAdapter.this.mEntrustPriceHandler);
								}
							}
						}
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Caches a row's child views in its tag so rebinding skips findViewById.
	 */
	private class ViewHolder {
		private ImageView mImageView;              // 封面图片
		private TextView mNameText;                // 名称
		private TextView mPriceText;               // 价格
		private View mStatusLayout;                // 状态布局
		private View mClockView;                   // 时钟按钮
		private ImageView mClockImage;             // 时钟图片
		private View mEntrustPriceView;            // 出价布局
		private TimeCountDownView mCountDownView;  // 倒计时模块
		private View mRightView;                   // 出价区域模块
		private TextView mPriceStatusTextView;     // 出价Text
	}
	
	@SuppressLint("HandlerLeak")
	private Handler delayDismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};
	/**
	 * One handler serves every row, so item is the last tapped item, and each bid tap overwrites
	 * it.
	 */
	private Handler mEntrustPriceHandler= new Handler() {
		public CutPriceItem item;
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message except the item message, including every error code.
			if (msg.what != 1) {
				ProgressUtil.dismissProgressDialog();
			}
			switch (msg.what) {
			case 1:
				// Only a CutPriceItem payload replaces the stored item; anything else leaves the
				// previous one.
				if (msg.obj != null && msg.obj instanceof CutPriceItem) {
					item = (CutPriceItem) msg.obj;
				}
				break;
				
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				// 网络超时，请重试！
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				// 网络错误
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;

			case 1000:
				if (msg.obj != null && msg.obj instanceof EntrustPriceResp) {
					EntrustPriceResp resp = (EntrustPriceResp) msg.obj;
					// A "200" error code counts as success; any other code shows the server's
					// message instead.
					if ("200".equals(resp.getError())) {
						if (resp.getItem() != null) {
							//委托价出价出价，跳部砍价流程(界面)
							Intent intent = new Intent(mContext, EntrustPriceActivity.class);
							intent.putExtra("orderId", resp.getItem().orderid);
							intent.putExtra("maxPrice", resp.getItem().curmaxprice);
							intent.putExtra("preorderid", resp.getItem().preorderid);
							intent.putExtra("preprice", resp.getItem().preprice);
							intent.putExtra("servicePrice", resp.getItem().insure);
							// Gives the next screen the item stored by the what-1 message.
							intent.putExtra("item", item);
							mContext.startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, resp.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// Codes not listed here only close the progress dialog, as the check above the switch
			// does.
			default:
				break;
			}
		};
	};
}
