/*
 * Shows the threads of one forum board in a pull-to-refresh list, with pinned threads in a nested
 * list placed as the list header, and lets the user post to the board or follow and unfollow it.
 * onCreate adds the header, attaches both adapters, fills the shared paramHashMap and sends the
 * first request. Pulls change only the page entry of that map and resend it. postHandler applies
 * each reply: it updates the follow state and the pinned list, then hands the normal rows to
 * handlePageList. Following and unfollowing use two separate requests whose handlers update
 * isFavorited and the button.
 */
package com.syvafen.znj.ui.forum.module.sub;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.ForumPublishActivity;
import com.syvafen.znj.ui.forum.item.ForumPostItem;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumModuleSubListResp;
import com.syvafen.znj.ui.forum.response.ForumReplyResp;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 论坛板块列表界面
 */
public class ForumModuleSubListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 下拉刷新的listview
     */
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * 下拉刷新listview中的listview
     */
    private ListView mListView;

    /**
     * 加载页数
     */
    private int pageNum = 1;

    /**
     * 每次请求加载多少条
     */
    private int pageSize = 10;

    /**
     * 列表Adapter
     */
    private ForumModuleSubListAdapter forumModuleSubListAdapter;

    /**
     * listView的头部中的listView的Adapter
     */
    private ForumModuleTopListAdapter forumModuleTopListAdapter;

    /**
     * 头部的listView
     */
    private MyListView mHeaderListView;

    /**
     * 置顶列表
     */
    private ArrayList<ForumModuleSubItem> topList = new ArrayList<ForumModuleSubItem>();

    /**
     * 数据列表
     */
    private ArrayList<ForumModuleSubItem> forumModuleSubItemList = new ArrayList<ForumModuleSubItem>();

    /**
     * 版块id
     */
    private String fid = "";

    /**
     * 版块名称
     */
    private String title = "";

    /**
     * 是否是发帖过来的
     */
    private boolean isFromPublish;

    /**
     * 右侧发帖按钮
     */
    private View rightView;

    /**
     * 关注布局
     */
    private View attentionLayout;

    /**
     * 关注图标
     */
    private ImageView attentionImageView;

    /**
     * 关注文字
     */
    private TextView attentionTextView;

    /**
     * 收藏id
     */
    private String isFavorited = "";

    /**
     * 请求参数
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * The steps below use mListView and mHeaderListView, so initViews must already have assigned
     * mListView before they run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //添加头部listView
        addHeaderView();
        // initMyAdapter sets mListView's adapter, so the header has to be added first; ListView on
        // older Android releases rejects addHeaderView after setAdapter.
        initMyAdapter();
        initParamsMap();
        // postHandler dismisses this dialog on every reply, success or error; pull refreshes do
        // not show it.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequest();
    }

    /**
     * 显示关注状态
     */
    protected void showFavoritedView() {
        if(!StringUtil.isEmpty(isFavorited) && !"0".equals(isFavorited)){
            attentionImageView.setImageResource(R.drawable.forum_module_attention_cancel);
            attentionTextView.setText("取消关注");
        }else{
            attentionImageView.setImageResource(R.drawable.forum_module_attention_add);
            attentionTextView.setText("关注此版块");
        }
    }

    /**
     * 初试化参数
     */
    public void initParamsMap() {
        // getStringExtra returns null when the extra is absent, so in that case the fid key is
        // left out of the request instead of being sent as null.
        if (fid != null) {
            paramHashMap.put("fid", fid);
        }
        // page and ppp start as 1 and 10. Afterwards only the page entry is replaced, and every
        // list request reuses this same map instance.
        paramHashMap.put("page", pageNum);
        paramHashMap.put("ppp", pageSize);
    }

    /**
     * 添加头部的listView
     */
    private void addHeaderView() {
        // Inflated with a null parent, so the header's root layout params are not resolved against
        // the list.
        View headerView = LayoutInflater.from(mContext).inflate(
                R.layout.forum_module_sub_listview_header, null);
        mHeaderListView = (MyListView) headerView
                .findViewById(R.id.forum_module_sub_header_listview);
        // The header is a whole layout holding its own list of pinned threads, so the pinned rows
        // scroll together with the main list.
        mListView.addHeaderView(headerView);

        mHeaderListView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions here come from the nested list and index topList directly,
                        // because the top adapter was given that same list; the size check skips
                        // positions outside it.
                        if (topList != null && topList.size() > position) {
                            Intent intent = new Intent(mContext, ForumDetailWebViewActivity.class);
                            intent.putExtra("fid", fid);
                            intent.putExtra("tid", topList.get(position).tid);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * 初试化自定义adapter
     */
    private void initMyAdapter() {
        // Both adapters start empty, and postHandler later fills them through setList.
        forumModuleTopListAdapter = new ForumModuleTopListAdapter(mContext);
        mHeaderListView.setAdapter(forumModuleTopListAdapter);

        forumModuleSubListAdapter = new ForumModuleSubListAdapter(mContext);
        mListView.setAdapter(forumModuleSubListAdapter);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.forum_module_sub_list_activity;
    }

    @Override
    public void getBundle() {
        // initViews uses title and isFromPublish, so these extras must be read before it runs.
        fid = getIntent().getStringExtra("fid");
        title = getIntent().getStringExtra("title");
        // Defaults to false, so the post button stays visible unless the caller sets this flag.
        isFromPublish = getIntent().getBooleanExtra("isFromPublish", false);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, title, "发帖", false, false);
        rightView = findViewById(R.id.common_title_right);
        // When the screen is opened from the publish flow, the post button is made INVISIBLE. It
        // keeps its space in the title bar but receives no taps.
        if (isFromPublish) {
            rightView.setVisibility(View.INVISIBLE);
        }

        attentionLayout = findViewById(R.id.forum_module_sub_attention_layout);
        attentionImageView = (ImageView) findViewById(R.id.forum_module_sub_attention_imageview);
        attentionTextView = (TextView) findViewById(R.id.forum_module_sub_attention_textview);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.forum_module_sub_listview);
        // mListView is the inner ListView that gets the header, the adapter and the item listener;
        // the wrapper only handles the pull gestures.
        mListView = mPullToRefreshListView.getRefreshableView();
    }

    /**
     * Left empty because onCreate attaches the adapters, after the header has been added.
     */
    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
        attentionLayout.setOnClickListener(this);

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down always restarts at page 1, so handlePageList replaces the rows
                        // instead of appending them.
                        pageNum = 1;
                        paramHashMap.remove("page");
                        paramHashMap.put("page", pageNum);
                        sendRequest();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up asks for the next page, and if that request fails postHandler
                        // steps pageNum back. Example: pageNum 2 becomes 3, a timeout returns it
                        // to 2, and the next pull-up asks for page 3 again.
                        pageNum++;
                        // Only the page entry changes; fid and ppp stay as initParamsMap set them.
                        paramHashMap.remove("page");
                        paramHashMap.put("page", pageNum);
                        sendRequest();
                    }
                });

        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List click positions include the header views, so the offset is removed before
                // indexing forumModuleSubItemList. Example: with one header, position 1 maps to
                // item 0, and a tap on the header gives -1, which the check below ignores.
                position =  position - mListView.getHeaderViewsCount();
                if (position >= 0 && forumModuleSubItemList != null && forumModuleSubItemList.size() > position) {
                    Intent intent = new Intent(mContext, ForumDetailWebViewActivity.class);
                    intent.putExtra("fid", fid);
                    intent.putExtra("tid", forumModuleSubItemList.get(position).tid);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the tracing agent before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            /**右侧发帖按钮*/
            case R.id.common_title_right:
                // The publish screen is started only when LoginUtil.isLogin returns true;
                // otherwise this branch opens nothing.
                Intent intent = new Intent();
                if (LoginUtil.isLogin(mContext, true)) {
                    intent.setClass(mContext, ForumPublishActivity.class);
                    // The publish screen receives the board id and the board name.
                    intent.putExtra("fid", fid);
                    intent.putExtra("fname", title);
                    startActivity(intent);
                }
                break;
            /**关注按钮*/
            case R.id.forum_module_sub_attention_layout:
                if(LoginUtil.isLogin(mContext, true)){
                    // Same rule as showFavoritedView: an empty value or "0" means the board is not
                    // followed, so a tap follows it; any other value unfollows using the stored
                    // id.
                    if(StringUtil.isEmpty(isFavorited) || "0".equals(isFavorited)){
                        sendAddAttentionRequest();
                    }else{
                        sendDeleteAttentionRequest();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送请求
     */
    private void sendRequest() {
        // Posts the shared paramHashMap, so the request carries whatever page a pull or a
        // failed-page rollback last stored. The parsed ForumModuleSubListResp comes back through
        // postHandler.
        String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=forumdisplay";
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap,
                ForumModuleSubListResp.class, postHandler);
    }

    /**
     * 发送关注请求
     */
    private void sendAddAttentionRequest() {
        // This local map shadows the field, so the follow parameters never end up in the list
        // request parameters.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        if (fid != null) {
            // The board id goes under the key id and is left out when fid is null.
            paramHashMap.put("id", fid);
        }
        // uid is read from the application object at the time of the call.
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);

        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=favforum";
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap,
                ForumReplyResp.class, addAttentionHandler);
    }

    /**
     * 发送取消关注请求
     */
    private void sendDeleteAttentionRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // Unfollowing sends the stored follow record id, not the board id.
        paramHashMap.put("favid", isFavorited);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);

        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=deletefav";
        ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap, CommonResp.class,
                deleteAttentionHandler);
    }

    /**
     * 关注请求结果接口
     */
    @SuppressLint("HandlerLeak")
    private Handler addAttentionHandler = new Handler() {
        // Dismisses the dialog on every message before checking the code. For code 1000, a follow
        // counts as done only when error is "200" and the returned favid is neither empty nor "0".
        // A "200" reply without a usable favid still shows the failure toast, and codes 500, 2000
        // and -1 each show their own error toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ForumReplyResp) {
                        ForumReplyResp resp = (ForumReplyResp) msg.obj;
                        if ("200".equals(resp.getError())) {
                            ForumPostItem forumPostItem = resp.forumPostItem;
                            if(forumPostItem != null && !StringUtil.isEmpty(forumPostItem.favid) && !"0".equals(forumPostItem.favid)){
                                showToast("关注成功");
                                // Stored so that the next tap on the layout takes the unfollow
                                // branch and sends this id.
                                isFavorited = forumPostItem.favid;
                                attentionImageView.setImageResource(R.drawable.forum_module_attention_cancel);
                                attentionTextView.setText("取消关注");
                            }else{
                                showToast("关注失败");
                            }
                        } else {
                            // Any error value other than "200" shows the server's own message.
                            showToast(resp.getMsg());
                        }
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 取消关注请求结果接口
     */
    @SuppressLint("HandlerLeak")
    private Handler deleteAttentionHandler = new Handler() {
        // On error "200" the button returns to the follow state, and a broadcast with the
        // attention action is sent so any registered receiver can react. Other error values show
        // the server message, and codes 500, 2000 and -1 show error toasts.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CommonResp) {
                        CommonResp resp = (CommonResp) msg.obj;
                        if ("200".equals(resp.getError())) {
                            showToast("取消关注成功");
                            attentionImageView.setImageResource(R.drawable.forum_module_attention_add);
                            attentionTextView.setText("关注此版块");
                            // Set to "0" rather than cleared; showFavoritedView and onClick read
                            // both empty and "0" as not followed.
                            isFavorited = "0";
                            Intent intent = new Intent("com.znj.syvafen.forum.attention.info.action");
                            sendBroadcast(intent);
                        } else {
                            showToast(resp.getMsg());
                        }
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 请求结果接口
     */
    @SuppressLint("HandlerLeak")
    private Handler postHandler = new Handler() {
        // Ends the dialog and the pull animation on every reply, so neither stays on screen after
        // an error.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            // After an error code with pageNum above 1, the counter steps back so the failed page
            // is requested again next time; page 1 never drops to 0. The map entry is updated too,
            // because sendRequest reads the page from it.
            if ((msg.what == 500 || msg.what == 2000 || msg.what == -1) && pageNum > 1) {
                pageNum--;
                paramHashMap.put("page", pageNum);
            }
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ForumModuleSubListResp) {
                        ForumModuleSubListResp resp = (ForumModuleSubListResp) msg.obj;
                        // The follow state arrives with every page of the list and overwrites
                        // whatever a follow or unfollow tap set earlier.
                        isFavorited = resp.isFavorited;
                        showFavoritedView();
                        ArrayList<ForumModuleSubItem> tList = resp.moduleTopItemList;

                        // Pinned threads are replaced, not appended, on every reply, including
                        // pull-up pages; an empty list leaves topList empty.
                        topList.clear();
                        if (!ListUtil.isEmpty(tList)) {
                            topList.addAll(tList);
                        }
                        // The adapter is handed the same topList instance that the header click
                        // listener indexes.
                        forumModuleTopListAdapter.setList(topList);

                        ArrayList<ForumModuleSubItem> list = resp.moduleItemList;
                        // The normal rows go to handlePageList, which uses pageNum to choose
                        // between replacing and appending.
                        handlePageList(list);
                    }
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理返回的list
     *
     * @param list 返回的list
     */
    protected void handlePageList(ArrayList<ForumModuleSubItem> list) {
        // With rows, page 1 replaces the list and later pages append to it, and the adapter is
        // handed the same list object. Example: page 1 with 10 rows followed by page 2 with 4 rows
        // gives 14 rows.
        if (!ListUtil.isEmpty(list)) {
            if (pageNum == 1) {
                forumModuleSubItemList.clear();
            }
            forumModuleSubItemList.addAll(list);

            forumModuleSubListAdapter.setList(forumModuleSubItemList);
        } else {
            // An empty page 1 clears the list, attaches a new empty adapter and shows the no-data
            // toast; an empty later page changes nothing and shows no message.
            if (pageNum == 1) {
                forumModuleSubItemList.clear();
                forumModuleSubListAdapter = new ForumModuleSubListAdapter(mContext);
                mListView.setAdapter(forumModuleSubListAdapter);
                forumModuleSubListAdapter.setList(forumModuleSubItemList);

                Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request code 1000 resends paramHashMap as it stands, which means
        // the last requested page.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            sendRequest();
        }
    }

}
