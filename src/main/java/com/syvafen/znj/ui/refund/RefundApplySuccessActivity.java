/*
 * Shows the confirmation after a refund request: the amount, the target bank with its masked card
 * number, the fee and the expected arrival time. getBundle reads money, fee and the bank item from
 * the intent extras, and initViews needs those fields already filled. The fee is formatted to two
 * decimals, and the arrival text is chosen from the server clock held by the application.
 */
package com.syvafen.znj.ui.refund;

import android.text.TextUtils;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.RefundBankItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.Util;

import java.util.Calendar;

public class RefundApplySuccessActivity extends BaseActivity {
	private TextView mMoneyTextView;
	
	private String money;
	
	private RefundBankItem refundBankItem;
	
	private TextView mBankInfoTextView;
	
	private TextView mFeeTextView;
	
	private String fee;

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "退款", null,false,true);
		mMoneyTextView = (TextView) findViewById(R.id.refund_applay_money);
		
		mBankInfoTextView = (TextView) findViewById(R.id.refund_applay_success_bank_info);
		mFeeTextView = (TextView) findViewById(R.id.refund_applay_fee);
		// The amount and bank labels are filled only when a bank item was passed; without one,
		// both keep their layout text.
		if(refundBankItem != null) {
			mMoneyTextView.setText("¥"+money);
			mBankInfoTextView.setText(refundBankItem.bankitem+"("+Util.getShowCardNumEnd(refundBankItem.banknum)+")账户");
		}
		// An empty fee, or one equal to zero, shows a zero fee formatted by keepTwo; any other
		// value is parsed and formatted the same way.
		if(TextUtils.isEmpty(fee) || Util.compareTwoDouble(0d, Double.parseDouble(fee)) == 0) {
			mFeeTextView.setText("￥"+Util.keepTwo(0));
		} else {
			try {
				mFeeTextView.setText("￥"+Util.keepTwo(Double.parseDouble(fee)));
			} catch(Exception e) {
				
			}
		}
		TextView vTextView = (TextView) findViewById(R.id.tv_refund_bind_phone);
		Calendar calendar = Calendar.getInstance();
		// Uses the server time kept by the application rather than the device clock.
		calendar.setTimeInMillis(ZNJApplication.getInstance().serverCurrentTime);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so this covers month indexes 7 to 11. For example, index 8
        // with day 16 shows T+3, index 8 with day 15 shows the next working day, and index 3
        // leaves the layout text.
        if (month >= Calendar.AUGUST) {
            vTextView.setText("下一个工作日");
            if (1 == day || 16 == day) {
                vTextView.setText("T+3个工作日");
            }
        }
	}

	@Override
	public void initAdapter() {
		
	}

	@Override
	public void bindListener() {
		
	}

	@Override
	public int getActivityLayout() {
		return R.layout.refund_apply_success_activity;
	}

	@Override
	public void getBundle() {
		// Missing extras leave the fields null, which initViews handles for refundBankItem and
		// fee.
		money = getIntent().getStringExtra("money");
		fee = getIntent().getStringExtra("fee");
		refundBankItem = (RefundBankItem)getIntent().getSerializableExtra("refundBankItem");
	}

}
