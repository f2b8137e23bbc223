/*
 * Shows the current user's forum replies in a pull-to-refresh list, ten at a time. onCreate fills
 * the shared paramHashMap with page, ppp and uid, shows a loading dialog and posts the request.
 * Pulling down resets the page to 1, pulling up moves to the next page, and both resend the same
 * map. Replies come back to mHandler, which closes the dialog and the refresh, moves pageNum back
 * on failure codes, and passes a successful result to handlePageList. Tapping a row opens the post
 * detail screen.
 */
package com.syvafen.znj.ui.forum.my.reply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumReplyListResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 论坛我的回复
 */
public class ForumMyReplyActivity extends BaseActivity implements AdapterView.OnItemClickListener {   
    /* 分页：启始页数 */
    private int pageNum = 1;
    /* 分页：单页最大记录数 */
    private int pageSize = 10;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ForumMyReplyListAdapter mAdapter;
    /** 请求字段列表 */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /** 回复列表数据 */
    private ArrayList<ForumMyReplyItem> forumMyFavoriteItemList = new ArrayList<ForumMyReplyItem>();

    /**
     * initParamsMap has to run before sendRequest, because the request reads paramHashMap as it
     * stands; the dialog shown here is closed by mHandler on whatever reply comes back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initParamsMap();
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequest();
    }

    @Override
    public void getBundle() {
        
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.forum_my_reply_title), null, false, true);

        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.forum_my_favorite_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(this);
        
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again at page 1; paramHashMap is the one map every request
                // reads, so changing its page entry is all sendRequest needs.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNum advances before the reply arrives; an error reply rolls it back, but an
                // empty page does not, so the next pull-up then asks for the page after it.
                pageNum++;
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
        mAdapter = new ForumMyReplyListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setList(forumMyFavoriteItemList);
    }
    
    /**
     * 处理分页列表数据
     */
    protected void handlePageList(ArrayList<ForumMyReplyItem> itemList) {
        // A non-empty page replaces the list when it is page 1 (a refresh) and is appended
        // otherwise, e.g. ten items on page 2 grow the list from 10 to 20.
        if (!ListUtil.isEmpty(itemList)) {
            if (pageNum == 1) {
                forumMyFavoriteItemList.clear();
            }
            
            forumMyFavoriteItemList.addAll(itemList);
            mAdapter.setList(forumMyFavoriteItemList);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty page 1 empties the list, rebuilds the adapter through initAdapter and shows
            // the no-data toast; an empty later page leaves the list and screen as they are.
            if (pageNum == 1) {
                forumMyFavoriteItemList.clear();
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Fills the starting request: page 1, ppp set to pageSize (10), and the user's uid from the
     * application instance; ForumJsonDataRequest sends these as form fields.
     */
    private void initParamsMap() {
        pageNum = 1;
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
    }
    
    /**
     * 发送POST请求
     */
    private void sendRequest() {
        // Each call posts the current paramHashMap; ForumJsonDataRequest parses the reply into
        // ForumReplyListResp and reports it to mHandler by message code.
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "http://bbs.forum-host.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=myreply", 
                paramHashMap, ForumReplyListResp.class, mHandler);
    }
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Every reply, success or failure, closes the loading dialog and stops the refresh
            // spinner.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // -1, 500 and 2000 are the failure codes handled below; for them a pull-up's increment
            // is undone, e.g. a failed request for page 3 leaves pageNum at 2 so the next pull-up
            // asks for 3 again, while page 1 is never lowered.
            if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
                pageNum--;
            }
            
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // 1000 carries the parsed response in obj; anything other than a
                    // ForumReplyListResp is ignored.
                    if (msg.obj != null && msg.obj instanceof ForumReplyListResp) {
                        ForumReplyListResp resp = (ForumReplyListResp)msg.obj;
                        ArrayList<ForumMyReplyItem> itemList = resp.getForumMyReplyItemList();
                        handlePageList(itemList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is counted with the pull-to-refresh header, hence position - 1. The started
        // screen reads the post by the fid and tid extras.
        if (forumMyFavoriteItemList != null && forumMyFavoriteItemList.size() > position - 1) {
            Intent intent = new Intent();
            intent.putExtra("fid", forumMyFavoriteItemList.get(position - 1).fid);
            intent.putExtra("tid", forumMyFavoriteItemList.get(position - 1).tid);
            intent.setClass(mContext, ForumDetailWebViewActivity.class);
            mContext.startActivity(intent);
        }
    }
}
