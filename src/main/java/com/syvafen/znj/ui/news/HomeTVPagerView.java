/*
 * Shows a pull-to-refresh list of video news items, loaded page by page from a base address.
 * requestData makes the first load once. Pulling down reloads page 0, and pulling up fetches the
 * next page, both through sendRequest. Each reply arrives on newsHandler and is merged by
 * handlePageList into mNewsList, the list the adapter shows. The index field links these steps: it
 * picks the page to fetch and tells the reply whether to replace or append. While the view is
 * attached, a broadcast receiver redraws the rows whenever the read-state action is sent.
 */
package com.syvafen.znj.ui.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.logic.model.response.NewsListResp;
import com.syvafen.znj.ui.news.adapter.NewsAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class HomeTVPagerView extends LinearLayout implements View.OnClickListener{

	/**
	 * 获取视频列表的Url
	 */
	private String homeTVUrl = "http://www.tv-news.example/news/3/innj_video_1374";

	private Context mContext;

	private PullToRefreshListView mPullToRefreshListView;
	
	private ListView mListView;
	
	private NewsAdapter mAdapter;
	
	/**
	 * 是否初始化了
	 */
	private boolean isInit;
	
	/**
	 * 页数
	 */
	private int index = 0;

	/**
	 * 总页数
	 */
	private int pageTotalCount = 0;

	/**
	 * 当前页索引数
	 */
	private int pageCurrent = 0;
	
	/**
	 * Backing list of the adapter; it is replaced when page 0 arrives and extended when later
	 * pages arrive.
	 */
	private ArrayList<NewsItem> mNewsList = new ArrayList<NewsItem>();

	/**
	 * 视频列表接口返回
	 */
	private Handler newsHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply, success or error, closes the progress dialog and the pull spinner
			// before its code is checked.
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			// A later page that did not load is requested again on the next pull up.
			if (msg.what != 1000 && index > 0) {
				index -= 1;
			}

			switch (msg.what) {
			/** 请求成功 */
			case 1000:
				// A success reply of any other type changes nothing, not even the page counters.
				if (msg.obj != null && msg.obj instanceof NewsListResp) {
					NewsListResp resp = (NewsListResp) msg.obj;
					pageTotalCount = resp.getPagecount();
					pageCurrent = resp.getCurrentpage();
					
					ArrayList<NewsItem> list = resp.getNewsItemList();
					handlePageList(list);
					
				}
				break;

			/** 系统异常 */
			case -1:
				Toast.makeText(mContext, R.string.system_error,
						Toast.LENGTH_SHORT).show();
				break;

			/** 网络异常 */
			case 500:
				Toast.makeText(mContext, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				break;

			/** 连接超时 */
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Each non-empty page loses its last item before use. On page 0 the rest replaces the shown
	 * list, and on later pages it is appended. An empty reply on page 0 clears the list and shows
	 * the no-data toast, while an empty later page leaves the list as it is.
	 */
	protected void handlePageList(ArrayList<NewsItem> list) {
		if(!ListUtil.isEmpty(list)){
			list.remove(list.size() -1);
			if(index == 0){
				mNewsList.clear();
			}
			mNewsList.addAll(list);
			mAdapter.setList(mNewsList);
		}else{
			if(index == 0){
				mNewsList.clear();
				mAdapter.setList(mNewsList);
				Toast.makeText(mContext, R.string.no_data,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void bindListener() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						index = 0;
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull up treats pageCurrent as zero-based: with pageTotalCount 3 and
						// pageCurrent 2 no request is sent, and the spinner is closed after one
						// second instead.
						if (pageCurrent == pageTotalCount - 1) {
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									mPullToRefreshListView.onRefreshComplete();
								}
							}, 1000);
							return;
						}

						index += 1;
						sendRequest();
					}
				});
	}

	private void initAdapter() {
		mAdapter = new NewsAdapter(mContext);
		mAdapter.setNewsTVPage(true);
		mListView.setAdapter(mAdapter);
		mAdapter.setList(mNewsList);
	}

	public HomeTVPagerView(Context context) {
		super(context);
		mContext = context;
		// init must run first, since bindListener and initAdapter use the list views it finds.
		init(mContext);
		bindListener();
		initAdapter();
	}
	
	public HomeTVPagerView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		init(mContext);
		bindListener();
		initAdapter();
	}
	
	public void setInit(boolean init){
		isInit = init;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter intent = new IntentFilter();
		intent.addAction(HOME_PAGERVIEW_ISREAD_ACTION);
		// Paired with the unregister in onDetachedFromWindow, so the receiver is registered only
		// while the view is attached.
		mContext.registerReceiver(broadcastreciver, intent);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mContext.unregisterReceiver(broadcastreciver);
	}
	
	private void init(Context context){
		inflate(context, R.layout.news_page_view, this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_page_view_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
	}
	
	private void sendRequest(){
		// Page 0 loads base.json; page 2, for example, loads base_2.json.
		if (index == 0) {
			HttpRequestUtil.sendHttpGetAllUrlRequest(
					mContext, homeTVUrl + ".json",
					NewsListResp.class, newsHandler);
		} else {
			HttpRequestUtil.sendHttpGetAllUrlRequest(
					mContext, homeTVUrl
							+ "_" + index + ".json",
					NewsListResp.class, newsHandler);
		}
	}
	
	/**
	 * 请求数据
	 */
	public void requestData(){
		// Later calls do nothing until setInit(false), so reselecting the tab neither reloads nor
		// shows the dialog again.
		if(!isInit){
			isInit = true;
			ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
			sendRequest();
		}
	}

	@Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
    }

	public static final String HOME_PAGERVIEW_ISREAD_ACTION = "com.znj.syvafen.home.pagerview.isread.action";
	
	public void setHomeTVUrl(String homeTVUrl){
		this.homeTVUrl = homeTVUrl;
	}
	
	public class MyBroadCastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				if(intent.getAction().equals(HOME_PAGERVIEW_ISREAD_ACTION)){
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	
	}
	
	private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();
	
}
