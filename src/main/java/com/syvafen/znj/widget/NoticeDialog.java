/*
 * Full-screen message dialog with one button, whose text can be set before or after showing and
 * whose OK button is handed to callers through getButton. The isCancel flag is true unless the
 * two-argument constructor passes false. It controls both cancelling with the Back key and whether
 * a tap on the background dismisses the dialog.
 */
package com.syvafen.znj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;

public class NoticeDialog extends Dialog
{

	/**
	 * 消息文本
	 */
	private TextView vMsg;

	/**
	 * 消息内容
	 */
	private String msg;

	/**
	 * 确定按钮
	 */
	private Button vOk;

	private boolean isCancel = true;

	public NoticeDialog(Context context)
	{
		super(context, R.style.FullDialog);
	}

	public NoticeDialog(Context context, boolean isCancel)
	{
		super(context, R.style.FullDialog);
		this.isCancel = isCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_dialog_layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		findView();
		setMsg(msg);
	}

	/**
	 * 设置文本消息
	 * 
	 * @param msg
	 */
	public void setMsg(String msg)
	{
		if (vMsg != null)
		{
			vMsg.setText(msg);
		}
		this.msg = msg;
	}

	/**
	 * 初始化视图控件
	 */
	private void findView()
	{
		vMsg = (TextView)findViewById(R.id.tv_notice_msg);
		vOk = (Button)findViewById(R.id.btn_notice_ok);

		// The flag is read here in onCreate, so it must be chosen at construction; with false, the
		// dialog closes only through a listener the caller puts on the OK button or a dismiss
		// call.
		setCancelable(isCancel);
		if (isCancel)
		{
			findViewById(R.id.ll_notice_bg).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					NBSEventTrace.onClickEvent(v);
					dismiss();
				}
			});
		}
	}

	/**
	 * 获取确定按钮
	 * 
	 * @return
	 */
	public Button getButton()
	{
		return vOk;
	}
}
