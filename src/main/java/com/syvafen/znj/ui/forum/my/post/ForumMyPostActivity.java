/*
 * Shows the current user's own forum posts in a pull-to-refresh list, ten at a time. onCreate
 * fills the shared parameter map and sends the first request. Pulling down resets the page to 1
 * and pulling up moves to the next page, and both resend the same map. Replies arrive on mHandler,
 * which ends the loading state, moves the page back after a failure and passes a successful list
 * to handlePageList. handlePageList then replaces or extends the list that the adapter shows.
 */
package com.syvafen.znj.ui.forum.my.post;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumPostListResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 我的圈子－我的帖子
 *
 */
public class ForumMyPostActivity extends BaseActivity {

	/**
	 * pageNum of List.
	 */
	private int pageNum = 1;

	/**
	 * pageSize of List.
	 */
	private int pageSize = 10;

	/**
	 * 参数集
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	/**
	 * 数据list
	 */
	private ArrayList<ForumMyPostItem> forumMyFavoriteItemList = new ArrayList<ForumMyPostItem>();

	/**
	 * ListView of PullToRefresh
	 */
	private PullToRefreshListView mPullToRefreshListView;
	
	/**
	 * ListView
	 */
	private ListView mListView;
	
	/**
	 * ListViewAdapter
	 */
	private ForumMyPostListAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The parameter map has to be filled before the first request, because sendRequest posts
		// it as it stands.
		initParamsMap();
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRequest();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(ForumMyPostActivity.this,
				getString(R.string.forum_my_post_title), null, false, true);
		mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.forum_my_favorite_listview);
		// The adapter is set on this inner ListView, not on the pull-to-refresh wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
	}
	
	@Override
	public void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A refresh starts over at page 1, so handlePageList replaces the shown
						// list instead of appending to it.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Asks for the next page; if that request fails, the handler moves pageNum
						// back, so a failed page 3 returns to 2 and the next pull-up asks for 3
						// again.
						pageNum += 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.forum_my_favorite_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new ForumMyPostListAdapter(mContext);
		mAdapter.setList(forumMyFavoriteItemList);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {
	}
	
	/**
	 * Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the loading dialog and stops the pull animation, whatever its
			// code.
			ProgressUtil.dismissProgressDialog();
			
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			// The codes -1, 500 and 2000 show the system error, network error and timeout
			// messages; each one undoes a pull-up's page step and never goes below 1.
			case -1:
				if (pageNum > 1) {
					pageNum -= 1;
				}
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;

			case 1000:
				// Only a ForumPostListResp object is used; any other object under code 1000 is
				// ignored.
				if (msg.obj != null && msg.obj instanceof ForumPostListResp) {
					ForumPostListResp resp = (ForumPostListResp) msg.obj;
					ArrayList<ForumMyPostItem> list = resp.getForumMyPostItemList();
					handlePageList(list);
				}
				break;

			case 500:
				if (pageNum > 1) {
					pageNum -= 1;
				}
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
						.show();
				break;

			case 2000:
				if (pageNum > 1) {
					pageNum -= 1;
				}
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * pagination list
	 * 
	 * @param list
	 */
	protected void handlePageList( ArrayList<ForumMyPostItem> list) {
		// A non-empty page 1 replaces the list, and a non-empty later page is appended to it.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				forumMyFavoriteItemList.clear();
			}
			forumMyFavoriteItemList.addAll(list);
			mAdapter.setList(forumMyFavoriteItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			// An empty later page leaves the shown list as it is, while an empty page 1 clears the
			// list, rebuilds the adapter and shows the no-data message.
			if (pageNum == 1) {
				forumMyFavoriteItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 初始化默认参数
	 */
	private void initParamsMap() {
		pageNum = 1;
		// ppp carries pageSize, and uid is read from the application instance.
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
	}

	/**
	 * 请求网络
	 */
	private void sendRequest() {
		// Posts the shared map and names ForumPostListResp as the reply type, with mHandler
		// receiving the outcome.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=mythread", paramHashMap, ForumPostListResp.class, mHandler);
	}
	
}
