/*
 * Shows the sign-in activity explanation as an expandable list. onCreate posts one request with a
 * "code" parameter. The handler closes the progress dialog; on success dealList puts the returned
 * items into four fixed slots with display titles, and they are appended to mList and passed to
 * the adapter. On failure the server's message is shown as a toast.
 */
package com.syvafen.znj.ui.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ExpandableListView;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.SignActivityExplanationItem;
import com.syvafen.znj.logic.model.response.ActivityDescResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.sign.adapter.SignActivityExplanationListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SignActivityExplanationActivity extends BaseActivity {

	private ExpandableListView mListView;

	private SignActivityExplanationListAdapter mAdapter;

	
	private ArrayList<SignActivityExplanationItem> mList = new ArrayList<SignActivityExplanationItem>();

	private Handler mHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the message reaches NetHandler's own handling, so the dialog closes
			// whether the request succeeds or fails.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ActivityDescResp) {
				ActivityDescResp resp = (ActivityDescResp) msg.obj;
				ArrayList<SignActivityExplanationItem> list = resp.activityDescItemList;
				if (!ListUtil.isEmpty(list)) {
					ArrayList<SignActivityExplanationItem> tempList = dealList(list);
					// mList is not cleared here, so each successful response appends its four
					// slots to what is already shown.
					mList.addAll(tempList);
					mAdapter.setmList(mList);
					mAdapter.notifyDataSetChanged();
				}

			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}
	
	/**
	 * 按配置代码把条目放到固定的四个位置，并替换为显示标题
	 */
	protected ArrayList<SignActivityExplanationItem> dealList(ArrayList<SignActivityExplanationItem> list) {
		// Four null slots are added first so that set() can place each item by index in any order.
		// Codes other than the four known ones are dropped, a code missing from the response
		// leaves null in its slot, and a repeated code keeps the last item. The titles are changed
		// on the input items themselves.
		ArrayList<SignActivityExplanationItem> tempList = new ArrayList<SignActivityExplanationItem>();
		for (int i = 0; i < 4; i++) {
			SignActivityExplanationItem item = null;
			tempList.add(item);
		}
		
		for (int i = 0; i < list.size(); i++) {
			String text = list.get(i).title;
			if ("howqd".equals(text)) {
				list.get(i).title = "如何签到";
				tempList.set(0, list.get(i));
			}else if ("qdjj".equals(text)) {
				list.get(i).title = "签到有啥奖励";
				tempList.set(1, list.get(i));
			}else if ("yeyt".equals(text)) {
				list.get(i).title = "余额的用途";
				tempList.set(2, list.get(i));
			}else if ("howbacksurplus".equals(text)) {
				list.get(i).title = "如何退款";
				tempList.set(3, list.get(i));
			}
		}
		
		return tempList;
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(SignActivityExplanationActivity.this,
				"签到活动说明", null, false, true);
		mListView = (ExpandableListView) findViewById(R.id.sign_activity_explanation_list);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public int getActivityLayout() {
		return R.layout.sign_activity_explanation_activity;
	}

	@Override
	public void initAdapter() {
		mAdapter = new SignActivityExplanationListAdapter(SignActivityExplanationActivity.this);
		// The adapter starts without a list; onSuccess supplies mList once the response arrives.
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void getBundle() {

	}

	private void sendRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("code", "");
		HttpRequestUtil.sendHttpPostRequest(SignActivityExplanationActivity.this,
				"ecsShopConfig/qdset", reqMap, ActivityDescResp.class, mHandler);
	}

}
