/*
 * Lists forum modules in a pull-to-refresh list. onCreate shows a progress dialog and sends a GET
 * request whose parsed ModuleListResp comes back to moduleHandler; the same request is sent again
 * on each pull-down. The handler ends the loading state, then either shows an error toast or
 * replaces the list contents through handlePageList.
 */
package com.syvafen.znj.ui.forum;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.adapter.ModuleListAdapter;
import com.syvafen.znj.ui.forum.module.ForumModuleItem;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ModuleListResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Description: 论坛版块列表<br>
 */
public class ForumModuleListActivity extends BaseActivity {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private ModuleListAdapter mAdapter;
	private ArrayList<ForumModuleItem> forumModuleItemList = new ArrayList<ForumModuleItem>();

	@SuppressLint("HandlerLeak")
	private Handler moduleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Done for every code first, so both the startup dialog and a pull-down spinner end
			// whatever the outcome.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				// A null or differently typed payload is skipped, leaving the current list as it
				// was.
				if (msg.obj != null && msg.obj instanceof ModuleListResp) {
					ModuleListResp resp = (ModuleListResp) msg.obj;
					ArrayList<ForumModuleItem> list = resp.moduleItemList;
					handlePageList(list);
				}
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	protected void handlePageList(ArrayList<ForumModuleItem> list) {
		// Cleared before the emptiness check, so an empty result also wipes items from an earlier
		// load.
		forumModuleItemList.clear();
		if (!ListUtil.isEmpty(list)) {
			forumModuleItemList.addAll(list);
			mAdapter.setList(forumModuleItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			// With no items a new adapter is bound to the now empty list, e.g. a refresh returning
			// nothing after five modules leaves the list blank, and a no-data toast is shown.
			initAdapter();
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shown before the first request; only moduleHandler dismisses it.
		ProgressUtil.showProgressDialog(mContext,
				mContext.getString(R.string.loading));
		sendRequest();
	}

	private void sendRequest() {
		ForumHttpRequestUtil.sendHttpGetRequest(mContext,
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=forumnav",
				ModuleListResp.class, moduleHandler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil
				.initCommonTitle(this, "选择版块", null, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.forum_module_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.forum_module_list_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new ModuleListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// The adapter is given this activity's own list, which handlePageList then fills in place.
		mAdapter.setList(forumModuleItemList);
	}

	@Override
	public void getBundle() {
	}
}
