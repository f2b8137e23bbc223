/*
 * Lets the user withdraw money either from the account balance or from a voucher, as chosen by the
 * launching intent. On creation it requests the user's bank cards and the server time. The card
 * list fills the bank panel, and the server's day of month picks the rule set for the amount check
 * and the fee. A text watcher on the amount field normalises the input and recomputes the fee; the
 * next button then validates both against the price before handing everything to
 * RefundBindPhoneActivity. The chosen card is kept in refundBankItem and can be replaced by a
 * broadcast, by the card picker's result, or by a reloaded list after a card is added.
 */
package com.syvafen.znj.ui.refund;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.response.AuthRealNameResp;
import com.syvafen.znj.logic.model.response.RefundBankListResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NoticeDialogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 实现用户自主提现
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * When received, this screen finishes.
	 */
	public static final String REFUND_APPLY_SUCCESS_ACTION = "com.znj.syvafen.refund.apply.success.action";
	/**
	 * When received, the bank panel is rebuilt from the application's shared refundBankItem.
	 */
	public static final String REFUND_DEFAULT_BANK_ACTION = "com.znj.syvafen.refund.default.bank.action";

	private View mAddCradLayout;
	private View mBankInfoLayot;
	private TextView mBankName;
	private TextView vBankOwner;

	private TextView mBankNum;
	private TextView mBankType;
	private TextView mBalancelabel;
	private TextView mBalanceView;
	private EditText mMoneyEditText;
	private EditText mReasonEditText;

	private CheckBox agreeCheckBox;
	private TextView protocolTextView;
	private Button mNextButton;
	/**
	 * Chooses balance or voucher wording for the label and the overdraft toasts; getBundle
	 * overwrites it, falling back to false when the extra is missing.
	 */
	private boolean isFromBalance = true;
	private String cardSn;//消费券卡号
	private View rightView;
	/**
	 * Available amount as text from the intent; it is shown in the balance view and parsed as the
	 * upper bound in the next-step check.
	 */
	private String price;
	private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();
	private TextView mFeeText;
	/**
	 * Server day of month; it stays -1 until the server-time reply is parsed, so until then the
	 * ordinary-day rules apply.
	 */
	private int day = -1;
	/**
	 * Last fee computed by the amount watcher; the next-step check reads it and it is forwarded to
	 * the next screen.
	 */
	private double fee = 0;
	/**
	 * Card currently chosen for the refund; null means none, which blocks the next step.
	 */
	private RefundBankItem refundBankItem;
	private ApplySuccessBroadcastreciver applySuccessBroadcastreciver = new ApplySuccessBroadcastreciver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The progress dialog shown here is dismissed by bankListHandler after its reply.
		sendRequest();
		// Both receivers are registered here and unregistered in onDestroy; the two calls must
		// stay paired, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		IntentFilter intent = new IntentFilter();
		intent.addAction(REFUND_DEFAULT_BANK_ACTION);
		registerReceiver(broadcastreciver, intent);
		IntentFilter intent11 = new IntentFilter();
		intent11.addAction(REFUND_APPLY_SUCCESS_ACTION);
		registerReceiver(applySuccessBroadcastreciver, intent11);
		// The reply only sets day, so amounts typed before it arrives are charged and checked as
		// on an ordinary day.
		HttpRequestUtil.sendHttpGetRequest(mContext,
				"timeutil/servertimestamp", ServerTimeResp.class,
				serverTimeHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastreciver);
		unregisterReceiver(applySuccessBroadcastreciver);
	}

	/**
	 * 默认银行卡变更广播接收者
	 */
	public class MyBroadCastReciver extends BroadcastReceiver {
		/**
		 * The bank views are switched from the application's shared refundBankItem. This field is
		 * updated too, so the next-step check uses the same card.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
					REFUND_DEFAULT_BANK_ACTION)) {
				ZNJApplication mApplication = ZNJApplication.getInstance();
				refundBankItem = mApplication.refundBankItem;
				if (mApplication.refundBankItem == null) {
					mBankInfoLayot.setVisibility(View.GONE);
					mAddCradLayout.setVisibility(View.VISIBLE);
				} else {
					mBankInfoLayot.setVisibility(View.VISIBLE);
					mAddCradLayout.setVisibility(View.GONE);
					showDefaultBankInfo(mApplication.refundBankItem);
				}
			}
		}
	}

	/**
	 * Picks the first item whose isdefault is "1", falling back to the first item, so the list
	 * must be non-empty; bankListHandler checks that. The owner is shown with its first character
	 * replaced by an asterisk, so a three-character name ABC becomes *BC; names of one character
	 * are shown unmasked. The pick is also stored in the application, where the default-bank
	 * broadcast path reads it.
	 */
	protected void showBankNum(ArrayList<RefundBankItem> list) {
		refundBankItem = list.get(0);
		for (int i = 0; i < list.size(); i++) {
			String isdefault = list.get(i).isdefault;
			if ("1".equals(isdefault)) {
				refundBankItem = list.get(i);
				break;
			}
		}
		if (refundBankItem != null) {
			mBankName.setText(refundBankItem.bankitem);
			String owner = refundBankItem.bankowner;
			vBankOwner.setText(refundBankItem.bankowner);
			if (owner != null && owner.length() > 1) {
				vBankOwner.setText("*"
						+ refundBankItem.bankowner.substring(1, owner.length()));
			}
			mBankNum.setText(Util.getUserBankCardNum(refundBankItem.banknum));
			// Bank type codes 0, 1 and 2 map to debit, credit and other; any other code leaves the
			// previous text.
			if ("0".equals(refundBankItem.banktype)) {
				mBankType.setText("借记卡");
			} else if ("1".equals(refundBankItem.banktype)) {
				mBankType.setText("信用卡");
			} else if ("2".equals(refundBankItem.banktype)) {
				mBankType.setText("其他");
			}
			ZNJApplication.getInstance().refundBankItem = refundBankItem;
		}
	}

	@Override
	public int getActivityLayout() {
		return R.layout.refund_activity;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "退款", "退款记录", false, false);
		// The right title view opens the refund records list in onClick.
		rightView = findViewById(R.id.common_title_right);
		((TextView) findViewById(R.id.common_title_right_text)).setTextSize(12);
		mAddCradLayout = findViewById(R.id.refund_add_bank_layout);
		mBankInfoLayot = findViewById(R.id.refund_bank_info_layout);
		mBankName = (TextView) findViewById(R.id.refund_bank_info_name);
		vBankOwner = (TextView) findViewById(R.id.refund_bank_info_username);
		mBankNum = (TextView) findViewById(R.id.refund_bank_info_num);
		mBankType = (TextView) findViewById(R.id.refund_bank_info_type);
		mBalancelabel = (TextView) findViewById(R.id.refund_balance_label);
		mBalanceView = (TextView) findViewById(R.id.refund_balance_text);
		mMoneyEditText = (EditText) findViewById(R.id.refund_money_input);
		mReasonEditText = (EditText) findViewById(R.id.refund_reason_input);
		agreeCheckBox = (CheckBox) findViewById(R.id.refund_agree_checkbox);
		protocolTextView = (TextView) findViewById(R.id.refund_protocol);
		mNextButton = (Button) findViewById(R.id.refund_next_button);
		// Shows price as getBundle read it; nothing in this screen updates it later.
		mBalanceView.setText("¥" + price);
		mFeeText = (TextView) findViewById(R.id.refund_fee_text);
		mInfoText = (TextView) findViewById(R.id.refund_info_text);
		// Non-balance refunds relabel the balance as the voucher price.
		if (!isFromBalance) {
			mBalancelabel.setText("消费券价格：");
		}
		// The info text must be at least two characters long, or setSpan throws.
		SpannableStringBuilder style = new SpannableStringBuilder(mInfoText
				.getText());
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.ysh_title_454545_color));
		style.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
		mInfoText.setText(style);
	}

	private TextView mInfoText;

	@Override
	public void initAdapter() {

	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		mAddCradLayout.setOnClickListener(this);
		mBankInfoLayot.setOnClickListener(this);
		protocolTextView.setOnClickListener(this);
		mNextButton.setOnClickListener(this);
		findViewById(R.id.tv_refund_help_phone).setOnClickListener(this);
		// The watcher keeps the amount to at most two decimals and refreshes fee on every change.
		mMoneyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// A leading dot gets a zero in front, so ".5" becomes "0.5" with the cursor after
				// the dot; setText re-enters this watcher with the corrected text.
				if (s.toString().trim().startsWith(".")) {
					s = "0" + s;
					mMoneyEditText.setText(s);
					mMoneyEditText.setSelection(2);
				}
				// For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3 digits follow, so the text
				// is cut to "12.34".
				if (s.toString().trim().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) { // 判断第一个.之后的最多输入两位小数
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						mMoneyEditText.setText(s);
						mMoneyEditText.setSelection(s.length());
					}
				}
				// The fee is 1.5 percent of the amount, reached by scaling up by 1000 and dividing
				// by 1000000: 100 gives 100000 * 15 / 1000000 = 1.5. It is then set to 10 whenever
				// Util.compareTwoDouble(10, fee) is positive. On day 1 or 16 the fee is zero; on
				// other days both the fee text and fee take the Util.keepTwo1 form, so the value
				// sent on matches the one displayed.
				if (!TextUtils.isEmpty(s)) {
					double money = Double.parseDouble(s.toString()) * 1000;
					fee = (money * 15) / 1000000;
					if (Util.compareTwoDouble(10, fee) > 0) {
						fee = 10;
					}
					if (day == 1 || day == 16) {
						fee = 0;
					} else {
						mFeeText.setText("￥" + Util.keepTwo1(fee));
						fee = Double.parseDouble(Util.keepTwo1(fee));
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void getBundle() {
		// Missing extras give false and nulls; a null price makes the price parse in the next-step
		// check throw, and the catch there leaves the bound at 0.0.
		isFromBalance = getIntent().getBooleanExtra("isFromBalance", false);
		cardSn = getIntent().getStringExtra("cardSn");
		price = getIntent().getStringExtra("price");
	}

	/**
	 * Called on creation and again when a child screen returns result code 1000, so the card panel
	 * reloads after a card is added.
	 */
	private void sendRequest() {
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpGetRequest(mContext,
				"memberMentionApp/mybank", RefundBankListResp.class,
				bankListHandler);
	}

	/**
	 * Closes this screen once the apply-success broadcast arrives.
	 */
	public class ApplySuccessBroadcastreciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null
					&& intent.getAction().equals(REFUND_APPLY_SUCCESS_ACTION)) {
				RefundActivity.this.finish();
			}
		}
	}

	/**
	 * 发送用户实名认证查询请求
	 */
	private void sendPersonRequest() {
		// The reply sends the add-card tap either to real-name authentication or straight to
		// adding a card.
		HttpRequestUtil.sendHttpGetRequest(mContext,
				"ecsAuthentication/hasAuthentication", AuthRealNameResp.class,
				authRealName);
	}

	private NetHandler authRealName = new NetHandler(this) {
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof AuthRealNameResp) {
				AuthRealNameResp authRealNameResp = (AuthRealNameResp) msg.obj;
				if (authRealNameResp.getRealName() != null) {
					String hasAuth = authRealNameResp.getRealName()
							.getHasAuthentication();
					// 0 未实名认证
					if ("0".equals(hasAuth)) {
						// Request codes 1001 and 1000 are not read back; onActivityResult acts on
						// the result code instead.
						startActivityForResult(new Intent(mContext,
								AuthRealNameActivity.class), 1001);
					} else {
						// 已经实名认证，进入添加银行卡
						startActivityForResult(new Intent(mContext,
								RefundAddCardActivity.class), 1000);
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Error code 11002 shows a notice that no authentication attempts remain this month;
			// other failures show nothing here.
			if ("11002".equals(errCode)) {
				NoticeDialogUtil.showNoticeDialog(RefundActivity.this,
						"您还未完成实名认证，不可添加银行卡，且您本月可认证次数已用完，请下月再进行认证。",
						"确定", true, null);

			}
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed after super.handleMessage returns, for every message.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};

	@Override
	public void onClick(View v) {
		// Records the click for tracing before handling it.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_title_right:
				startActivity(new Intent(mContext, RefundListActivity.class));
				break;
			case R.id.refund_add_bank_layout:
				sendPersonRequest();
				break;
			case R.id.refund_bank_info_layout:
				Intent intent2 = new Intent(mContext,
						RefundBankSelectActivity.class);
				startActivityForResult(intent2, 2000);
				break;
			case R.id.refund_protocol:
				startActivity(new Intent(mContext, RefundProtocolActivity.class));
				break;
			case R.id.tv_refund_help_phone:
				// ACTION_DIAL only opens the dialer with the help number filled in; the user still
				// places the call.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ "4000000000"));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			case R.id.refund_next_button:
				// Checks run in a fixed order, and the first failure shows a toast and stops:
				// agreement, card, empty amount, amount limits, then phone binding.
				String money = mMoneyEditText.getText().toString().trim();
				String reason = mReasonEditText.getText().toString().trim();
				if (!agreeCheckBox.isChecked()) {
					showToast("请勾选退款协议！");
					break;
				}
				if (refundBankItem == null) {
					showToast("请添加银行卡");
					break;
				}
				if (StringUtil.isEmpty(money)) {
					showToast("请输入退款金额");
					break;
				}
				Double refundMoney = 0.0;
				Double mMoney = 0.0;
				// A parse failure leaves the rest at 0.0; since the amount is parsed first, a bad
				// amount also leaves the price at 0.0.
				try {
					refundMoney = Double.parseDouble(money.toString());
					mMoney = Double.parseDouble(price.toString());
				} catch (Exception e) {
				}
				if (day == 1 || day == 16) {// 1号、16号：退款金额不得小于1元，不收手续费
					if (refundMoney < 1) {
						Toast.makeText(mContext, "退款金额不能少于1元", Toast.LENGTH_SHORT)
								.show();
						break;
					}
					// 退款金额不能大于余额
					if (Util.compareTwoDouble(refundMoney, mMoney) > 0) {
						if (isFromBalance) {
							showToast("退款金额（含手续费）已超出账户内余额");
						} else {
							showToast("退款金额（含手续费）已超出消费券余额");
						}
						break;
					}
				} else {
					// Other days, including the time before the server time arrives, need at least
					// 20 and the amount plus fee within the price: an amount of 95 with a fee of
					// 10 against a price of 100 gives 105, which is refused.
					if (Util.compareTwoDouble(refundMoney, 20) < 0) {
						showToast("本时间段退款金额须大于等于20元");
						break;
					}
					if (Util.compareTwoDouble(refundMoney + fee, mMoney) > 0) {
						if (isFromBalance) {
							showToast("退款金额（含手续费）已超出账户内余额");
						} else {
							showToast("退款金额（含手续费）已超出消费券余额");
						}
						break;
					}
				}
				// Without a bound phone the user is sent to bind one and must tap next again.
				if (!ZNJApplication.getInstance().hasBind) {
					startActivity(new Intent(mContext,
							UserBindTelphoneActivity.class));
					break;
				}
				// The amount is forwarded as the trimmed text, not the parsed value, along with
				// the fee last computed by the watcher.
				Intent intent1 = new Intent(mContext,
						RefundBindPhoneActivity.class);
				intent1.putExtra("money", money);
				intent1.putExtra("reason", reason);
				intent1.putExtra("fee", fee);
				intent1.putExtra("isFromBalance", isFromBalance);
				intent1.putExtra("cardSn", cardSn);
				intent1.putExtra("refundBankItem", refundBankItem);
				startActivity(intent1);
				break;
			default:
				break;
		}
	}

	/**
	 * An empty or missing list leaves the panels' visibility unchanged, and failures are ignored.
	 */
	private NetHandler bankListHandler = new NetHandler(this) {
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof RefundBankListResp) {
				RefundBankListResp bankListResp = (RefundBankListResp) msg.obj;
				ArrayList<RefundBankItem> list = bankListResp.refundBankItemList;
				if (!ListUtil.isEmpty(list)) {
					mBankInfoLayot.setVisibility(View.VISIBLE);
					mAddCradLayout.setVisibility(View.GONE);
					showBankNum(list);
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		}
	};

	/**
	 * Unlike showBankNum, it shows the number through Util.getShowCardOnly4, leaves the owner text
	 * as it was and does not write to the application.
	 */
	private void showDefaultBankInfo(RefundBankItem refundBankItem) {
		if (refundBankItem != null) {
			mBankName.setText(refundBankItem.bankitem);
			mBankNum.setText(Util.getShowCardOnly4(refundBankItem.banknum));
			if ("0".equals(refundBankItem.banktype)) {
				mBankType.setText("借记卡");
			} else if ("1".equals(refundBankItem.banktype)) {
				mBankType.setText("信用卡");
			} else if ("2".equals(refundBankItem.banktype)) {
				mBankType.setText("其他");
			}
		}
	}

	private Handler serverTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1000 is handled; other codes are ignored.
			switch (msg.what) {
				case 1000:
					if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
						ServerTimeResp serverTimeResp = (ServerTimeResp) msg.obj;
						try {
							Calendar calendar = Calendar.getInstance();
							// serverTime is taken as seconds: appending three zeros turns 1500
							// into 1500000 milliseconds. Any parse failure leaves day and the
							// shared server time untouched.
							long time = Long.parseLong(serverTimeResp.serverTime
									+ "000");
							calendar.setTimeInMillis(time);
							ZNJApplication.getInstance().serverCurrentTime = calendar
									.getTimeInMillis();
							day = calendar.get(Calendar.DAY_OF_MONTH);
						} catch (Exception e) {

						}
					}
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on result code: 1000 reloads the card list, and 2000 with data takes the card
		// chosen in the picker. The picked card updates only this screen's field, not the
		// application's shared one.
		if (resultCode == 1000) {
			sendRequest();
		} else if (resultCode == 2000 && data != null) {
			refundBankItem = (RefundBankItem) data
					.getSerializableExtra("refundBankItem");
			showDefaultBankInfo(refundBankItem);
		}
	}
}
