/*
 * Shows an about screen with the app name and version, a row that opens the user agreement, and a
 * title-bar button that drops down a popup whose search entry opens the search screen. initViews
 * finds the views and builds the popup, bindListener attaches this activity as the click listener,
 * and onClick routes taps by view id, so bindListener depends on initViews having run first.
 */
package com.syvafen.znj.ui.userinfo.setup;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserAgreementActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.TitlePopupWindow;

/**
 * 关于我们
 * 
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private TextView mNameVersion;
	private View titleRightView;
	private TitlePopupWindow popupWindow;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvafen.znj.ui.BaseActivity#initViews()
	 */
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "关于我们", R.drawable.news_share_icon,
				false, false);
		titleRightView = findViewById(R.id.common_title_right);
		mNameVersion = (TextView) findViewById(R.id.about_app_name_version);
		// The text is the app name, two spaces, "V", then the version name, so a version "1.2.0"
		// displays as the name followed by "  V1.2.0".
		mNameVersion.setText(getString(R.string.app_name) + "  V"
				+ Util.getApkVersionName(mContext));

		// Built once here and reused on every title-right tap; only the search callback does
		// anything, the mine and home callbacks are empty.
		popupWindow = new TitlePopupWindow(mContext,
				new TitlePopupWindow.onViewClickListener() {

					@Override
					public void onSearchViewClick() {
						Intent intent = new Intent(mContext,
								SearchMenuActivity.class);
						intent.putExtra("position", 0);
						startActivity(intent);
					}

					@Override
					public void onMineViewClick() {
					}

					@Override
					public void onHomeViewClick() {

					}
				});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvafen.znj.ui.BaseActivity#bindListener()
	 */
	@Override
	public void bindListener() {
		// titleRightView is assigned in initViews, so calling this earlier would throw a
		// NullPointerException.
		titleRightView.setOnClickListener(this);
		findViewById(R.id.ll_about_user_agreement).setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvafen.znj.ui.BaseActivity#getActivityLayout()
	 */
	@Override
	public int getActivityLayout() {
		return R.layout.about_activity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvafen.znj.ui.BaseActivity#initAdapter()
	 */
	@Override
	public void initAdapter() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvafen.znj.ui.BaseActivity#getBundle()
	 */
	@Override
	public void getBundle() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Runs before the switch, so every click is recorded, including ids that fall to the
		// default branch.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.ll_about_user_agreement:
			startActivity(new Intent(AboutActivity.this,
					UserAgreementActivity.class));
			break;
		case R.id.common_title_right:
			// Anchored below the whole title layout rather than the tapped button.
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		default:
			break;
		}
	}
}
