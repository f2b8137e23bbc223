/*
 * Collects a refund request for an amount passed in the launching Intent, shows the masked bank
 * card and fee, and submits the request after SMS and pay-password checks. getBundle reads the
 * extras, initViews fills the screen and decides whether an SMS code is needed, and onClick starts
 * either the code check or the pay-password screen. Each network call reports to its own
 * NetHandler: codeHandler drives the resend countdown, checkHandler opens the pay-password screen,
 * and applyHandler reports the refund outcome. The password comes back through onActivityResult
 * and is sent with the other fields by sendPwdRequest, while onResume asks on every return whether
 * a pay password exists.
 */
package com.syvafen.znj.ui.refund;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.RefundResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordActivity;
import com.syvafen.znj.ui.userinfo.paypassword.PayPasswordPhoneActivity;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordErrorDialog;
import com.syvafen.znj.ui.userinfo.paypassword.view.PayPasswordSetDialog;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RefundBindPhoneActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mUsername;
	private TextView mBankName;
	private TextView mMoney;
	private TextView mPhone;
	private EditText codeEditText;
	private Button codeButton;
	private Button submitBt;
	private View mMobileView;
	private TextView mFeeText;
	
	private String reason;
	private String money;
	private double fee;
	/**
	 * getBundle reassigns this, with false when the extra is absent.
	 */
	private boolean isFromBalance = true;
	private String cardSn;
	private RefundBankItem refundBankItem;
	private PayPasswordDialog mPasswordDialog;
	private PayPasswordErrorDialog mErrorDialog;
	/**
	 * Set in initViews from the amount; onClick uses it to choose between the server code check
	 * and going straight to the pay password.
	 */
	private boolean needVerifyCode = false;
	/**
	 * Copied from refundBankItem in getBundle and sent as bankid; stays null if no bank item was
	 * passed.
	 */
	private String bankId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "退款", null, false, true);
		
		mUsername = (TextView) findViewById(R.id.refund_apply_user_name);
		mBankName = (TextView) findViewById(R.id.refund_apply_bank_name);
		mMoney = (TextView) findViewById(R.id.refund_apply_money);
		mPhone = (TextView) findViewById(R.id.refund_apply_phone);
		codeEditText = (EditText) findViewById(R.id.refund_apply_code_edittext);
		codeButton = (Button) findViewById(R.id.refund_apply_code_bt);
		submitBt = (Button) findViewById(R.id.refund_apply_bt);
		mMobileView = findViewById(R.id.refund_apply_mobile_layout);
		mFeeText = (TextView) findViewById(R.id.refund_apply_fee);
		
		// Both amounts are shown with two decimals; money is parsed here, so it must be a numeric
		// string.
		mFeeText.setText("￥"+Util.keepTwo(fee));
		mMoney.setText("¥" + Util.keepTwo(Double.parseDouble(money)));
		mPhone.setText(ZNJApplication.getInstance().phone);
		
		if (refundBankItem != null)
		{
			mUsername.setText(refundBankItem.bankowner);
			// Masks the first character of the owner name: an owner "ABC" shows as "*BC", while a
			// one-character name is shown as is.
			if(refundBankItem.bankowner != null && refundBankItem.bankowner.length() > 1)
			{
				mUsername.setText("*"+refundBankItem.bankowner.substring(1, refundBankItem.bankowner.length()));
			}
			mBankName.setText(refundBankItem.bankitem + "(" + Util.getUserBankCardNum(refundBankItem.banknum) + ")");
		}
		
		try
		{
			// When compareTwoDouble ranks 1000 above the amount, the SMS row is hidden and no code
			// is asked for; otherwise, or if the comparison throws, the row is shown and a code is
			// required before the pay password.
			if (Util.compareTwoDouble(1000, Double.parseDouble(money)) > 0)
			{
				mMobileView.setVisibility(View.GONE);
				needVerifyCode = false;
				
			}
			else
			{
				needVerifyCode = true;
				mMobileView.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			needVerifyCode = true;
			mMobileView.setVisibility(View.VISIBLE);
		}
		
		
		TextView vTextView=(TextView)findViewById(R.id.tv_refund_bind_phone);
		 
		
		// The hint under the form follows the server time kept by the application, not the device
		// clock.
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(ZNJApplication.getInstance().serverCurrentTime);
		int day=calendar.get(Calendar.DATE);
		int month=calendar.get(Calendar.MONTH);
		 
		// Calendar.MONTH is zero-based, so this holds from the eighth month on; on the 1st or 16th
		// the longer wait text replaces the next-working-day text, and in earlier months the
		// layout text is kept.
		if (month>=7) {
		 	vTextView.setText("下一个工作日");
		 	if (1==day||16==day) {
		 		vTextView.setText("T+3个工作日");
			}
		    			   
		}
	}

	@Override
	public void bindListener()
	{
		codeButton.setOnClickListener(this);
		submitBt.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.refund_bind_phone_activity;
	}

	@Override
	public void initAdapter()
	{

	}

	@Override
	public void getBundle()
	{
		// money stays a String: it is parsed where shown and summed, and sent unchanged as
		// backmoney.
		money = getIntent().getStringExtra("money");
		reason = getIntent().getStringExtra("reason");
		fee = getIntent().getDoubleExtra("fee", 0);
		isFromBalance = getIntent().getBooleanExtra("isFromBalance", false);
		cardSn = getIntent().getStringExtra("cardSn");
		refundBankItem = (RefundBankItem) getIntent().getSerializableExtra("refundBankItem");
		if (refundBankItem != null)
		{
			bankId = refundBankItem.bankid;
		}

	}

	private void codeControl()
	{
		// The button is disabled before the request goes out, so a second tap cannot start another
		// countdown.
		codeButton.setEnabled(false);
		timer.start();
	}

	private void cancelCodeControl()
	{
		// Used on every failure path of codeHandler so the user can ask for a new code at once.
		timer.cancel();
		codeButton.setEnabled(true);
		codeButton.setText(getString(R.string.ysh_get_validate_number));
	}

	/**
	 * Runs 61 seconds with one tick per second; it only touches codeButton, so it must not start
	 * before initViews assigns the button.
	 */
	private CountDownTimer timer = new CountDownTimer(61 * 1000, 1000)
	{
		public void onTick(long millisUntilFinished)
		{
			// Shows the whole seconds left minus one: at 45900 ms left the label ends in 44s.
			codeButton.setText(getString(R.string.ysh_get_validate_left) + (millisUntilFinished / 1000 - 1) + "s");
		}

		public void onFinish()
		{
			codeButton.setEnabled(true);
			codeButton.setText(getString(R.string.ysh_get_validate_number));
		}
	};


	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		switch (v.getId())
		{
			case R.id.refund_apply_code_bt:// 验证码
				// The number comes from the phone field filled from the application, and it is
				// checked for emptiness and format before any request.
				String telphone = mPhone.getText().toString().trim();
				if (StringUtil.isEmpty(telphone))
				{
					showToast(getString(R.string.ysh_telphone_empty));
				}
				else
				{
					if(!Util.isPhone(telphone))
					{
						showToast(getString(R.string.publish_info_phone_check_toast));
					}
					else
					{
						// The countdown starts before the reply arrives; codeHandler cancels it if
						// sending fails.
						codeControl();
						showToast(getString(R.string.ysh_send_sms));
						Map<String, Object> reqMap = new HashMap<String, Object>();
						reqMap.put("mobile", telphone);
						reqMap.put("type", "moneyback");
						ForumHttpRequestUtil.sendHttpPostRequest(this, "http://app.example/siteapp/users/sendmobile", reqMap, CommonResp.class, codeHandler);

					}
				}
				
				break;
			case R.id.refund_apply_bt:
				// The code is checked on the server first; only a passing check leads to
				// startToPayPassword through checkHandler.
				if(needVerifyCode)
				{
					String codeStr = codeEditText.getText().toString().trim();
					if (StringUtil.isEmpty(codeStr))
					{
						showToast("请输入短信验证码");
					}
					else
					{
						checkVerifyCode();
					}
				}
				else
				{
					startToPayPassword();
				}
				break;
		}
	}

	@Override
	protected void onResume()
	{
		// The pay-password check below runs on every return to the screen, including after the
		// pay-password screen closes.
		super.onResume();
		//判断用户是否已经设置了支付密码，
		sendHasPayPwdRequest();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A dialog still showing when the activity goes away is dismissed here, such as the
		// success dialog that applyHandler shows before its delayed finish.
		if (mPasswordDialog != null && mPasswordDialog.isShowing())
		{
			mPasswordDialog.dismiss();
			mPasswordDialog = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the screen started with request code 10000 triggers the
		// submission; the entered password arrives in the pwd extra.
		if(Activity.RESULT_OK == resultCode && requestCode == 10000)
		{
			if(data != null)
			{
				sendPwdRequest(data.getStringExtra("pwd"));
			}
		}
	}
	
	
	private void sendPwdRequest(String pwd)
	{
		// Every refund field goes in one post; vcode is read from the field even when the SMS row
		// was hidden.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("bankid", bankId);
		paramHashMap.put("reason", reason);
		paramHashMap.put("backmoney", money);
		paramHashMap.put("mobile", mPhone.getText().toString().trim());
		paramHashMap.put("paypwd", pwd);
		paramHashMap.put("vcode", codeEditText.getText().toString().trim());
		// tktype 0 is sent for a balance refund; otherwise tktype 1 is sent together with cardSn.
		if (isFromBalance)
		{
			paramHashMap.put("tktype", 0);
		}
		else
		{
			paramHashMap.put("tktype", 1);
			paramHashMap.put("cardsn", cardSn);
		}
		
		// This progress dialog is dismissed in applyHandler.handleMessage for every reply.
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "memberMentionApp/getmoneybacknew",
				paramHashMap, RefundResp.class, applyHandler);
	}
	
	private NetHandler applyHandler = new NetHandler(this)
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};
		
		@Override
		public void onSuccess(Message msg)
		{
			//申请提交成功
			if (msg.obj != null && msg.obj instanceof RefundResp)
			{
				mPasswordDialog = new PayPasswordDialog(mContext, "退款申请提交成功！");
				mPasswordDialog.show();
				
				RefundResp refundResp = (RefundResp) msg.obj;
				// This local fee is the server's handCharge string, and it is what the success
				// screen receives instead of the double fee field.
				String fee = refundResp.handCharge;
				
				// The success dialog stays up for 2000 ms; then the success screen opens,
				// broadcasts with the refund-success and trade-list actions are sent, and this
				// activity finishes.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						//跳转到退款成功界面
						Intent intent = new Intent(mContext, RefundApplySuccessActivity.class);
						intent.putExtra("money", money);
						intent.putExtra("fee", fee);
						intent.putExtra("refundBankItem", refundBankItem);
						startActivity(intent);
						
						Intent refundSuccessIntent = new Intent("com.znj.syvafen.refund.apply.success.action");
						sendBroadcast(refundSuccessIntent);

						Intent tradeListIntent = new Intent("com.znj.syvafen.user_balance.trade.list.action");
						sendBroadcast(tradeListIntent);

						finish();
					}
				}, 2000);
			}
		};
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			// For this error code a dialog offers a retry, which reopens the pay-password screen,
			// or a path to the phone-verification screen; any other error only shows the server
			// message.
			if ("7007".equals(errCode))//支付密码错误
			{
				mErrorDialog = new PayPasswordErrorDialog(mContext, new PayPasswordErrorDialog.OnViewClikListener()
				{
					@Override
					public void onRetry()
					{
						startToPayPassword();
					}
					
					@Override
					public void onForget()
					{
						//忘记密码，跳转到验证手机号界面
						Intent intent = new Intent(mContext, PayPasswordPhoneActivity.class);
						intent.putExtra("flag", true);
						startActivity(intent);
					}
				});
				mErrorDialog.show();
			}
			else
			{
				showToast(errMsg);
			}
		};
	};
	
	private NetHandler codeHandler = new NetHandler(this)
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			showToast(getString(R.string.ysh_codetophone));
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			Toast.makeText(mContext, errMsg, Toast.LENGTH_SHORT).show();
			// Each failure callback, timeouts and network errors included, stops the countdown and
			// restores the button.
			cancelCodeControl();
		}

		@Override
		public void netTimeout()
		{
			cancelCodeControl();
		}

		@Override
		public void networkErr()
		{
			cancelCodeControl();
		}

		@Override
		public void otherErr()
		{
			cancelCodeControl();
		}
	};
	
	private void sendHasPayPwdRequest()
	{
		// The dialog shown here is closed by handler.handleMessage before its callbacks run.
		ProgressUtil.showProgressDialog(mContext, "加载中...", false);
		HashMap<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "paymentPasswordApp/isExist", reqMap,
				CommonResp.class, handler);
	}
	
	private Handler handler = new NetHandler(this)
	{
		@Override
		public void handleMessage(Message msg)
		{
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg)
		{
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			// Success needs no action; only error code 7001 opens the set-password dialog, which
			// touching outside cannot close, and other errors are ignored.
			if ("7001".equals(errCode))
			{
				//弹出提示对话框
				PayPasswordSetDialog mSetDialog = new PayPasswordSetDialog(mContext);
				mSetDialog.setCanceledOnTouchOutside(false);
				mSetDialog.show();
			}
		};
	};
	
	private void startToPayPassword()
	{
		Intent intent = new Intent(mContext, PayPasswordActivity.class);
		// The amount shown for the password step is fee plus money: fee 2.0 and money "100" give
		// "102.0".
		intent.putExtra("price", String.valueOf(fee+Double.parseDouble(money)));
		intent.putExtra("flag", true);
		// Request code 10000 is the one onActivityResult looks for.
		this.startActivityForResult(intent, 10000);
	}
	
	private void checkVerifyCode()
	{
		ProgressUtil.showProgressDialog(mContext, "校验中...");
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("uid", ZNJApplication.getInstance().uid);
		param.put("vcode", codeEditText.getText().toString().trim());
		param.put("mobile", mPhone.getText().toString().trim());
		param.put("type", "paycode");
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://app.example/siteapp/users/checkVerify", param,
				CommonResp.class, checkHandler);
	}
	
	private Handler checkHandler = new NetHandler(this)
	{
		@Override
		public void handleMessage(Message msg)
		{
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg)
		{
			//验证码校验通过，进入支付密码输入
			startToPayPassword();
		}
		
		@Override
		public void onFailed(String errCode, String errMsg, Message msg)
		{
			showToast(errMsg);
		}
	};
}
