/*
 * A paged, pull-to-refresh list of cut-price auctions for one category and status, whose items'
 * states are kept current by a 30-second TimerService heartbeat. List requests go out with the
 * shared paramHashMap; replies merge into mList and rebuild mGoodIdMap, which maps each good id to
 * its list position. startTimer passes those ids to TimerService, and timerHandler copies the
 * status fields it gets back into the matching rows. onResume restarts the heartbeat and reloads
 * the first page; onStop cancels it.
 */
package com.syvafen.znj.ui.cutprice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CutPriceListResp;
import com.syvafen.znj.ui.cutprice.CutPriceDetailActivity;
import com.syvafen.znj.ui.cutprice.adapter.CutPriceListAdapter;
import com.syvafen.znj.ui.cutprice.timer.TimerService;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CutPricePagerView extends LinearLayout {
	private Context mContext;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private CutPriceListAdapter mAdapter;

	/**
	 * 1-based page counter; pull-up raises it, and mHandler lowers it again when a later page
	 * fails.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private int index = 0;
	
	private ArrayList<CutPriceItem> mList = new ArrayList<CutPriceItem>();
	
	private boolean isInit = false;
	private String catId="0";
	private String status="-1";

	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/**
	 * Good id to position in mList; with duplicate ids the later position wins.
	 */
	private HashMap<String ,Integer> mGoodIdMap=new HashMap<String, Integer>();

	public static final String CUT_PRICE_PAGER_VIEW_ACTION="com.znj.syvafen.cut.price.pager.view.action";
	
	public CutPricePagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CutPricePagerView(Context context) {
		super(context);
		init(context);
	}

	public void setCategoryItem(String catId) {
		this.catId=catId;
	}
	
	public void setStatusItem(String status,int index){
		this.status=status;
		this.index=index;
	}
	
	public int getStatusIndex(){
		return index;
	}

	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.cut_price_list_pager_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.cut_price_pager_listview);
		mListView = mPullToRefreshListView.getRefreshableView();

		setAdapter();
		bindListener();
	}

	/**
	 * Shows a loading dialog that mHandler dismisses when any reply arrives; skipped once isInit
	 * is true.
	 */
	public void requestData() {
		if(!isInit){
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	/**
	 * Uses mFirstPageListHandler, which refreshes the list quietly: no progress dialog, no
	 * empty-list toast and no timer restart.
	 */
	public void sendFirstPageRequest(){
		pageNum = 1;
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("catid", catId);
		paramHashMap.put("status", status);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/list", paramHashMap, CutPriceListResp.class, mFirstPageListHandler);
	}
	
	public void sendRequest() {
		paramHashMap.put("page", pageNum);
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("catid", catId);
		paramHashMap.put("status", status);
		HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/list", paramHashMap, CutPriceListResp.class, mHandler);
	}

	private void setAdapter() {
		mAdapter = new CutPriceListAdapter(mContext);
		mAdapter.setListView(mListView);
		mAdapter.setList(mList);
		mListView.setAdapter(mAdapter);
	}

	private void bindListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows, so with one header a tap at position 3 opens
				// mList entry 2.
				int index = position - mListView.getHeaderViewsCount();
				if (index >= 0 && index < mList.size() && mList.get(index) != null) {
					Intent intent = new Intent(mContext, CutPriceDetailActivity.class);
					intent.putExtra("goodid", mList.get(index).goodid);
					mContext.startActivity(intent);
				}
			}
		});

		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				paramHashMap.put("page", pageNum);
				sendRequest();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum++;
				paramHashMap.put("page", pageNum);
				sendRequest();
			}
		});
	}

	/**
	 * Handles replies to sendRequest; codes 1000 (success), 500, 2000 and -1 are the ones handled,
	 * and any other code only ends the refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A failed later page is not counted, so the next pull-up asks for it again.
			if (msg.what != 1000 && pageNum > 1) {
				pageNum--;
			}
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof CutPriceListResp) {
					CutPriceListResp resp = (CutPriceListResp) msg.obj;
					handlePageList(resp.getItems());
				}
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private Handler mFirstPageListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof CutPriceListResp) {
					CutPriceListResp resp = (CutPriceListResp) msg.obj;
					ArrayList<CutPriceItem> list = resp.getItems();
					if (!ListUtil.isEmpty(list)) {
						// Page 1 replaces the list while later pages append; an empty later page
						// leaves the list unchanged.
						if (pageNum == 1) {
							mList.clear();
						}
						mList.addAll(list);
						mAdapter.setList(mList);
					}else{
						if(pageNum==1){
							mList.clear();
							mAdapter.setList(mList);
						}
					}
					// Rebuilt from the whole list so positions stay valid after a clear or an
					// append.
					mGoodIdMap.clear();
					if(!ListUtil.isEmpty(mList)){
						int count=mList.size();
						for(int i=0;i<count;i++){
							CutPriceItem item=mList.get(i);
							if(item!=null){
								mGoodIdMap.put(item.goodid, i);
							}
						}
					}
				}
				break;
			}
		}
	};

	protected void handlePageList(ArrayList<CutPriceItem> list) {
		if (!ListUtil.isEmpty(list)) {
			if (pageNum == 1) {
				mList.clear();
			}
			mList.addAll(list);
			mAdapter.setList(mList);
		} else {
			if (pageNum == 1) {
				mList.clear();
				mAdapter.setList(mList);
			}
			// The no-data toast shows on any empty page, including the end of a pull-up.
			Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
		mGoodIdMap.clear();
		if(!ListUtil.isEmpty(mList)){
			int count=mList.size();
			for(int i=0;i<count;i++){
				CutPriceItem item=mList.get(i);
				if(item!=null){
					mGoodIdMap.put(item.goodid, i);
				}
			}
		}
		//开启定时器
		startTimer();
	}
	
	/**
	 * Restarts the heartbeat with the ids already known, then reloads page 1.
	 */
	public void onResume() {
		startTimer();
		sendFirstPageRequest();
		mAdapter.notifyDataSetChanged();
	}
	
	
	private Handler timerHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1000:
				if(msg.obj!=null&&msg.obj instanceof CutPriceListResp){
					CutPriceListResp resp=(CutPriceListResp) msg.obj;
					if(!ListUtil.isEmpty(resp.getItems())){
						if(resp.getItems().size()>0){
							for (CutPriceItem item: resp.getItems()) {
								// A good id absent from mGoodIdMap is skipped, since its null
								// would throw on unboxing.
								if(item!=null&&mGoodIdMap!=null&&mList!=null&&mGoodIdMap.containsKey(item.goodid)&&mList.size()>mGoodIdMap.get(item.goodid)){
									// Only status and timing fields are copied, so the rest of the
									// row keeps what the list request gave it.
									CutPriceItem priceItem=mList.get(mGoodIdMap.get(item.goodid));
									priceItem.isFinished=item.isFinished;
									priceItem.startTime=item.startTime;
									priceItem.nextTime=item.nextTime;
									priceItem.isoffer=item.isoffer;
									priceItem.isCanPrice=item.isCanPrice;
									priceItem.isShowConinuePrice=item.isShowConinuePrice;
									priceItem.offertime=item.offertime;
									priceItem.lastfinishtime=item.lastfinishtime;
								}
							}
							mAdapter.setList(mList);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				
				break;
			}
		}
		
	};
	
	private void startTimer() {
		// Cancelled first so a new id set never leaves the old heartbeat running; with no ids the
		// heartbeat stays off.
		TimerService.getInstance().cancelTask();
		if (!mGoodIdMap.isEmpty()) {
			StringBuffer buff = new StringBuffer();
			for (String key : mGoodIdMap.keySet()) {
				buff.append(key + ",");
			}
			// Drops the trailing comma, so ids 12 and 15 give "12,15"; their order follows HashMap
			// iteration, not the list.
			buff.deleteCharAt(buff.length() - 1);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("goodids", buff.toString());
			TimerService.getInstance().setHanderAndParams(
					timerHandler,
					params);
			TimerService.getInstance().startTask(mContext);
		}
	}
	
	public void onStop(){
		TimerService.getInstance().cancelTask();
	}
}
