/*
 * Shows the live page: the title bar plus a LiveView built in code. The LiveView fills the content
 * frame and sends its own request as soon as the view is created. The title works as on the other
 * menu pages: setCategoryItemList stores it, getTitle falls back to "直播" when it is empty, and
 * showTitle updates a view that already exists.
 */
package com.syvafen.qingningfm.ui.live;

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
 * 菜单中的直播页：直播电台列表，点击进入直播详情
 */
public class LiveListFragment extends Fragment {

	/**
	 * 直播接口：不带参数返回电台列表，加"&doid=频道ID"返回该频道及节目表
	 */
	public static final String LIVE_URL = "http://www.njgb.com/2013/app_njdt/?a=live";

	private Context mContext;
	private String title = "";

	private View mRootView;
	private LiveView mLiveView;

	/**
	 * 设置标题（来自右侧菜单的直播项）
	 */
	public void setCategoryItemList(Context context, String title) {
		this.mContext = context;
		this.title = title;
	}

	/**
	 * 显示标题；页面还未创建时在创建时显示
	 */
	public void showTitle() {
		// Null before onCreateView and after onDestroyView, when the call changes nothing.
		if (mRootView != null) {
			((TextView) mRootView.findViewById(R.id.qn_title_text)).setText(getTitle());
		}
	}

	private String getTitle() {
		return StringUtil.isEmpty(title) ? "直播" : title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.qingningfm_live_list_fragment, container, false);
		((QingningBaseActivity) getActivity()).initPageTitle(mRootView, getTitle());
		FrameLayout contentLayout = (FrameLayout) mRootView.findViewById(R.id.live_list_fragment_content);
		mLiveView = new LiveView(mContext);
		contentLayout.addView(mLiveView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Each time the view is rebuilt, a new LiveView is made and sends a new request.
		mLiveView.sendRequest();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mRootView = null;
	}
}
