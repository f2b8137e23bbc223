/*
 * Shows an order-success dialog from a fixed layout and gives the caller's click listener to its
 * dismiss view. The view is looked up in initViews, so bindLinsenter must run after it.
 */
package com.syvafen.znj.ui.life.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.BaseDialog;

public class OrderSuccessDialog extends BaseDialog
{
	private TextView mTextView;
	private View.OnClickListener onClickListener;
	public OrderSuccessDialog(Context context,View.OnClickListener onClickListener)
	{
		super(context, R.layout.life_service_order_success_dialog);
		this.mContext = context;
		this.onClickListener = onClickListener;
	}

	@Override
	protected void initViews()
	{
		mTextView = (TextView) findViewById(R.id.dismiss_dialog);
	}


	@Override
	protected void bindLinsenter()
	{
		// A null listener leaves the dismiss view with no click handler.
		if(onClickListener != null){
			mTextView.setOnClickListener(onClickListener);
		}
	}
		
}
