/*
 * Shows a paged, pull-to-refresh list of pushed notification messages; tapping a row opens its
 * target through CommonAdUtil and marks it read. requestData loads only while isInit is false, and
 * both it and the pull callbacks post paramHashMap to the list endpoint. Replies go to
 * newsListHandler, which hands the items to handlePageList. The constructors never call
 * initParamsMap, so the caller must do so before the first request for currentPage and pageSize to
 * be sent.
 */
package com.syvafen.znj.ui.userinfo.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.response.MessageListResp;
import com.syvafen.znj.ui.comment.CommonAdUtil;
import com.syvafen.znj.ui.userinfo.adapter.UserNewsAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class UserNewsPagerView extends LinearLayout implements AdapterView.OnItemClickListener {
    private Context mContext;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private UserNewsAdapter mAdapter;
    /**
     * Guards requestData so the first load happens once; setInit(false) allows another.
     */
    private boolean isInit = false;
    private int pageNum = 1;
    private int pageSize = 10;
    private int msgType = 1;
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /**
     * Backing list shared with the adapter; handlePageList clears it on page 1 and appends on
     * later pages.
     */
    private ArrayList<UserNewsListItem> newsList = new ArrayList<UserNewsListItem>();

    public UserNewsPagerView(Context context) {
        super(context);
        mContext = context;
        init(context);
        bindListener();
        initAdapter();
    }

    public UserNewsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        bindListener();
        initAdapter();
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    /**
     * Resets pageNum to 1 as well as filling in the paging parameters.
     */
    public void initParamsMap() {
        pageNum = 1;
        paramHashMap.put("currentPage", pageNum);
        paramHashMap.put("pageSize", pageSize);
    }

    /**
     * With 20 items loaded and pageNum at 3, an empty reply changes nothing, and since 20 < 30
     * later pull-ups send no request.
     */
    protected void handlePageList(ArrayList<UserNewsListItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                newsList.clear();
            }
            newsList.addAll(list);
            mAdapter.setList(newsList);
            mAdapter.notifyDataSetChanged();
        } else {
            if (pageNum == 1) {
                newsList.clear();
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a loading dialog that newsListHandler dismisses when the reply arrives.
     */
    public void requestData() {
        if (!isInit) {
            isInit = true;
            ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
            sendRequest();
        }
    }

    private void init(Context context) {
        inflate(context, R.layout.forum_page_view, this);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.page_view_list);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    /**
     * Closes the dialog and refresh indicator for every reply; codes 2000, 500 and -1 show a toast
     * and other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler newsListHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof MessageListResp) {
                        MessageListResp resp = (MessageListResp) msg.obj;
                        // The items come from the public messageList field of the response.
                        ArrayList<UserNewsListItem> list = resp.messageList;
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

    private void sendRequest() {
        String url = "ecsMsgPushData/list";
        HttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap, MessageListResp.class, newsListHandler);
    }

    /**
     * Marks one message read on the server; the reply goes to a plain Handler whose handleMessage
     * does nothing, so the result is not acted on.
     */
    private void sendMessageStatusRequest(String msgId) {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("id", msgId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsMsgPushData/read", paramHashMap, MessageListResp.class, new Handler());
    }

    private void bindListener() {
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum = 1;
                // put replaces the previous currentPage value in the map.
                paramHashMap.put("currentPage", pageNum);
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fewer items than a full page means the last page is already loaded
                if (newsList.size() < pageNum * pageSize) {
                    // With pageNum 2 and 15 items, 15 < 20 means the last page is in, so the
                    // indicator is closed without a request.
                    mPullToRefreshListView.postDelayed(new Runnable() {
                        public void run() {
                            mPullToRefreshListView.onRefreshComplete();
                        }
                    }, 500);
                } else {
                    pageNum++;
                    paramHashMap.put("currentPage", pageNum);
                    sendRequest();
                }
            }
        });
    }

    /**
     * Called from the constructors and again by handlePageList to clear the view when the first
     * page is empty.
     */
    private void initAdapter() {
        mAdapter = new UserNewsAdapter(mContext);
        mAdapter.setList(newsList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Subtracting the header count maps the list position to an index in newsList.
        position = position - mListView.getHeaderViewsCount();
        if (newsList != null && newsList.size() > position) {
            UserNewsListItem item = newsList.get(position);
            AdItem adItem = new AdItem();
            // A linkType of "0" gives inlink "0"; any other value, including null, gives "1".
            adItem.inlink = "1";
            if ("0".equals(item.linkType)) {
                adItem.inlink = "0";
            }
            adItem.itemid = item.resourceId;
            adItem.advname = item.title;
            adItem.linkurl = item.linkUrl;
            adItem.linkTo = item.linkTo;
            adItem.linkModid = item.linkModule;

            CommonAdUtil.showAdInfo(mContext, adItem);

            // Only an item whose isRead is "0" triggers the server call, but the local flag is set
            // to "1" either way and the list is handed back to the adapter.
            if ("0".equals(item.isRead)) {
                sendMessageStatusRequest(item.msgId);
            }
            item.isRead = "1";
            mAdapter.setList(newsList);
        }
    }
}
