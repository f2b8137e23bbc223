/*
 * Shows one news category as a pull-to-refresh list that pages through results from the server.
 * setCategotyItem and initParamsMap fill the shared request map, then requestData loads page one
 * once. Pulling down reloads page one, and pulling up asks for the next page. Each list request
 * also fetches the server time into the application. Replies reach newsHandler, which replaces or
 * appends to mNewsList, and a read-state broadcast received while attached redraws the rows.
 */
package com.syvafen.znj.ui.news;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.NewsCategotyItem;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.logic.model.response.NewsListResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.news.adapter.NewsAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新闻每个页面视图
 */
@SuppressLint("HandlerLeak")
public class HomePagerView extends LinearLayout implements View.OnClickListener {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    /**
     * pageNum starts at 1 and holds the page last requested. The handler relies on it to tell a
     * reload from an append.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    private NewsAdapter mAdapter;

    /**
     * Shared by every request, so keys set once (cat_id, ppp) persist and only page and uid change
     * per call.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    private ArrayList<NewsItem> mNewsList = new ArrayList<NewsItem>();

    // 该页面显示的是哪个栏目
    private NewsCategotyItem mCategotyItem;

    // 该页面是否已经请求过网络数据
    private boolean isInit = false;

    public static final String HOME_PAGERVIEW_ISREAD_ACTION = "com.znj.syvafen.home.pagerview.isread.action";

    private Handler newsHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply, success or failure, ends the progress dialog and the pull animation.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();

            // Codes 2000, 500 and -1 show timeout, network-error and system-error toasts. The
            // pageNum > 1 test keeps page one from dropping to zero: a failed pull-up from 2 to 3
            // returns to 2, but a failed reload stays at 1.
            if ((msg.what == 2000 || msg.what == 500 || msg.what == -1) && pageNum > 1) {
                pageNum--;
            }

            switch (msg.what) {
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 500:
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;

                case 1000:
                    // A what-1000 reply without a NewsListResp body is ignored, so the list keeps
                    // its contents.
                    if (msg.obj != null && msg.obj instanceof NewsListResp) {
                        NewsListResp resp = (NewsListResp) msg.obj;
                        ArrayList<NewsItem> list = resp.getNewsItemList();
                        handlePageList(list);
                    }
                    break;

                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };
    private Handler serverTimeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1000:
                    if (msg.obj instanceof ServerTimeResp) {
                        ServerTimeResp resp = (ServerTimeResp) msg.obj;
                        try {
                            // Appending "000" before parsing multiplies the value by 1000, so 1700
                            // becomes 1700000. A value that does not parse is ignored and the old
                            // time is kept.
                            ZNJApplication.getInstance().serverCurrentTime = Long
                                    .parseLong(resp.serverTime + "000");

                        } catch (Exception e) {

                        }

                    }
                    break;
            }

        }
    };
    private MyBroadCastReciver broadcastreciver = new MyBroadCastReciver();
    private Context mContext;

    public HomePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // init must come first, because bindListener and initAdapter use the views it finds.
        init(context);
        bindListener();
        initAdapter();
    }

    public HomePagerView(Context context) {
        super(context);
        mContext = context;
        init(context);
        bindListener();
        initAdapter();
    }

    /**
     * Page one replaces the list and later pages append to it. An empty page one clears the list
     * and shows a no-data toast, while an empty later page leaves the list as it was.
     */
    protected void handlePageList(ArrayList<NewsItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                mNewsList.clear();
            }

            mNewsList.addAll(list);
            mAdapter.setList(mNewsList);

        } else {
            if (pageNum == 1) {
                mNewsList.clear();
                mAdapter.setList(mNewsList);
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void bindListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // Resetting to 1 makes handlePageList clear the old items when the reply arrives.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

                // pageNum goes up before the reply, and is rolled back when the request fails.
                pageNum++;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }
        });
    }

    private void initAdapter() {
        mAdapter = new NewsAdapter(mContext);

        mListView.setAdapter(mAdapter);
        mAdapter.setList(mNewsList);
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setCategotyItem(NewsCategotyItem categotyItem) {
        this.mCategotyItem = categotyItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter intent = new IntentFilter();
        intent.addAction(HOME_PAGERVIEW_ISREAD_ACTION);
        // The receiver is registered on attach and unregistered on detach, so it only acts while
        // the view is attached and each register has a matching unregister.
        mContext.registerReceiver(broadcastreciver, intent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mContext.unregisterReceiver(broadcastreciver);
    }

    private void init(Context context) {
        inflate(context, R.layout.news_page_view, this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.news_page_view_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    /**
     * Must run after setCategotyItem to include cat_id, and before requestData so the first
     * request carries paging values. Without a category, no cat_id is sent.
     */
    public void initParamsMap() {
        if (mCategotyItem != null) {
            paramHashMap.put("cat_id", mCategotyItem.getCate_id());
        }
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
    }

    private void sendRequest() {
        // The uid is removed when empty so a value from an earlier call is not left in the shared
        // map.
        if (!TextUtils.isEmpty(ZNJApplication.getInstance().uid)) {
            paramHashMap.put("uid", ZNJApplication.getInstance().uid);

        } else {
            paramHashMap.remove("uid");

        }

        HttpRequestUtil.sendHttpPostRequest(mContext, "siteNewsContentApp/list",
                paramHashMap, NewsListResp.class, newsHandler);

        sendCurrentTimeRequest();
    }

    public void requestData() {
        // isInit is set even when no category exists, so only the first call can send a request;
        // setInit(false) re-arms it.
        if (!isInit) {
            isInit = true;
            if (mCategotyItem != null && mCategotyItem != null) {
                ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
                sendRequest();
            }
        }
    }

    private void sendCurrentTimeRequest() {
        HttpRequestUtil.sendHttpGetRequest(mContext, "timeutil/servertimestamp",
                ServerTimeResp.class, serverTimeHandler);
    }

    public class MyBroadCastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the registered action triggers a redraw. The adapter redraws from its
                // current list without a new request.
                if (intent.getAction().equals(HOME_PAGERVIEW_ISREAD_ACTION)) {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    }

}
