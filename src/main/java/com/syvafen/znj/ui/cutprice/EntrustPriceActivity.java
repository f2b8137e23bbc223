/*
 * Collects a bid for a cut-price item and passes it on to the order screen. Order identifiers, the
 * starting price (maxPrice) and a service price are read from the intent, and the screen closes if
 * no item came with it. A text watcher keeps the input to at most two decimals and turns a leading
 * point into "0.". On next, the bid must be non-empty, non-zero and not above maxPrice, and it is
 * then forwarded with all the intent values to CutPriceOrderActivity. The activity also registers
 * itself through addFinishActivity.
 */
package com.syvafen.znj.ui.cutprice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MarketToast;

public class EntrustPriceActivity extends BaseActivity {
	private EditText mInputEditText;
	private TextView mServicePriceTextView;
	private TextView mNextButton;
	private CutPriceItem mItem;
	private String orderId;
	private String maxPrice;
	private String preorderid;
	private String preprice;
	private String servicePrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZNJApplication.getInstance().addFinishActivity(this);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "出价", null, false, true);
		mInputEditText = (EditText) findViewById(R.id.entrust_price_input_edit);
		mServicePriceTextView = (TextView) findViewById(R.id.entrust_price_service_price);
		mNextButton = (TextView) findViewById(R.id.entrust_price_next_button);
		mInputEditText.setHint("起拍价￥" + maxPrice);
		mServicePriceTextView.setText("￥" + Util.checkNull(servicePrice));
	}

	@Override
	public void bindListener() {
		// 限制小数点后保留2位
		mInputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A leading point gets a zero in front, e.g. ".5" becomes "0.5" with the cursor
				// after "0.". setText fires this watcher again, which then sees the fixed text.
				if (s.toString().trim().startsWith(".")) {
					s = "0" + s;
					mInputEditText.setText(s);
					mInputEditText.setSelection(2);
				}
				if (s.toString().trim().contains(".")) {
					// Counts the digits after the point and cuts any past two. E.g. "12.345": 6 -
					// 1 - 2 = 3 > 2, so it becomes "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						mInputEditText.setText(s);
						mInputEditText.setSelection(s.length());
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				try {
					if (TextUtils.isEmpty(mInputEditText.getText().toString())) {
						showToast("请输入价格");
					} else {
						// Unparsable input, or a missing maxPrice, throws here or in the
						// comparison below and is caught, showing the bid-failed toast.
						float price = Float.parseFloat(mInputEditText.getText().toString().trim());
						if (Float.compare(price, 0f) == 0) {
							showToast("输入价格必须大于0");
						} else if (Float.compare(Float.parseFloat(maxPrice), price) < 0) {
							showToast("输入价格不能高于" + maxPrice);
						} else {
							Intent intent = new Intent(mContext, CutPriceOrderActivity.class);
							intent.putExtra("item", mItem);
							intent.putExtra("price", price);
							intent.putExtra("orderId", orderId);
							intent.putExtra("preorderid", preorderid);
							intent.putExtra("preprice", preprice);
							intent.putExtra("servicePrice", servicePrice);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
					showToast("出价失败");
				}
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.entrust_price_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		orderId = getIntent().getStringExtra("orderId");
		maxPrice = getIntent().getStringExtra("maxPrice");
		preorderid = getIntent().getStringExtra("preorderid");
		preprice = getIntent().getStringExtra("preprice");
		servicePrice = getIntent().getStringExtra("servicePrice");
		mItem = (CutPriceItem) getIntent().getSerializableExtra("item");
		// Without the item the screen shows a toast and finishes right after reading the extras.
		if (mItem == null) {
			MarketToast.showToast(mContext, "获取商品信息失败");
			finish();
		}
	}

}
