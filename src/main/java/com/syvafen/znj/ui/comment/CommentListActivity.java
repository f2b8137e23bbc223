/*
 * Shows a paged, pull-to-refresh list of comments and lets a logged-in user post a comment or a
 * reply. ttype, read from the intent, picks the server paths: "news" uses the commentApp endpoints
 * and sends itemid, any other value uses the tcomment endpoints. Loads and posts share the page
 * counter and commentItems: pull-down resets page to 1, pull-up increments it, commentListHandler
 * replaces or extends the list by page, and repairPage undoes an increment when a load fails. A
 * successful post resets page to 1 and reloads the list.
 */
package com.syvafen.znj.ui.comment;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.response.CommentResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.CommentListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommentListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mListView = null;
    private TextView mNewsTitleView, mNewsTimeView, mNewsAuthorView;

    private CommentListAdapter adapter = null;

    /**
     * 上个界面传过来的评论内容发表时间
     */
    private String newsTime = "";
    /**
     * 上个界面传过来的评论内容标题
     */
    private String newsTitle = "";
    private String author = "";
    private String itemid = "";
    private String ttype = "";
    /**
     * page is 1-based and ppp is the page size; both go into every list request.
     */
    private int page = 1, ppp = 10;
    /**
     * Holds all rows loaded so far; it is replaced on a page-1 load and appended to on later
     * pages.
     */
    private ArrayList<CommentItem> commentItems = new ArrayList<CommentItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ttype must already hold the intent value here; if it is still the initial empty string,
        // the non-news request is sent.
        if ("news".equals(ttype)) {
            newsCommentListRequest();
        } else {
            commentListRequest();
        }
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(CommentListActivity.this, mContext.getString(R.string.comment_more), null, false, true);
        mNewsAuthorView = (TextView) findViewById(R.id.news_author);
        mNewsTimeView = (TextView) findViewById(R.id.news_time);
        mNewsTitleView = (TextView) findViewById(R.id.news_title);
        // author, newsTime and newsTitle must already be filled by getBundle, otherwise the header
        // shows their initial empty strings.
        mNewsAuthorView.setText(author);
        mNewsTimeView.setText(newsTime);
        mNewsTitleView.setText(newsTitle);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.event_comment_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        sendCommentLayout = (LinearLayout) findViewById(R.id.send_comment_layout);
        sendCommentEditText = (EditText) findViewById(R.id.send_comment_edittext);
        sendCommentButton = (Button) findViewById(R.id.send_comment_button);
        //当前界面的最底层的一个布局
        mRootView = (LinearLayout) findViewById(R.id.lhyz_shop_comments_layout);
        // 回复评论布局
        sendCommentPeopleLayout = (LinearLayout) findViewById(R.id.send_comment_people_layout);
        // 回复评论内容编辑框
        sendCommentPeopleEditText = (EditText) findViewById(R.id.send_comment_people_edittext);
        // 回复评论发表按钮
        sendCommentPeopleButton = (Button) findViewById(R.id.send_comment_people_button);
    }

    @Override
    public void bindListener() {
        sendCommentButton.setOnClickListener(this);
        sendCommentPeopleButton.setOnClickListener(this);
        editTextListener();
        mRootViewListener();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 1, so the next success replaces commentItems
                // instead of appending.
                page = 1;
                if ("news".equals(ttype)) {
                    newsCommentListRequest();
                } else {
                    commentListRequest();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is advanced before the request; if the load fails, repairPage steps it back
                // so the next pull asks for the same page again.
                page++;
                if ("news".equals(ttype)) {
                    newsCommentListRequest();
                } else {
                    commentListRequest();
                }
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.comment_list_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new CommentListAdapter(CommentListActivity.this, new CommentListAdapter.ReplyComment() {
            @Override
            public void reply(CommentItem commentItem) {
                replyClick(commentItem);
            }
        });
        mListView.setAdapter(adapter);
        // Binds whatever commentItems holds now; later loads rebind through commentListHandler.
        setAdapter();
    }

    public void setAdapter() {
        adapter.setList(commentItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getBundle() {
        // An absent extra comes back null, and a null ttype takes the non-news branch everywhere
        // it is checked.
        ttype = getIntent().getStringExtra("ttype");
        newsTime = getIntent().getStringExtra("news_time");
        newsTitle = getIntent().getStringExtra("news_title");
        author = getIntent().getStringExtra("author");
        itemid = getIntent().getStringExtra("itemid");
    }

    /**
     * 其他的评论列表的请求
     */
    private void commentListRequest() {
        // Unlike the news request, no itemid is sent, so the list is chosen by ttype alone.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("ttype", ttype);
        reqMap.put("page", page);
        reqMap.put("ppp", ppp);
        HttpRequestUtil.sendHttpPostRequest(this, "tcomment/commentlist", reqMap, CommentResp.class, commentListHandler);
    }

    /**
     * 新闻的评论列表的请求
     */
    private void newsCommentListRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("itemid", itemid);
        reqMap.put("ttype", ttype);
        reqMap.put("page", page);
        reqMap.put("ppp", ppp);
        HttpRequestUtil.sendHttpPostRequest(this, "commentApp/getCommentList", reqMap, CommentResp.class, commentListHandler);
    }

    /**
     * 评论列表的数据回调
     */
    private NetHandler commentListHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Stops the pull indicator before dispatching to super, so it ends whichever outcome
            // follows.
            mPullToRefreshListView.onRefreshComplete();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            CommentResp resp = (CommentResp) msg.obj;
            // A null list is treated as an empty page, so a page-1 load with no data clears the
            // list.
            ArrayList<CommentItem> items = resp.getData().getList();
            if (items == null) {
                items = new ArrayList<CommentItem>();
            }
            // Example: page 1 returns 10 items and commentItems becomes that list; page 2 then
            // returns 4 and commentItems grows to 14.
            if (page == 1) {
                commentItems.clear();
                commentItems = items;
            } else if (page > 1) {
                commentItems.addAll(items);
            }
            adapter.setList(commentItems);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Rebinds the unchanged list, so the rows stay as they were before the failed load.
            adapter.setList(commentItems);
            adapter.notifyDataSetChanged();
            // 修复当前页码
            repairPage();
            showToast(errMsg);
        }

        @Override
        public void netTimeout() {
            // Timeouts, network errors and other errors roll the page back the same way onFailed
            // does.
            super.netTimeout();
            // 修复当前页码
            repairPage();
        }

        @Override
        public void networkErr() {
            super.networkErr();
            // 修复当前页码
            repairPage();
        }

        @Override
        public void otherErr() {
            super.otherErr();
            // 修复当前页码
            repairPage();
        }
    };

    /**
     * 请求失败后修复当前页码（即在上拉加载的时候，如果失败，则当前页码减1（复位））
     */
    private void repairPage() {
        // Example: a pull-up from page 2 to 3 that fails sets page back to 2, so the next pull-up
        // asks for page 3 again; a failed page-1 load stays at 1, and the second check keeps page
        // from going below 1.
        if (page > 1) {
            page--;
        }
        if (page < 1) {
            page = 1;
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // Nothing is posted unless LoginUtil reports a logged-in user.
        if (LoginUtil.isLogin(mContext, true)) {
            String commentContent = "";
            switch (view.getId()) {
                case R.id.send_comment_button:        //发表评论按钮
                    // The main send button clears replyId, so the post is a new comment; the reply
                    // button keeps whatever replyId holds and so posts a reply to that comment.
                    replyId = "";
                    commentContent = sendCommentEditText.getText().toString().trim();
                    break;
                case R.id.send_comment_people_button:   //评论回复别人的发表按钮
                    commentContent = sendCommentPeopleEditText.getText().toString().trim();
                    break;
            }
            // The content is trimmed first, so input of only spaces counts as empty and is not
            // sent.
            if (StringUtil.isEmpty(commentContent)) {
                showToast("请输入评论内容");
            } else {
                hideSoftInputFromWindow(sendCommentEditText);
                // The news path takes no reply id, so text from the reply box is posted as a plain
                // news comment.
                if ("news".equals(ttype)) {
                    sendNewsCommentRequest(commentContent);
                } else {
                    sendCommentRequest(commentContent, replyId);
                }
            }
        }
    }

    /**
     * 发表评论，或对评论列表的评论进行回复
     *
     * @param content   评论内容
     * @param commentId 被回复的评论id，为空时直接发表评论
     */
    private void sendCommentRequest(String content, String commentId) {
        ProgressUtil.showProgressDialog(this, "正在发表回复...");
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        reqMap.put("content", content);
        reqMap.put("ttype", ttype);
        // to_commid is left out when commentId is empty, which makes the request a new comment
        // instead of a reply.
        if (!StringUtil.isEmpty(commentId)) {
            reqMap.put("to_commid", commentId);
        }
        HttpRequestUtil.sendHttpPostRequest(this, "tcomment/comment", reqMap, CommonResp.class, sendCommentHandler);
    }

    /**
     * 发表新闻评论
     */
    private void sendNewsCommentRequest(String content) {
        ProgressUtil.showProgressDialog(this, "正在发表评论...");
        Map<String, Object> reqMap = LoginUtil.getCheckLoginParams();
        reqMap.put("content", content);
        reqMap.put("itemid", itemid);
        reqMap.put("ttype", ttype);
        // Unlike sendCommentRequest, the news post also carries itemid and the application's uid
        // along with the login parameters.
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "commentApp/addComment", reqMap, CommonResp.class, sendCommentHandler);
    }

    /**
     * 评论发表的数据回调
     */
    private NetHandler sendCommentHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog before dispatching, so it closes whatever the outcome.
            ProgressUtil.dismissProgressDialog();
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            showToast("评论成功");
            reSetEditText();
            // Resetting page to 1 makes the reload replace the whole list, so the new comment
            // shows up with the first page.
            page = 1;
            if ("news".equals(ttype)) {
                newsCommentListRequest();
            } else {
                commentListRequest();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The typed text is kept on failure, since reSetEditText runs only on success.
            showToast(errMsg);
        }


    };

}
