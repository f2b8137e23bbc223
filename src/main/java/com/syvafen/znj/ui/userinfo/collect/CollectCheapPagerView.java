/*
 * Shows the user's collected 精选 goods as a pull-to-refresh list that pages through the server ten
 * items at a time. initParamsMap fills the shared request map and must run before sendRequest or
 * requestData, since both post that map as it stands. Pulling down resets to page 1, pulling up
 * asks for the next page, and each reply lands in cheapHandler, which passes the item list to
 * handlePageList. Tapping a row opens its goods detail. A long press asks for confirmation and
 * posts a delete request; on success, deleteCheapListHandler removes the row stored in pos from
 * the local list.
 */
package com.syvafen.znj.ui.userinfo.collect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CollectCheapItem;
import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.logic.model.response.CollectCheapListResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName:CollectCheapPagerView.java
 * @Description: 精选列表界面
 */
@SuppressLint("HandlerLeak")
public class CollectCheapPagerView extends LinearLayout implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private Context mContext;
	// 页码
	private int pageNum = 1;   
	// 每页数据条数
	private int pageSize = 10;
	// 类型
	private int type = -1;
	// 分类
	private NewsCategotyItem mCategotyItem;
	private ListView mListView;
	private PullToRefreshListView mPullToRefreshListView;
	private CollectCheapListAdapter mAdapter;
	/**
	 * Parameters shared by every list request; the refresh listeners replace only the page entry,
	 * so uid, ctype and ppp stay as initParamsMap set them.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	private HashMap<String, Object> paramRecommendHashMap = new HashMap<String, Object>();
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
	 * keeps the same object until initAdapter builds a new adapter.
	 */
	private ArrayList<CollectCheapItem> collectCheapItemList = new ArrayList<CollectCheapItem>();
	/**
	 * Set once the first request has gone out, so requestData shows the loading dialog and sends
	 * only once per view unless setInit(false) is called.
	 */
	private boolean isInit = false;
	/**
	 * List index of the row chosen for deletion, or -1 when none is chosen; it is set on long
	 * press and cleared on cancel or after the delete reply.
	 */
	private int pos = -1;
	/**
	 * init must come first, because bindListener and initAdapter both use the list view that it
	 * looks up.
	 */
	public CollectCheapPagerView(Context context) {
		super(context);
		init(context);
		bindListener();
		initAdapter();
	}

	public CollectCheapPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		bindListener();
		initAdapter();
	}
	
	/**
	 * 处理页面上显示的收藏列表数据，将新取到的数据合并到现有的数据中
	 * 
	 * @param list
	 */
	protected void handlePageList(ArrayList<CollectCheapItem> list) {
		// On page 1 the list is replaced; on later pages new items are appended. An empty page 1
		// clears the list, rebuilds the adapter and shows the no-data toast. An empty later page
		// leaves the list unchanged and steps pageNum back.
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				collectCheapItemList.clear();
			}
			collectCheapItemList.addAll(list);
			mAdapter.setList(collectCheapItemList);
			mAdapter.notifyDataSetChanged();
		} else {
			if (pageNum == 1) {
				collectCheapItemList.clear();
				initAdapter();
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			} else {
				pageNum--;
			}
		}
	}

	public void setInit(boolean isInit) {
		this.isInit = isInit;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCategotyItem(NewsCategotyItem categotyItem) {
		this.mCategotyItem = categotyItem;
	}

	private void init(Context context) {
		inflate(context, R.layout.forum_page_view, this);
		mContext = context;
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
		mListView = mPullToRefreshListView.getRefreshableView();
	}

	/**
	 * 初始化参数
	 */
	public void initParamsMap() {
		// Resets to page 1 and overwrites the page entry, so each call restarts paging from the
		// first page.
		pageNum = 1;
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("ctype", "0");
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 绑定监听事件
	 */
	private void bindListener() {
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Pull-down always reloads from page 1, which makes handlePageList replace
						// the list rather than append to it.
						pageNum = 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// pageNum goes up before the request, for example from 1 to 2, and is
						// reduced again if that page comes back empty.
						pageNum += 1;
						paramHashMap.remove("page");
						paramHashMap.put("page", pageNum);
						sendRequest();
					}
				});
	}
	
	/**
	 * 发送请求
	 */
	public void sendRequest() {
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"siteCollectApp/mycollect", paramHashMap,
				CollectCheapListResp.class, cheapHandler);
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		if(!isInit){
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	private void initAdapter() {
		mAdapter = new CollectCheapListAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(collectCheapItemList);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are shifted down by one before indexing, so a tap at position 3 opens item 2.
		position = position - 1;
		if (collectCheapItemList != null && collectCheapItemList.size() > position) {
			Intent intent = new Intent();
			intent.putExtra("goodsid", collectCheapItemList.get(position).getGoodid());	
			intent.putExtra("goodsname", collectCheapItemList.get(position).getGoodname());	
			intent.setClass(mContext, CheapGoodsDetailActivity.class);
			mContext.startActivity(intent);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The index is kept in a field because the dialog's button callback runs later, after this
		// method has returned.
		pos = position - 1;
		AlertDialog alertDialog = new AlertDialog.Builder(mContext)  
		    .setTitle("确认删除吗？") 
		    .setPositiveButton("确认", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int which) {
					HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
					deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
					deleteHashMap.put("ctype", "0");
					// The item is read at confirm time, so pos must still name the same entry in
					// collectCheapItemList when the user confirms.
					deleteHashMap.put("collectedid", collectCheapItemList.get(pos).getCollect_id());
					HttpRequestUtil.sendHttpPostRequest(mContext,
							"siteCollectApp/deletecollect", deleteHashMap,
							CommonResp.class, deleteCheapListHandler);
		        }  
		    })
		    .setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		        public void onClick(DialogInterface dialog, int which) {
		        	pos = -1;
		        }  
		    })
		    .create();
		alertDialog.show();
		return true;
	}
	
	/**
	 * Runs for every list reply; the loading dialog and the refresh indicator are closed first,
	 * whatever the outcome.
	 */
	private Handler cheapHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// Any reply other than 1000 undoes a pull-up increment; for example, a timeout while
			// fetching page 3 sets pageNum back to 2, so the next pull-up asks for 3 again, and
			// page 1 is never reduced.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof CollectCheapListResp) {
					CollectCheapListResp resp = (CollectCheapListResp) msg.obj;
					ArrayList<CollectCheapItem> list = resp
							.getCollectCheapList();
					handlePageList(list);
				}
				break;
			case 2000:
				// 网络超时
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				// 网络错误
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				// 解析错误
				break;
			default:
				break;
			}
		}
	};

	private Handler deleteCheapListHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			switch (msg.what) {
			case 1000:
				// A pos of -1 means no row is pending, so a successful reply then removes nothing.
				if(pos != -1){
					collectCheapItemList.remove(pos);
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 2000:
				// 网络超时
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				// 网络错误
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				// 解析错误
				break;
			default:
				break;
			}
			// pos is cleared after every delete reply, whether it succeeded or not, so a later
			// reply cannot remove a row a second time.
			pos = -1;
		}
	};
}
