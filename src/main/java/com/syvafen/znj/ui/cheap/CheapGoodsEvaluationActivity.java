/*
 * Lists the comments for one item, with paging and pull-to-refresh. getBundle supplies itemid and
 * ttype, and onCreate shows a progress dialog and requests the first page. The pull listeners
 * adjust page before calling sendRequest. Replies arrive on commentListHandler, which always
 * clears the dialog and the refresh spinner. It then either merges the data through initList or
 * rolls page back and shows an error toast. page is the shared state tying each request to how its
 * results are merged.
 */
package com.syvafen.znj.ui.cheap;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.response.CommentModel;
import com.syvafen.znj.logic.model.response.CommentResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheapGoodsEvaluationActivity extends BaseActivity implements View.OnClickListener{
	
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private CheapGoodsEvaluationListAdapter mAdapter;
	private ArrayList<CommentItem> cheapGoodsEvaluationItemList = new ArrayList<CommentItem>();
	/**
	 * Page numbers start at 1; ppp is the page size sent with every request.
	 */
	private int page = 1;
	private int ppp = 10;
	private String itemid;
	private String ttype;
	private TextView avgScore;
	private RatingBar mRatingBar;
	private CommentModel item;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showProgressDialog(this, "正在加载数据...");
		sendRequest();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "评价 ", 0, false, false);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		avgScore = (TextView) findViewById(R.id.avgscore);
		mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
	}

	@Override
	public void bindListener() {
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				   // Resetting to 1 makes initList clear the old rows before adding the fresh
				   // first page.
				   page = 1;
				   sendRequest();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		         // page is advanced before the reply comes back; it is rolled back on failure
		         // but not on an empty page.
		         page++;
		         sendRequest();
			}
		});
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_evaluation;
	}
	
	private void initList() {
		if (item != null) {
			// Appending an empty string turns the numeric score into text for setText.
			avgScore.setText(item.getAvgscore() + "");
			mRatingBar.setRating(item.getAvgscore());
		}
		
		
		// This is reached only after the handler has set item from a reply with non-null data, and
		// the unguarded getList call relies on that.
		if (!ListUtil.isEmpty(item.getList())) {
			// Page 1 replaces the rows and later pages append. For example, with 10 rows shown and
			// page 2 returning 4, the list grows to 14.
			if (page == 1) {
				cheapGoodsEvaluationItemList.clear();
			}
			cheapGoodsEvaluationItemList.addAll(item.getList());
			mAdapter.setList(cheapGoodsEvaluationItemList);
		} else {
			// An empty later page changes nothing. An empty first page clears the rows, rebuilds
			// the adapter and shows the no-data toast.
			if (page == 1) {
				cheapGoodsEvaluationItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void initAdapter() {
		mAdapter = new CheapGoodsEvaluationListAdapter(this);
		mListView.setAdapter(mAdapter);
		// The adapter receives the activity's own list instance, which initList later mutates and
		// passes back through setList.
		mAdapter.setList(cheapGoodsEvaluationItemList);
	}

	@Override
	public void getBundle() {
		itemid = getIntent().getStringExtra("itemid");
		ttype = getIntent().getStringExtra("ttype");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}
	
	/**
	 * 评论列表Handler
	 */
	private Handler commentListHandler = new Handler(){

		// The handler is built as an activity field, so it runs on the main thread and can touch
		// the views directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			// 1000 is the success code. A reply without data leaves both the list and page
			// unchanged.
			case 1000:
				if (msg.obj != null && msg.obj instanceof CommentResp) {
					CommentResp resp = (CommentResp)msg.obj;
					if (resp.getData() != null) {
						item = resp.getData();
						initList();
					}
				}
				break;
				
			case -1:
				// The failure codes -1, 500 and 2000 each undo the earlier page++ but never go
				// below 1. For example, a timeout while loading page 3 sets page back to 2, so the
				// next pull-up asks for page 3 again.
				if (page > 1) page--;
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				if (page > 1) page--;
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				if (page > 1) page--;
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
				
			default:
				break;
			}
		}
		
	};
	
	  private void sendRequest() {
			Map<String, Object> reqMap = new HashMap<String, Object>();
			reqMap.put("itemid", itemid);
			reqMap.put("ttype", ttype);
			// The map carries page as it stands when the call is made, so any change to page must
			// come before this.
			reqMap.put("page", page);
			reqMap.put("ppp", ppp);
			
			// The response is parsed as CommentResp and delivered to commentListHandler.
			HttpRequestUtil.sendHttpPostRequest(this, "commentApp/getCommentList", reqMap, 
					CommentResp.class, commentListHandler);
		}


}
