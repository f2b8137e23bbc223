/*
 * Shows the signed-in user's private-message conversations in a pull-to-refresh list, loaded page
 * by page from the forum's mypm endpoint. onCreate fills the shared paramHashMap with page, ppp
 * and uid and sends the first request; pull-down resets the page to 1, pull-up advances it, and
 * both reuse the same map through sendRequest. mHandler receives the result code: 1000 carries a
 * ForumMessageListResp whose items handlePageList replaces or appends, while -1, 500 and 2000 show
 * an error toast and undo a page advance. Tapping a row opens ForumMyMessageInfoActivity;
 * long-pressing confirms, then posts deletepm, and mDeleteHandler removes the row locally on
 * success.
 */
package com.syvafen.znj.ui.forum.my.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumMessageListResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ForumMyMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{

    private ListView mListView;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Page of the most recent request, starting at 1; handlePageList reads it to decide whether
     * new rows replace the list or are appended to it.
     */
    private int pageNum = 1;
    /**
     * Sent as the ppp parameter, so each page asks for at most 10 conversations.
     */
    private int pageSize = 10;
    /**
     * Parameters shared by every list request; only the "page" entry changes between calls, and
     * the uid is fixed once by initParamsMap.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    private ForumMyMessageListAdapter mAdapter;
    /**
     * The adapter is handed this same list object, so the click and delete handlers index into
     * exactly what is displayed, offset by one from the ListView position.
     */
    private ArrayList<ForumMyMessageItem> forumMyMessageItemList = new ArrayList<ForumMyMessageItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initParamsMap();
        // The dialog is dismissed in mHandler whatever the reply code, so it never outlives the
        // first request.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequest();
    }

    @Override
    public void initViews()
    {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.forum_my_message_title), null, false, true);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.forum_my_message_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void bindListener()
    {
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Restarting at page 1 makes handlePageList clear the old rows instead of
                // appending duplicates.
                pageNum = 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // If this page fails, mHandler steps pageNum back, so the next pull-up asks for
                // the same page again: at page 2, a failed request for page 3 returns pageNum to 2
                // and the next pull-up requests 3 once more.
                pageNum = pageNum + 1;
                paramHashMap.remove("page");
                paramHashMap.put("page", pageNum);
                sendRequest();
            }
        });
    }

    @Override
    public int getActivityLayout()
    {
        return R.layout.forum_my_message_activity;
    }

    @Override
    public void getBundle()
    {
    }

    @Override
    public void initAdapter()
    {
        // A fresh adapter is bound to the shared list; handlePageList calls this again to reset
        // the view when page 1 comes back empty.
        mAdapter = new ForumMyMessageListAdapter(mContext);
        mAdapter.setList(forumMyMessageItemList);
        mListView.setAdapter(mAdapter);
    }

    protected void handlePageList(ArrayList<ForumMyMessageItem> list)
    {
        // A non-empty page 1 replaces all rows, while any later page is appended after the rows
        // already shown.
        if (!ListUtil.isEmpty(list))
        {

            if (pageNum == 1)
            {
                forumMyMessageItemList.clear();
            }

            forumMyMessageItemList.addAll(list);
            mAdapter.setList(forumMyMessageItemList);
            mAdapter.notifyDataSetChanged();

        }
        else
        {
            // An empty page 1 means there are no conversations, so the list is cleared and the
            // user is told; an empty later page leaves both the rows and pageNum unchanged.
            if (pageNum == 1)
            {
                forumMyMessageItemList.clear();
                initAdapter();
                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }

    }

    private void initParamsMap()
    {
        pageNum = 1;
        // Initial request state: first page, page size and the signed-in user's uid taken from the
        // application object.
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
    }

    private void sendRequest()
    {
        // The reply arrives on mHandler, with the status in msg.what and, for code 1000, the
        // parsed ForumMessageListResp in msg.obj.
        ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=mypm",
                paramHashMap, ForumMessageListResp.class, mHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Both the loading dialog and the pull-to-refresh animation are ended first, so every
            // outcome, including unknown codes, leaves the list usable.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // The three failure codes undo the page advance made by a pull-up, but pageNum never
            // drops below 1.
            if ((msg.what == -1 || msg.what == 500 || msg.what == 2000) && pageNum > 1)
            {
                pageNum--;
            }

            switch (msg.what)
            {
                case 1000:
                    // A success code without a ForumMessageListResp object is ignored, leaving the
                    // list and pageNum as they were.
                    if (msg.obj != null && msg.obj instanceof ForumMessageListResp)
                    {
                        ForumMessageListResp resp = (ForumMessageListResp) msg.obj;
                        ArrayList<ForumMyMessageItem> list = resp.getForumMyMessageItemList();
                        handlePageList(list);
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The ListView position is turned into an index into forumMyMessageItemList by subtracting
        // one.
        position = position - 1;
        if (forumMyMessageItemList != null && forumMyMessageItemList.size() > position)
        {
            Intent intent = new Intent(mContext, ForumMyMessageInfoActivity.class);
            // The conversation screen receives the other party's name as its title and their uid
            // to load the messages.
            intent.putExtra("title", forumMyMessageItemList.get(position).uname);
            intent.putExtra("touid", forumMyMessageItemList.get(position).touid);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The index is kept in a field because both the confirm button and the later delete reply
        // in mDeleteHandler need it.
        detelePosition = position - 1;
        if (forumMyMessageItemList != null && forumMyMessageItemList.size() > detelePosition)
        {
            showDeleteDialog();
        }
        // Returning true consumes the long press, so the same touch does not also open the
        // conversation.
        return true;
    }

    private void showDeleteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // A local map that shadows the paging field, so a delete never alters the
                // parameters used for list pages.
                HashMap<String, Object> paramHashMap = new HashMap<>();
                // The conversation to delete is identified by the other party's uid, not by plid
                // or pmid.
                paramHashMap.put("deletepm_deluid", forumMyMessageItemList.get(detelePosition).touid);
                ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                ForumHttpRequestUtil.sendHttpPostRequest(mContext,
                        "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=deletepm",
                        paramHashMap, CommonResp.class, mDeleteHandler);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Row chosen for deletion, written on each long press and read again when the delete reply
     * arrives; a new long press before that reply changes which row gets removed.
     */
    private int detelePosition;

    @SuppressLint("HandlerLeak")
    private Handler mDeleteHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();

            switch (msg.what)
            {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CommonResp)
                    {
                        CommonResp resp = (CommonResp) msg.obj;
                        String error = resp.getError();
                        // Success is judged by the server's error field equalling "200", not by
                        // msg.what alone; any other value only shows a failure toast.
                        if ("200".equals(error))
                        {
                            showToast("删除成功");
                            // The range is checked again because the list may have been refreshed
                            // or shortened while the request was in flight.
                            if (forumMyMessageItemList != null && forumMyMessageItemList.size() > detelePosition)
                            {
                                forumMyMessageItemList.remove(detelePosition);
                                mAdapter.setList(forumMyMessageItemList);

                            }
                        }
                        else
                        {
                            showToast("删除失败");
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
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

}
