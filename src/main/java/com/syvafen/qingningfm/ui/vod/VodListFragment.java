/*
 * Hosts the replay page. onCreateView inflates the page, sets its title through the hosting
 * QingningBaseActivity, fills the content frame with a VodView and asks it to load its first list.
 * The title can be set through setCategoryItemList before or after the view exists. getTitle falls
 * back to a fixed label when the title is empty, and showTitle writes the title only while
 * mRootView is alive, which onDestroyView clears.
 */
package com.syvafen.qingningfm.ui.vod;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;

/**
 * 菜单中的回听页：点播电台列表，选电台和日期后播放节目
 */
public class VodListFragment extends Fragment {

	private Context mContext;
	private String title = "";

	private View mRootView;
	private VodView mVodView;

	/**
	 * 设置标题（来自右侧菜单的回听项）
	 */
	public void setCategoryItemList(Context context, String title) {
		this.mContext = context;
		this.title = title;
	}

	/**
	 * 显示标题；页面还未创建时在创建时显示
	 */
	public void showTitle() {
		if (mRootView != null) {
			((TextView) mRootView.findViewById(R.id.qn_title_text)).setText(getTitle());
		}
	}

	private String getTitle() {
		return StringUtil.isEmpty(title) ? "回听" : title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This overwrites any context passed to setCategoryItemList, and the cast below requires
		// the host to be a QingningBaseActivity.
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.qingningfm_vod_list_fragment, container, false);
		((QingningBaseActivity) getActivity()).initPageTitle(mRootView, getTitle());
		FrameLayout contentLayout = (FrameLayout) mRootView.findViewById(R.id.vod_list_fragment_content);
		mVodView = new VodView(mContext);
		contentLayout.addView(mVodView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// A fresh VodView has no channel chosen, so this loads the channel list.
		mVodView.sendRequest();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRootView = null;
	}
}
