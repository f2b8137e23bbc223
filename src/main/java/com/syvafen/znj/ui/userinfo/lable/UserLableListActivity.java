/*
 * Shows the user's labels in a pull-to-refresh list. It loads them by posting the user id to the
 * label list endpoint and passes the parsed response to the handler, which refills the shared list
 * and refreshes the adapter. The adapter holds the same list instance that the handler fills.
 * Tapping a row's button either opens the label's link in the in-app browser or opens the request
 * screen for a result, and a RESULT_OK return reloads from the first page.
 */
package com.syvafen.znj.ui.userinfo.lable;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.UserLableListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的标签列表
 */
public class UserLableListActivity extends BaseActivity {
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	protected UserLableListAdapter adapter;
	protected List<UserLableListItem> list = new ArrayList<UserLableListItem>();
	/**
	 * Both callbacks end the refresh animation first, so the pull indicator stops whether the
	 * request succeeds or fails.
	 */
	private NetHandler handler = new NetHandler(this) {
		@Override
		public void onSuccess(Message msg) {
			mPullToRefreshListView.onRefreshComplete();
			if (msg.obj != null && msg.obj instanceof UserLableListResp) {
				UserLableListResp resp = (UserLableListResp) msg.obj;
				// page is only ever set to 1 in this class, so each successful response replaces
				// the list rather than adding to it.
				if (page == 1) {
					list.clear();
				}
				list.addAll(resp.list);
			}
			// Runs even when msg.obj is not a label response; in that case the list keeps its old
			// contents and is simply redrawn.
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			mPullToRefreshListView.onRefreshComplete();
			showToast(errMsg);
		}
	};

	protected int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();// 请求我的标签列表
	}

	private void sendRequest() {// 请求我的标签列表
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(this, "ecsLabel/list",
				paramHashMap, UserLableListResp.class, handler);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "我的标签", 0, false, true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prl_user_medal_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 1;
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pulling up reloads the first page, the same as pulling down.
						page = 1;
						sendRequest();
					}
				});
	}

	@Override
	public void getBundle() {
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_lable_list_layout;
	}

	@Override
	public void initAdapter() {
		adapter = new UserLableListAdapter(this);
		adapter.setList(list);
		adapter.setOnClick(new UserLableListAdapter.OnClick() {
			@Override
			public void onUnorder(int position) {
				// Skips a position that belongs to a row drawn before the list was replaced by a
				// shorter one.
				if (position < list.size()) {// 申请标签
					UserLableListItem item = list.get(position);
					if (!StringUtil.isEmpty(item.linkUrl)) {
						Intent it = new Intent();
						it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						it.setClass(UserLableListActivity.this, XweiBrowerActivity.class);
						it.setData(Uri.parse(item.linkUrl));
						it.putExtra("flag","load");
						it.putExtra("title",item.name);
						mContext.startActivity(it);
					} else {
						String id = item.labelId;
						String name = item.name;
						Intent it = new Intent(UserLableListActivity.this,UserLableRequestActivity.class);
						it.putExtra("id", id);
						it.putExtra("name", name);
						it.putExtra("status", item.status);
						// onActivityResult does not check request code 1000, so any result that
						// returns RESULT_OK triggers the reload.
						startActivityForResult(it, 1000);
					}

				}
			}
		});
		// mListView comes from initViews, which must run before this method.
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request screen sets RESULT_OK only after a submission succeeds and the user confirms
		// its notice dialog.
		if (resultCode == Activity.RESULT_OK) {
			page = 1;
			sendRequest();
		}
	}
}
