/*
 * Shows the screen for choosing specification and quantity. It only sets the common title,
 * supplies its layout and reports clicks to the tracing agent; the listener, adapter and bundle
 * hooks do nothing.
 */
package com.syvafen.znj.ui.cheap;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;

/**
 * 规格以及数量选择页面
 */
public class CheapGoodsChooseActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "规格以及数量选择", 0, false, true);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_choose_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

}
