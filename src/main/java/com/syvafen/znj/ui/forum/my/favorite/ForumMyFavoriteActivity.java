/*
 * Shows the logged-in user's favorited forum threads in a pull-to-refresh list, fetched page by
 * page with a POST request. The request parameters live in one map holding page, page size and
 * uid. Pulling down resets to page 1, pulling up advances the page, and each pull resends the same
 * map. Responses arrive on mHandler, which stops the progress and refresh indicators, steps the
 * page back on failure and passes success data to handlePageList, which replaces or extends the
 * backing list. Tapping a row opens the thread detail with its fid and tid.
 */
package com.syvafen.znj.ui.forum.my.favorite;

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
import com.syvafen.znj.ui.forum.response.ForumFavoriteListResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏
 */
public class ForumMyFavoriteActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private ForumMyFavoriteListAdapter mAdapter;

    /**
     * Current page, starting at 1; it is raised before a request is sent and lowered again when
     * that page fails or comes back empty.
     */
    private int pageNum = 1;
    /**
     * Sent as ppp, the number of items requested per page.
     */
    private int pageSize = 10;

    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    /**
     * Backing list shared with the adapter through setList; handlePageList changes it in place.
     */
    private ArrayList<ForumMyFavoriteItem> forumMyFavoriteItemList = new ArrayList<ForumMyFavoriteItem>();

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // Undoes the step made by onPullUpToRefresh when the request fails. After pulling up
            // to page 3 and getting 500, pageNum returns to 2, so the next pull asks for page 3
            // again; page 1 is never lowered.
            if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1) {
                pageNum--;
            }
            switch (msg.what) {
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // Only a ForumFavoriteListResp payload is handled; a null or different object
                    // is ignored and the list stays unchanged.
                    if (msg.obj != null && msg.obj instanceof ForumFavoriteListResp) {
                        ForumFavoriteListResp mForumFavoriteListResp = (ForumFavoriteListResp) msg.obj;
                        ArrayList<ForumMyFavoriteItem> forumMyFavoriteItemList = mForumFavoriteListResp.forumMyFavoriteItemList;
                        handlePageList(forumMyFavoriteItemList);
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParamsMap();
        // The dialog shown here is dismissed by mHandler when any response message arrives.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequest();
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.forum_my_favorite_title), null, false, true);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.forum_my_favorite_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void bindListener() {
        mListView.setOnItemClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Replacing the page key keeps ppp and uid in the map, so the refresh resends the
                // same query starting from page 1.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before sending; mHandler or handlePageList steps back if this page
                // fails or is empty.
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
    public void getBundle() {
    }

    @Override
    public void initAdapter() {
        // Builds a new adapter over the shared list and attaches it; handlePageList calls this
        // again when page 1 comes back empty, so the list shows no rows.
        mAdapter = new ForumMyFavoriteListAdapter(mContext);
        mAdapter.setList(forumMyFavoriteItemList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The parameter hides the field, hence the this qualifier on the backing list. A non-empty
     * page 1 replaces the list, and a later non-empty page appends to it. An empty page 1 clears
     * the list and shows a no-data toast, while an empty later page only steps pageNum back, so
     * the rows already shown stay visible.
     */
    protected void handlePageList(ArrayList<ForumMyFavoriteItem> forumMyFavoriteItemList) {
        if (!ListUtil.isEmpty(forumMyFavoriteItemList)) {
            if (pageNum == 1) {//清空列表
                this.forumMyFavoriteItemList.clear();
            }
            this.forumMyFavoriteItemList.addAll(forumMyFavoriteItemList);
            mAdapter.setList(this.forumMyFavoriteItemList);
        } else {
            if (pageNum == 1) {
                this.forumMyFavoriteItemList.clear();
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            } else {
                pageNum--;
            }
        }
    }

    /**
     * 初始化参数
     */
    private void initParamsMap() {
        pageNum = 1;
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        // uid is read from the application once, here, and the map keeps that value for every
        // later page.
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
    }

    /**
     * 发送网络请求
     */
    private void sendRequest() {
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=myfavthread",
                paramHashMap, ForumFavoriteListResp.class, mHandler);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占一个位置
        if (forumMyFavoriteItemList != null && forumMyFavoriteItemList.size() > (position - 1)) {
            Intent intent = new Intent();
            intent.putExtra("fid", forumMyFavoriteItemList.get(position - 1).fid);
            intent.putExtra("tid", forumMyFavoriteItemList.get(position - 1).tid);
            intent.setClass(mContext, ForumDetailWebViewActivity.class);
            mContext.startActivity(intent);
        }
    }
}
