/*
 * Entry screen for broadcasts: it sets up the title and layout, finds three tappable views and
 * routes each tap to another activity. initViews must run before bindListener, since bindListener
 * registers this activity as the click listener on the views that initViews looked up. onClick
 * builds one Intent and picks its target by the id of the tapped view.
 */
package com.syvafen.znj.ui.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.broadcast.njgb.NjgbChannelActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;

/**
 * 广播电台
 */
public class BroadcastActivity extends AbsListViewBaseActivity implements View.OnClickListener {
	private View titleRightView;
	private View njgbView;
	private View qingningView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {

		// 初始化标题
		CommonTitleUtil.initCommonTitle(BroadcastActivity.this, getString(R.string.broadcast), R.drawable.home_menu,
				false, false);

		titleRightView = findViewById(R.id.common_title_right);
		njgbView = findViewById(R.id.broadcast_njgb_view);
		qingningView = findViewById(R.id.broadcast_qingning_view);
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		njgbView.setOnClickListener(this);
		qingningView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.broadcast_activity;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
	}

	@Override
	public void onClick(View view) {
		// The click is reported to the tracing agent before any navigation happens.
		NBSEventTrace.onClickEvent(view);
		// One Intent serves every branch; only its target class and extras differ, and an
		// unmatched id starts nothing.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.common_title_right:
			intent.setClass(mContext, SearchMenuActivity.class);
			intent.putExtra("position", 0);
			startActivity(intent);
			break;
		case R.id.broadcast_njgb_view:
			// 南京广播
			intent.setClass(mContext, NjgbChannelActivity.class);
			startActivity(intent);
			break;
		case R.id.broadcast_qingning_view:
			intent.setClass(mContext, QnfmMainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
