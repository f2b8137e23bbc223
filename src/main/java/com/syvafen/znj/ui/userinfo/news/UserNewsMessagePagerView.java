/*
 * Shows a paged, pull-to-refresh list of the user's forum private messages and opens a
 * conversation screen when a row is tapped. Each constructor inflates the layout, wires the
 * listeners, attaches the adapter to the shared forumMyMessageItemList and seeds paramHashMap with
 * page, ppp and uid. requestData or a pull gesture then posts those parameters through
 * ForumHttpRequestUtil, and the reply arrives on mHandler. mHandler passes the items to
 * handlePageList, which replaces the list on page 1 and appends to it on later pages. pageNum is
 * the paging state that both the pull callbacks and handlePageList read.
 */
package com.syvafen.znj.ui.userinfo.news;

import android.annotation.SuppressLint;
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
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageItem;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageListAdapter;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumMessageListResp;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserNewsMessagePagerView extends LinearLayout implements AdapterView.OnItemClickListener {
    private Context mContext;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * Page currently requested; a pull-down resets it to 1 and a pull-up increments it before the
     * request is sent.
     */
    private int pageNum = 1;
    /**
     * Items per page, sent as ppp and also used to decide whether another page may exist.
     */
    private int pageSize = 10;
    /**
     * Request parameters reused by every sendRequest call, so the page entry must be updated
     * before each send.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /**
     * Backing list shared with the adapter; handlePageList changes it in place rather than
     * replacing it.
     */
    private ArrayList<ForumMyMessageItem> forumMyMessageItemList = new ArrayList<ForumMyMessageItem>();
    private ForumMyMessageListAdapter mAdapter;
    
    /**
     * init must run before bindListener and initAdapter because both use the list views it looks
     * up.
     */
    public UserNewsMessagePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        bindListener();
        initAdapter();
        initParamsMap();
    }

    public UserNewsMessagePagerView(Context context) {
        super(context);
        mContext = context;
        init(context);
        bindListener();
        initAdapter();
        initParamsMap();
    }

    public void bindListener() {
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting at page 1 makes handlePageList clear the old rows when the reply
                // arrives.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fewer items than a full page means the last page is already loaded
                if (forumMyMessageItemList.size() < pageNum * pageSize) {
                    // No request is sent on this branch, so the refresh indicator has to be closed
                    // here; with pageNum 2 the threshold is 20, so 17 items stops paging.
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    // A full set, such as exactly 10 items after page 1, means another page may
                    // exist, so page 2 is requested.
                    pageNum++;
                    paramHashMap.remove("page");
                    paramHashMap.put("page", pageNum);
                    sendRequest();
                }
            }
        });
    }

    public void initAdapter() {
        // Rebuilding and reattaching the adapter is also how handlePageList resets the view when
        // the first page comes back empty.
        mAdapter = new ForumMyMessageListAdapter(mContext);
        mAdapter.setList(forumMyMessageItemList);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * An empty later page leaves the list and pageNum as they are; with 20 items and pageNum now
     * 3, 20 < 30, so further pull-ups stop sending requests.
     */
    protected void handlePageList(ArrayList<ForumMyMessageItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                forumMyMessageItemList.clear();
            }
            forumMyMessageItemList.addAll(list);
            mAdapter.setList(forumMyMessageItemList);
            mAdapter.notifyDataSetChanged();
        } else {
            if (pageNum == 1) {
                forumMyMessageItemList.clear();
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Receives the list reply; the progress dialog and refresh indicator are closed first whatever
     * the outcome. Codes 2000, 500 and -1 only show a toast, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case 1000:
                    // A success whose payload is null or not a ForumMessageListResp leaves the
                    // list unchanged.
                    if (msg.obj != null && msg.obj instanceof ForumMessageListResp) {
                        ForumMessageListResp resp = (ForumMessageListResp) msg.obj;
                        ArrayList<ForumMyMessageItem> list = resp.getForumMyMessageItemList();
                        handlePageList(list);
                    }
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };
    
    /**
     * The uid is read from the application instance once, when the constructor runs, and stored in
     * the map.
     */
    private void initParamsMap() {
        pageNum = 1;
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
    }
    
    /**
     * Posts the current paramHashMap; the response is delivered to mHandler.
     */
    private void sendRequest() {
        String url = "https://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=mypm";
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap, ForumMessageListResp.class, mHandler);
    }

    /**
     * Opens the conversation screen for the tapped row, passing its uname as the title and its
     * touid.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Skip the pull-to-refresh header row
        position = position - 1;
        if (forumMyMessageItemList != null && forumMyMessageItemList.size() > position) {
            Intent intent = new Intent(mContext, ForumMyMessageInfoActivity.class);
            intent.putExtra("title", forumMyMessageItemList.get(position).uname);
            intent.putExtra("touid", forumMyMessageItemList.get(position).touid);
            mContext.startActivity(intent);
        }
    }
    
    private void init(Context context) {
        inflate(context, R.layout.user_news_message_pager_view, this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.forum_my_message_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }
    
    /**
     * Shows a loading dialog, which mHandler dismisses, and fetches whichever page pageNum
     * currently holds.
     */
    public void requestData(){
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        sendRequest();
    }
    
    /**
     * Handles a delete reply: when the response error field equals "200", the row at
     * detelePosition is removed if that index is still inside the list, and the list is handed to
     * the adapter again.
     */
    @SuppressLint("HandlerLeak")
    private Handler mDeleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CommonResp) {
                        CommonResp resp = (CommonResp) msg.obj;
                        String ret = resp.getError();
                        if ("200".equals(ret)) {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                            if (forumMyMessageItemList != null && forumMyMessageItemList.size() > detelePosition) {
                                forumMyMessageItemList.remove(detelePosition);
                                mAdapter.setList(forumMyMessageItemList);
                            }
                        } else {
                            Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };
    
    /**
     * Index of the row that mDeleteHandler removes.
     */
    private int detelePosition;
    
    
}
