/*
 * Shows one price-cut auction item and keeps its price, countdown and bid button current. On
 * resume it starts SyncTimerTask with timerHandler and posts the detail request, and the detail
 * reply fills mItem and every view. Sync replies then copy the changing price and bid fields into
 * mItem and redraw the button and countdown. A server-time reply sets the shared timeDifference,
 * which every time comparison adds to the local clock. The clock button stores or removes a
 * reminder in shared preferences, and the bid button posts a first-offer request whose reply opens
 * EntrustPriceActivity.
 */
package com.syvafen.znj.ui.cutprice;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CutPriceDetailResp;
import com.syvafen.znj.logic.model.response.CutPriceListResp;
import com.syvafen.znj.logic.model.response.EntrustPriceResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapBusinessIntroductionActivity;
import com.syvafen.znj.ui.cutprice.receiver.AlarmReceiver;
import com.syvafen.znj.ui.cutprice.timer.SyncTimerTask;
import com.syvafen.znj.ui.cutprice.util.CutPriceUtil;
import com.syvafen.znj.ui.cutprice.view.ClockDialog;
import com.syvafen.znj.ui.cutprice.view.TimeCountDownView;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拍品详情
 */
public class CutPriceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Dropdown menu shown under the title bar when the right title icon is tapped; only its search
     * entry does anything.
     */
    private TitlePopupWindow popupWindow; // 更多弹出框
    private View titleRightView;

    private View mImageLayout; // 图片布局
    private ViewPager mViewPager; // 图片轮播器
    /**
     * One ImageView per gallery URL, index-aligned with imageUrls; rebuilt on each detail reply
     * and read by the pager adapter and page listener.
     */
    private ArrayList<ImageView> mViewList; // 图片轮播控件列表
    private TextView mImageCountView; // 图片数量

    private View mClockView;
    private TextView mClockTextView; // 设置提醒
    private ImageView mClockImage;
    private TimeCountDownView mTimeCountDownView;
    private TextView mNextButton; // 下一步
    private ImageView mNextImageView; // 下一步背景
    private TextView mNameTextView; // 商品名称

    private TextView mCurrentPriceView; // 当前现价
    private TextView mMarketPriceView; // 市场价
    private TextView mPriceCutView; // 降价幅度
    private TextView mPriceGapView; // 降价时间间隔
    private TextView mGoodCountView; // 商品数量

    private View mGoodDetailView; // 商品详情
    private View mRuleView; // 拍卖规则

    /**
     * Null until the first successful detail reply; the clock, detail, rule and bid clicks check
     * it before use, and sync replies patch its fields in place.
     */
    private CutPriceItem mItem; // 拍品信息

    /**
     * Taken from the launching intent's "goodid" extra; used for the detail, bid and reminder
     * save/remove requests.
     */
    private String goodid; // 拍品id
    private ArrayList<String> imageUrls = new ArrayList<String>(); // 拍品图片地址
    /**
     * Set only by showBottomStatus; the bid button sends its request only while this is true and
     * the item status is still open.
     */
    private boolean isClick = false; // 是否可以点击
    private ClockStateReceiver mClockStateReceiver;

    /**
     * Bracketed id list read from the preferences key "sp_key_notification_data"; reloaded on
     * every setClockStatus call.
     */
    private String data; // 本地保存的提醒数据

    private ClockDialog dialog;

    /**
     * Closes the reminder dialog when the delayed message posted after showing it arrives, so the
     * dialog disappears by itself after 2000 ms unless it is already closed.
     */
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
     * Receives periodic sync replies from SyncTimerTask; under what 1000 the object must be a
     * CutPriceListResp, and its first item refreshes the shown one.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
                if (msg.obj != null && msg.obj instanceof CutPriceListResp) {
                    CutPriceListResp resp = (CutPriceListResp) msg.obj;
                    if (!ListUtil.isEmpty(resp.getItems()) && resp.getItems().size() > 0) {
                        CutPriceItem item = resp.getItems().get(0);
                        // Both must exist, so a sync reply that arrives before the detail reply is
                        // ignored because there is no mItem to patch.
                        if (item != null && mItem != null) {
                            // Fields are copied into the existing mItem instead of replacing it,
                            // so values this reply does not copy, such as startTime, endTime and
                            // gallery, keep their detail values.
                            mItem.curprice = item.curprice; // 更新当前现价
                            mItem.nextTime = item.nextTime; // 更新下一次降价时间
                            mItem.isFinished = item.isFinished; // 拍品状态
                            mItem.isoffer = item.isoffer; // 用户是否是出价用户
                            mItem.isCanPrice = item.isCanPrice; // 用户是否可以出价
                            mItem.isShowConinuePrice = item.isShowConinuePrice; // 是否可以继续出价
                            mItem.offertime = item.offertime; // 出价时间
                            mItem.lastfinishtime = item.lastfinishtime;

                            // 更新按钮文字
                            showBottomStatus(mItem);
                            // Appending "000" turns a whole-second timestamp string into
                            // milliseconds, e.g. "1700" becomes 1700000; the current time passed
                            // is the local clock shifted by timeDifference so it lines up with
                            // server time.
                            if (!TextUtils.isEmpty(item.nextTime)) {
                                mTimeCountDownView.setDate((item.nextTime) + "000", (System
                                        .currentTimeMillis() + ZNJApplication.getInstance().timeDifference), (mItem.endTime) + "000",
                                        item.isFinished);
                            }
                            // 拍品结束后停止同步
                            if (("0".equals(item.isFinished)) || ("1".equals(item.isFinished))) {
                                // Both branches show the latest price; only when isFinished is
                                // neither "0" nor "1" does the shared sync task stop, which ends
                                // further sync replies.
                                mCurrentPriceView.setText("￥" + Util.checkNull(item.curprice));
                            } else {
                                mCurrentPriceView.setText("￥" + Util.checkNull(item.curprice));
                                SyncTimerTask.getInstance().stopSyncTask();
                            }
                            // Empty stock shows a bare "0" without the unit suffix, e.g. "" gives
                            // "0" while "5" gives "5件".
                            mGoodCountView.setText(TextUtils.isEmpty(item.groupSjkc) ? "0" : (item.groupSjkc + "件"));
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Turns the server timestamp reply into the clock offset stored on the application object;
     * every countdown and reminder computation adds this offset to System.currentTimeMillis().
     */
    private Handler serverTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1000:
                if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
                    ServerTimeResp resp = (ServerTimeResp) msg.obj;
                    try {
                        // Example: serverTime "100" becomes 100000 ms; with a local clock of 98000
                        // ms the offset is 2000, so server time is local time plus 2000. A
                        // non-numeric value leaves the previous offset in place because the parse
                        // failure is swallowed.
                        ZNJApplication.getInstance().timeDifference = Long.parseLong(resp.serverTime + "000") - System.currentTimeMillis();
                    } catch (Exception e) {
                    }
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Handles the detail reply; the loading dialog opened in initViews is dismissed for every
     * outcome before the status code picks a toast or the view update.
     */
    private Handler mDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
            case -1:
                Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                break;
            case 500:
                Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                break;
            case 1000:
                if (msg.obj != null && msg.obj instanceof CutPriceDetailResp) {
                    CutPriceDetailResp resp = (CutPriceDetailResp) msg.obj;
                    // Only an error field of "200" counts as success; any other value shows the
                    // server's message and leaves the screen unchanged.
                    if ("200".equals(resp.getError())) {
                        updateView(resp.getItem());
                    } else {
                        showToast(resp.getMsg());
                    }
                }
                break;
            case 2000:
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Reply handler for the bid button's first-offer request; handleMessage closes the loading
     * dialog shown by that click before NetHandler's own handling runs.
     */
    private Handler mEntrustPriceHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof EntrustPriceResp) {
                EntrustPriceResp resp = (EntrustPriceResp) msg.obj;
                // Nothing opens without an item in the reply; the next screen gets the order ids,
                // prices and insurance fee from the reply plus the whole current mItem.
                if (resp.getItem() != null) {
                    Intent intent = new Intent(mContext, EntrustPriceActivity.class);
                    intent.putExtra("orderId", resp.getItem().orderid);
                    intent.putExtra("maxPrice", resp.getItem().curmaxprice);
                    intent.putExtra("preorderid", resp.getItem().preorderid);
                    intent.putExtra("preprice", resp.getItem().preprice);
                    intent.putExtra("servicePrice", resp.getItem().insure);
                    intent.putExtra("item", CutPriceDetailActivity.this.mItem);
                    mContext.startActivity(intent);
                }
            }
        };

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            CutPriceDetailActivity.this.showToast(errMsg);
        };
    };

    @Override
    public void initViews() {
        // Server time is requested before anything else so timeDifference is set as early as
        // possible; until the reply arrives, comparisons use whatever offset the application
        // object already holds.
        HttpRequestUtil.sendHttpGetRequest(mContext, "timeutil/servertimestamp", ServerTimeResp.class, serverTimeHandler);

        CommonTitleUtil.initCommonTitle(this, "拍品详情", R.drawable.news_share_icon, false, false);
        titleRightView = findViewById(R.id.common_title_right);

        popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {

            @Override
            public void onSearchViewClick() {
                // 进入搜索界面
                Intent intent = new Intent(mContext, SearchMenuActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }

            @Override
            public void onMineViewClick() {
            }

            @Override
            public void onHomeViewClick() {
            }
        });

        mImageLayout = findViewById(R.id.cut_price_detail_image_layout);
        mViewPager = (ViewPager) findViewById(R.id.cut_price_detail_viewpager);
        mImageCountView = (TextView) findViewById(R.id.cut_price_detail_image_count);

        mClockView = findViewById(R.id.cut_price_detail_clock_layout);
        mClockImage = (ImageView) findViewById(R.id.cut_price_detail_clock_image);
        mClockTextView = (TextView) findViewById(R.id.cut_price_detail_clock_text);
        mNextButton = (TextView) findViewById(R.id.cut_price_detail_next_button);
        mNextImageView = (ImageView) findViewById(R.id.cut_price_detail_next_bg);
        mNameTextView = (TextView) findViewById(R.id.cut_price_detail_name);

        mCurrentPriceView = (TextView) findViewById(R.id.cut_price_detail_current_price);
        mMarketPriceView = (TextView) findViewById(R.id.cut_price_detail_market_price);
        mPriceCutView = (TextView) findViewById(R.id.cut_price_detail_price_cut);
        mPriceGapView = (TextView) findViewById(R.id.cut_price_detail_price_grap);
        mGoodCountView = (TextView) findViewById(R.id.cut_price_detail_good_count);

        mGoodDetailView = findViewById(R.id.cut_price_detail_good_detail_layout);
        mRuleView = findViewById(R.id.cut_price_detail_rule_layout);

        mTimeCountDownView = (TimeCountDownView) findViewById(R.id.cut_price_detail_count_down);
        mTimeCountDownView.setBgColor(mTimeCountDownView);

        data = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_notification_data", "");

        // 注册闹钟状态广播
        registerClockReceiver();

        // The dialog stays up until mDetailHandler receives the detail reply, which is requested
        // from onResume.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
    }

    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        mClockView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mGoodDetailView.setOnClickListener(this);
        mRuleView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.cut_price_detail_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        goodid = getIntent().getStringExtra("goodid");
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.common_title_right:
            popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
            break;
        case R.id.cut_price_detail_clock_layout:
            // The reminder toggle works only while getTimeInterval between the start time and
            // server-adjusted now is at least 300; below that the tap does nothing, matching the
            // white look that setClockStatus gives that case.
            if (mItem != null && CutPriceUtil.getTimeInterval((mItem.startTime) + "000",
                    System.currentTimeMillis() + ZNJApplication.getInstance().timeDifference) >= 300) {
                String data = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_notification_data", "");
                // Ids are stored wrapped in brackets so the substring test matches whole ids:
                // "[12]" is not found inside "[123]".
                if (data.contains("[" + mItem.goodid + "]")) {
                    // 取消提醒
                    Toast.makeText(mContext, "取消提醒成功", Toast.LENGTH_SHORT).show();
                    // Removal and saving use goodid from the intent while the check above uses
                    // mItem.goodid; the toggle keeps working as long as the two are equal.
                    CutPriceUtil.removeNotificationData(mContext, goodid);
                } else {
                    // 显示提醒对话框
                    dialog = new ClockDialog(mContext);
                    dialog.showDialog();
                    delayDismissHandler.sendEmptyMessageDelayed(0, 2000);

                    // 拍品开始前5分钟提醒
                    long time = Long.parseLong(mItem.startTime + "000") - ZNJApplication.getInstance().timeDifference - 5 * 60 * 1000;
                    // Alarm time in local-clock milliseconds: start "1000" gives 1000000, minus an
                    // offset of 2000 gives 998000, minus 300000 gives 698000, which is five
                    // minutes before start as seen on this device.
                    CutPriceUtil.saveNotificationData(mContext, goodid, "5", time);
                }
                // Reloads the stored ids so the icon and label reflect the add or remove just
                // made.
                setClockStatus();
            }
            break;
        case R.id.cut_price_detail_good_detail_layout:
            if (mItem != null && !TextUtils.isEmpty(mItem.goodDetail)) {
                toActivityDeatil(mItem.goodDetail, "拍品详情");
            } else {
                showToast("拍品详情暂无");
            }
            break;
        case R.id.cut_price_detail_rule_layout:
            if (mItem != null && !TextUtils.isEmpty(mItem.jiangjiaprule)) {
                toActivityDeatil(mItem.jiangjiaprule, "拍卖规则");
            } else {
                showToast("拍卖规则暂无");
            }
            break;
        case R.id.cut_price_detail_next_button:
            if (LoginUtil.isLogin(mContext, true) && mItem != null) {
                // The request is sent only when showBottomStatus left the button enabled and the
                // status is still "0" or "1"; mEntrustPriceHandler closes the loading dialog
                // opened here.
                if (isClick && ("0".equals(mItem.isFinished) || "1".equals(mItem.isFinished))) {

                    ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                    HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
                    paramHashMap.put("goodid", goodid);
                    HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/firstshowprice", paramHashMap,
                            EntrustPriceResp.class, mEntrustPriceHandler);
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Opens the shared text-page activity with the content under "shopdetail" and the heading
     * under "title"; used for both the item detail and the auction rules.
     */
    private void toActivityDeatil(String data, String title) {
        Intent shopDetaiIntent = new Intent(this, CheapBusinessIntroductionActivity.class);
        shopDetaiIntent.putExtra("shopdetail", data);
        shopDetaiIntent.putExtra("title", title);
        startActivity(shopDetaiIntent);
    }

    /**
     * Sends the item id together with the uid from the application object; the reply goes to
     * mDetailHandler.
     */
    private void sendRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodid", goodid); // 商品id
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/detail", paramHashMap, CutPriceDetailResp.class, mDetailHandler);
    }

    private void updateView(CutPriceItem item) {
        if (item != null) {
            mItem = item;
            // Hands the newly loaded item to the shared sync task before the views are filled.
            SyncTimerTask.getInstance().setmItem(mItem);

            // 加载拍品图片
            if (item.gallery != null && item.gallery.length > 0) {
                mImageLayout.setVisibility(View.VISIBLE);
                // Counter starts at the first page, e.g. four images give "1/4"; onPageSelected
                // rewrites it later.
                mImageCountView.setText("1/" + (item.gallery.length));
                imageUrls.clear();
                // Views and URLs are cleared and rebuilt on every detail reply, which comes on
                // each resume, and a new adapter is set so the pager drops the old pages.
                if (mViewList == null) {
                    mViewList = new ArrayList<ImageView>();
                } else {
                    mViewList.clear();
                }

                for (int i = 0; i < item.gallery.length; i++) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setBackgroundResource(R.drawable.lhyz_default_square);
                    mViewList.add(imageView);
                    imageUrls.add(item.gallery[i]);
                }
                mViewPager.setAdapter(new MyPageAdapter());
                mViewPager.setOnPageChangeListener(new MyPageChangeListener());
            } else {
                mImageLayout.setVisibility(View.GONE);
            }

            mNextButton.setVisibility(View.VISIBLE);
            showBottomStatus(item);
            mCurrentPriceView.setText("￥" + Util.checkNull(item.curprice));
            mNameTextView.setText(Util.checkNull(item.goodname));
            mMarketPriceView.setText("￥" + Util.checkNull(item.shopprice));

            // 在市场价加上中划线
            SpannableString mSpannableString = new SpannableString(mMarketPriceView.getText());
            // The span covers the whole text including the currency sign, e.g. all six characters
            // of "￥199.0".
            mSpannableString.setSpan(new StrikethroughSpan(), 0, mMarketPriceView.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mMarketPriceView.setText(mSpannableString);

            mPriceCutView.setText("￥" + Util.checkNull(item.groupJjfd));
            mPriceGapView.setText((Util.checkNull(item.groupJjsjjg)) + "秒");
            mGoodCountView.setText(TextUtils.isEmpty(item.groupSjkc) ? "0" : (item.groupSjkc + "件"));

            mTimeCountDownView.setmClockView(mClockView);
            mTimeCountDownView.setDate((item.nextTime + "000"), (System.currentTimeMillis() + ZNJApplication.getInstance().timeDifference),
                    item.endTime + "000", item.isFinished);

            // 设置提醒显隐状态
            setClockStatus();
        }
    }

    /**
     * Chooses between the active red and the inactive white reminder button; it reads
     * mItem.startTime and goodid, and each caller calls it only once mItem is set.
     */
    private void setClockStatus() {
        data = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_notification_data", "");
        if (CutPriceUtil.getTimeInterval((mItem.startTime) + "000",
                System.currentTimeMillis() + ZNJApplication.getInstance().timeDifference) >= 300) {
            mClockView.setBackgroundResource(R.drawable.ysh_transparent_img);
            mClockTextView.setTextColor(getResources().getColor(R.color.red_d7010d_color));
            if (data != null && data.contains("[" + mItem.goodid + "]")) {
                mClockImage.setImageResource(R.drawable.clock_set_ok_red);
                mClockTextView.setText("取消提醒");
            } else {
                mClockTextView.setText("设置提醒");
                mClockImage.setImageResource(R.drawable.clock_not_set_red);
            }
        } else {
            mClockTextView.setTextColor(Color.WHITE);
            mClockTextView.setText("设置提醒");
            mClockImage.setImageResource(R.drawable.clock_not_set_white);
            mClockView.setBackgroundResource(R.drawable.sign_ad_bottom_bg);
        }
    }

    /**
     * Sets the bid button label, background and isClick from the item's status, its bid permission
     * and the time left before the end.
     */
    private void showBottomStatus(CutPriceItem item) {
        // Open means status "0" or "1" and a positive time left to endTime measured against
        // server-adjusted now; otherwise the item shows as ended even when its status still says
        // open.
        int endTimeLeft = CutPriceUtil.getTimeInterval((item.endTime) + "000", System.currentTimeMillis()
                + ZNJApplication.getInstance().timeDifference);

        // 拍品未结束
        if (("0".equals(item.isFinished) || "1".equals(item.isFinished)) && endTimeLeft > 0) {

            // Any isCanPrice other than "1", including null, disables the button.
            if (!"1".equals(item.isCanPrice)) {
                isClick = false;
                mNextButton.setText("不可出价");
                mNextImageView.setImageResource(R.drawable.common_new_red_rect_gray_bg);
            } else {
                if ("1".equals(item.isoffer)) {
                    // 用户已出价
                    int time = CutPriceUtil.getTimeDis((item.offertime) + "000", (item.lastfinishtime) + "000");
                    // When getTimeDis between the offer time and lastfinishtime is negative, the
                    // existing bid can still be changed; zero or above locks the button as already
                    // bid.
                    if (time < 0) {
                        isClick = true;
                        mNextButton.setText("修改出价");
                        mNextImageView.setImageResource(R.drawable.common_new_red_rect_bg);
                    } else {
                        isClick = false;
                        mNextButton.setText("已出价");
                        mNextImageView.setImageResource(R.drawable.common_new_red_rect_gray_bg);
                    }
                } else {
                    // 用户未出价
                    if ("1".equals(item.isShowConinuePrice)) {
                        // Both branches enable the button; isShowConinuePrice only switches the
                        // label between changing a bid and placing a first bid.
                        isClick = true;
                        mNextButton.setText("修改出价");
                        mNextImageView.setImageResource(R.drawable.common_new_red_rect_bg);
                    } else {
                        isClick = true;
                        mNextButton.setText("出 价");
                        mNextImageView.setImageResource(R.drawable.common_new_red_rect_bg);
                    }
                }
            }
        } else {
            // 拍品结束、流拍
            isClick = false;
            mNextButton.setText("已结束");
            mNextImageView.setImageResource(R.drawable.common_new_red_rect_gray_bg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sync restarts and the detail is fetched again on every resume, so returning from the bid
        // screen shows the current state.
        startTimer();
        sendRequest();
    }

    private void startTimer() {
        // Any earlier run is stopped before isRunning is set and a new run starts with this
        // activity's timerHandler and an argument of 30.
        SyncTimerTask.getInstance().stopSyncTask();
        SyncTimerTask.getInstance().isRunning = true;
        SyncTimerTask.getInstance().startSyncTask(mContext, timerHandler, 30);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sync stops whenever the screen is hidden; onResume starts it again.
        SyncTimerTask.getInstance().stopSyncTask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerClockReceiver, called from initViews.
        unregisterReceiver(mClockStateReceiver);
    }

    /**
     * Pager over the prebuilt mViewList; each page is the ImageView itself, so isViewFromObject
     * compares by identity.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        /**
         * Removes the page from the container but keeps it in mViewList, so instantiateItem can
         * add the same view again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mViewList.get(position));
            // Only the first image loads here; other pages load their URL in onPageSelected when
            // they become current.
            if (position == 0) {
                // 更新默认图片
                if (imageUrls.size() > 0) {
                    imageLoader.displayImage(imageUrls.get(position), mViewList.get(position), ZNJApplication.getInstance().options);
                }
            }
            mViewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Opens the full-screen album at the page currently shown, passing the full
                    // URL list.
                    if (!ListUtil.isEmpty(imageUrls)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ViewPagerAlbumActivity.class);
                        intent.putExtra("index", mViewPager.getCurrentItem());
                        intent.putStringArrayListExtra("imageUrlList", imageUrls);
                        startActivity(intent);
                    }
                }
            });
            return mViewList.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }
    }

    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Example: selecting position 2 of 4 shows "3/4" and loads the third URL into its view; a
         * page is loaded again each time it is selected.
         */
        @Override
        public void onPageSelected(int position) {
            // 更新图片序号并加载当前图片
            mImageCountView.setText((position + 1) + "/" + mViewList.size());
            ImageView imageView = mViewList.get(position);
            imageLoader.displayImage(imageUrls.get(position), imageView, ZNJApplication.getInstance().options);
        }
    }

    /**
     * Listens for AlarmReceiver's clock status action for the whole life of the activity;
     * unregistered in onDestroy.
     */
    private void registerClockReceiver() {
        mClockStateReceiver = new ClockStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AlarmReceiver.CUTPRICE_CLOCK_STATUS_ACTION);
        registerReceiver(mClockStateReceiver, filter);
    }

    /**
     * Redraws the reminder button on each clock status broadcast, but only after the detail reply
     * has set mItem.
     */
    private class ClockStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mItem != null) {
                setClockStatus();
            }
        }
    }
}
