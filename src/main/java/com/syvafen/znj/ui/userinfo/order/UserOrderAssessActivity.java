/*
 * Lets the user rate and review one ordered item: getBundle reads the item's details from intent
 * extras, initViews shows them, and the title's right button submits the review. Submitting needs
 * a score above zero and non-blank text. It then opens a progress dialog, fills paramHashMap and
 * posts it to commentApp/addComment, expecting a CommonResp reply. The NetHandler closes the
 * dialog. It then either toasts success and closes the screen, or toasts the returned error and
 * leaves the form open.
 */
package com.syvafen.znj.ui.userinfo.order;

import android.graphics.Paint;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.HashMap;

public class UserOrderAssessActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView assessName;// 商品名
	private TextView assessDate;
	private TextView assessPrice;
	private TextView assessOldPrice;
	private TextView assessStyle;// 型号
	private TextView assessCount;// 数量
	private ImageView assessImage;// 图片
	private RatingBar assessScore;// 打分
	private EditText assessContent;// 评价内容
	private String name;
	private String imgurl;
	private String oldprice;
	private String price;// 现价
	private String count;
	private String id;
	private String style;
	private String date;
	private String ttype;

	private View titleRightView;

	/**
	 * Request body reused across submissions; initParams overwrites the same five keys each time,
	 * so a retry sends the current rating and text.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	private DisplayImageOptions options;

	@Override
	public void initViews() {
		// The right title text 发布 becomes the submit button, and its view is fetched next so
		// bindListener can attach the click handler.
		CommonTitleUtil.initCommonTitle(this, "评价", "发布", false, false);
		titleRightView = findViewById(R.id.common_title_right);
		assessName = (TextView) findViewById(R.id.order_assess_goodsname);
		assessDate = (TextView) findViewById(R.id.order_assess_date);
		assessPrice = (TextView) findViewById(R.id.order_assess_goodsprice);
		assessOldPrice = (TextView) findViewById(R.id.order_assess_goodsoldPrice);
		assessStyle = (TextView) findViewById(R.id.order_assess_goodsstyle);
		assessCount = (TextView) findViewById(R.id.order_assess_goodscount);
		assessImage = (ImageView) findViewById(R.id.order_assess_goodsimg);
		assessScore = (RatingBar) findViewById(R.id.order_assess_score);
		assessContent = (EditText) findViewById(R.id.order_assess_et);

		// Each field is filled only when its value is non-empty, so a missing extra leaves the
		// layout's default text; the values come from getBundle, which must have run first.
		if (!StringUtil.isEmpty(name)) {
			assessName.setText(name);
		}

		if (!StringUtil.isEmpty(price)) {
			assessPrice.setText("￥" + price);
		}

		if (!StringUtil.isEmpty(oldprice)) {
			assessOldPrice.setText("￥" + oldprice);
			// The old price is drawn struck through, next to the current price.
			assessOldPrice.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}
		if (!StringUtil.isEmpty(count)) {
			assessCount.setText("数量：" + count);
		}
		if (!StringUtil.isEmpty(style)) {
			assessStyle.setText("型号：" + style);
		} else {
			assessStyle.setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(date)) {
			assessDate.setText(date);
		}

		if (!StringUtil.isEmpty(imgurl)) {
			imageLoader.displayImage(imgurl, assessImage, options);
		}

	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		assessImage.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_order_assess_activity;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		// Extras are read only when the intent carries a bundle; otherwise every field stays null
		// and initViews skips them all.
		if (getIntent().getExtras() != null) {
			name = getIntent().getStringExtra("name");
			price = getIntent().getStringExtra("price");
			oldprice = getIntent().getStringExtra("oldprice");
			count = getIntent().getStringExtra("count");
			id = getIntent().getStringExtra("id");
			style = getIntent().getStringExtra("style");
			imgurl = getIntent().getStringExtra("imgurl");
			date = getIntent().getStringExtra("date");
			ttype = getIntent().getStringExtra("ttype");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:// 发布
			// A rating of 0 means no score was given, and the trimmed content must not be blank;
			// if either check fails, a toast is shown and nothing is sent.
			if (assessScore.getRating() <= 0) {
				showToast("请打分");
				return;
			}
			if (StringUtil.isEmpty(assessContent.getText().toString().trim())) {
				showToast("请输入评价内容");
				return;
			}
			ProgressUtil.showProgressDialog(mContext, "评论发布中。。。");
			initParams();
			sendRequest();
			break;

		// The image also routes its clicks here but has no case, so tapping it does nothing.
		default:
			break;
		}
	}

	private void initParams() {
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("itemid", id);
		paramHashMap.put("ttype", ttype);
		// Score is the RatingBar's float value, e.g. 4.0 for four stars. Content is sent untrimmed
		// after StringUtil.string2Unicode.
		paramHashMap.put("score", assessScore.getRating());
		paramHashMap.put("content",
				StringUtil.string2Unicode(assessContent.getText().toString()));
	}

	private void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext, "commentApp/addComment",
				paramHashMap, CommonResp.class, newCommonHandler);
	}

	private NetHandler newCommonHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog opened in onClick for every message this handler receives.
			ProgressUtil.dismissProgressDialog();
		}

		@Override
		public void onSuccess(Message msg) {
			UserOrderAssessActivity.this.showToast("评价成功");
			UserOrderAssessActivity.this.finish();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// The screen stays open on failure, so the user can edit and publish again.
			UserOrderAssessActivity.this.showToast(errMsg);
		}
	};

}
