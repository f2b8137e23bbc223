/*
 * Full-screen message dialog with a cancel button and an OK button. setMsg works before or after
 * the dialog is shown, because the text is stored and applied again in onCreate. Tapping the
 * background or the cancel button dismisses it, while the OK button gets no listener here and is
 * handed to callers through getButton.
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

public class NoticeCancleAndOKDialog extends Dialog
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

	public NoticeCancleAndOKDialog(Context context)
	{
		super(context, R.style.FullDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_dialog_layout_1);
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
		vOk = (Button)findViewById(R.id.btn_notice_dialog_ok);

		findViewById(R.id.ll_notice_bg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				dismiss();
			}
		});
		findViewById(R.id.btn_notice_dialog_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				NBSEventTrace.onClickEvent(v);
				dismiss();
			}
		});
	}

	/**
	 * 获取确定按钮
	 * 
	 * @return
	 */
	public Button getButton()
	{
		// Returns null until onCreate has looked up the views, which Dialog does when it is first
		// shown, so callers attach the OK listener after showing.
		return vOk;
	}
}
