/*
 * Shows the home page: a search box that opens SearchActivity with the trimmed key, and a
 * pull-to-refresh list that HomeListAdapter fills from the category request. onCreateView shows a
 * progress dialog and sends the first request. Pulling down sends the same request again. Both
 * replies arrive in handler, which closes the dialog, ends the refresh, and then either loads the
 * list or shows a toast. The title stored by setCategoryItemList is read when the view is built,
 * and showTitle applies a later change to a view that already exists.
 */
package com.syvafen.qingningfm.ui.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.model.response.HomeCategoryListResp;
import com.syvafen.qingningfm.logic.request.HomeCategoryListRequest;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.HomeListAdapter;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

/**
 * 首页：搜索框和首页推荐分类列表
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	/** 首页推荐分类接口 */
	public static final String HOME_CATEGORY_URL = "Index/index";

	/**
	 * 页面切换的回调
	 */
	public interface MyPageChangeListener {
		void onPageSelected(int position);
	}

	private MyPageChangeListener mPageChangeListener;

	private Context mContext;
	/**
	 * Empty means getTitle falls back to "首页".
	 */
	private String title = "";

	private View mRootView;
	private EditText mSearchEditText;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private HomeListAdapter mAdapter;

	public void setMyPageChangeListener(MyPageChangeListener listener) {
		mPageChangeListener = listener;
	}

	/**
	 * 设置首页标题（来自右侧菜单的首页项）
	 */
	public void setCategoryItemList(Context context, String title) {
		// This can be called before the view exists; onCreateView then replaces mContext with the
		// hosting activity.
		this.mContext = context;
		this.title = title;
	}

	/**
	 * 显示标题；页面还未创建时在创建时显示
	 */
	public void showTitle() {
		// mRootView is null before onCreateView and after onDestroyView, so the call changes
		// nothing then and the title appears on the next build.
		if (mRootView != null) {
			((TextView) mRootView.findViewById(R.id.qn_title_text)).setText(getTitle());
		}
	}

	private String getTitle() {
		return StringUtil.isEmpty(title) ? "首页" : title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.qingningfm_home_fragment, container, false);
		((QingningBaseActivity) getActivity()).initPageTitle(mRootView, getTitle());

		mSearchEditText = (EditText) mRootView.findViewById(R.id.home_search_edittext);
		mRootView.findViewById(R.id.home_search_button).setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.home_refresh_listview);
		// The adapter goes on the inner ListView held by the pull-to-refresh wrapper, not on the
		// wrapper itself.
		mListView = mPullToRefreshListView.getRefreshableView();
		mAdapter = new HomeListAdapter(this, mContext);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This is the same request as the first load; its reply reaches handler, which
				// calls onRefreshComplete to stop the indicator.
				new HomeCategoryListRequest(mContext, handler, HOME_CATEGORY_URL).sendHttpRequest();
			}

			// Pulling up does nothing here, because the list is loaded by a single request with no
			// further page.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// handler closes this dialog on any reply, whatever its code.
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		new HomeCategoryListRequest(mContext, handler, HOME_CATEGORY_URL).sendHttpRequest();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that handler and showTitle can tell the view is gone.
		mRootView = null;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
			// the view may be gone if the page was switched while loading
			if (mRootView == null) {
				return;
			}
			// Called before the switch so the refresh indicator stops on success and on failure
			// alike.
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				// Code 1000 without a HomeCategoryListResp object leaves the list as it was.
				if (msg.obj instanceof HomeCategoryListResp) {
					HomeCategoryListResp resp = (HomeCategoryListResp) msg.obj;
					mAdapter.setList(resp.getHomeCategoryList());
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			// Any other code only closes the dialog and ends the refresh.
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if (v.getId() == R.id.home_search_button) {
			// The key is trimmed, so a key of only spaces counts as empty and shows the
			// search_not_null toast.
			String searchKey = mSearchEditText.getText().toString().trim();
			if (StringUtil.isEmpty(searchKey)) {
				Toast.makeText(mContext, R.string.search_not_null, Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(mContext, SearchActivity.class);
			// The key travels under the extra name "searchKey".
			intent.putExtra("searchKey", searchKey);
			startActivity(intent);
		}
	}
}
