/*
 * Shows one refund record passed in the Intent as a RefundItem: the masked owner name, bank and
 * card number, amount, application time, status, reason, and any failure reason or image.
 * getBundle stores the item, initViews looks up the views and sets the processing-time hint, and
 * showInfo fills the views from onCreate after super.onCreate. Tapping the failure image opens a
 * full-screen album on the list of image URLs gathered in showInfo.
 */
package com.syvafen.znj.ui.refund;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.logic.model.RefundItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;

import java.util.ArrayList;
import java.util.Calendar;

public class RefundDetailActivity extends BaseActivity implements View.OnClickListener
{
	private TextView mNameTextView;
	private TextView mMoneyTextView;
	private TextView mBankInfoTextView;
	private TextView mApplyTimeTextView;
	private TextView mRefundStatusTextView;
	private TextView mRefundReasonTextView;
private TextView vfailReason;
private ImageView vfailReasonImg;
	private RefundItem refundItem;
	/**
	 * Holds the failure image URL when there is one; otherwise the album receives an empty list.
	 */
	private ArrayList<String> list=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it needs refundItem and the views, which only
		// getBundle and initViews assign.
		showInfo();
	}
	
	private void showInfo()
	{
		if (refundItem != null)
		{
			mNameTextView.setText(refundItem.bankowner);
			// Same masking as the apply screen: an owner "ABC" becomes "*BC", and a one-character
			// name is shown unmasked.
			if(refundItem.bankowner.length() > 1)
			{
				mNameTextView.setText("*"+refundItem.bankowner.substring(1, refundItem.bankowner.length()));
			}
			mBankInfoTextView.setText(refundItem.bankitem + "(" + Util.getUserBankCardNum(refundItem.banknum) + ")");
			mMoneyTextView.setText("¥ " + refundItem.usermoney);
			mApplyTimeTextView.setText(TimeUtil.formatPHPTimeToSecond(refundItem.dateline));
			// Status values 0, 1 and 2 map to processing, failed and succeeded; any other value
			// leaves the layout's text.
			if ("0".equals(refundItem.status))
			{
				mRefundStatusTextView.setText("处理中");
			}
			else if ("1".equals(refundItem.status))
			{
				mRefundStatusTextView.setText("申请失败");
			}
			else if ("2".equals(refundItem.status))
			{
				mRefundStatusTextView.setText("退款成功");
			}
			// An empty reason shows a placeholder, while an empty failure reason leaves the layout
			// text untouched.
			if (!StringUtil.isEmpty(refundItem.reason))
			{
				mRefundReasonTextView.setText(refundItem.reason);
			}
			else
			{
				mRefundReasonTextView.setText("暂无");
			}
			if (!StringUtil.isEmpty(refundItem.failReason))
			{
				vfailReason.setText(refundItem.failReason);
			}
			// The image is both shown and added to list, so the album opened in onClick starts on
			// it at index 0.
			if (!StringUtil.isEmpty(refundItem.failImag))
			{
				ImageLoader.getInstance().displayImage(refundItem.failImag,vfailReasonImg);
				list.add(refundItem.failImag);
			}
			
			
		}
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "退款详情", null, false, true);
		
		mNameTextView = (TextView) findViewById(R.id.refund_detail_user_name);
		mMoneyTextView = (TextView) findViewById(R.id.refund_detail_money);
		mBankInfoTextView = (TextView) findViewById(R.id.refund_detail_bank_info);
		mApplyTimeTextView = (TextView) findViewById(R.id.refund_detail_applay_time);
		mRefundStatusTextView = (TextView) findViewById(R.id.refund_detail_status);
		mRefundReasonTextView = (TextView) findViewById(R.id.refund_detail_reason);
		vfailReason=(TextView)findViewById(R.id.refund_detail_fail_reason);
		vfailReasonImg=(ImageView)findViewById(R.id.refund_detail_fail_reason_img);
		TextView vTextView=(TextView)findViewById(R.id.tv_refund_bind_phone);
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(ZNJApplication.getInstance().serverCurrentTime);
		int day=calendar.get(Calendar.DATE);
 
		int month=calendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so the hint changes from the eighth month on, with the
		// longer wait on the 1st and 16th.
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
		vfailReasonImg.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.refund_detail_activity;
	}

	@Override
	public void initAdapter()
	{

	}

	@Override
	public void getBundle()
	{
		refundItem = (RefundItem) getIntent().getSerializableExtra("refundItem");
	}

	@Override
	public void onClick(View v)
	{
		NBSEventTrace.onClickEvent(v);
		// Every click opens the album, even when list is empty because no failure image was set.
		Intent intent=new Intent();
		intent.setClass(mContext,ViewPagerAlbumActivity.class);
		intent.putExtra("index",0);
		intent.putStringArrayListExtra("imageUrlList",list);
		startActivity(intent);
	}

}
