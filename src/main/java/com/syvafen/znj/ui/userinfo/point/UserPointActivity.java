/*
 * A screen that shows the user's points balance, a log of point changes, and a link to the rules
 * page. onCreate shows a progress dialog and sends three POST requests: balance, log and rule URL.
 * Each request has its own Handler, which branches on msg.what: 1000 carries the parsed response,
 * and 500, 2000 and -1 show network-error, timeout and system-error toasts. The log handler passes
 * its items to handlePageList, which updates itemList, the list shared with the adapter. The rule
 * handler stores url, which a tap on the points entry opens in the in-app browser.
 */
package com.syvafen.znj.ui.userinfo.point;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.UserInfoPointBean;
import com.syvafen.znj.logic.model.response.UserPointGetRuleResp;
import com.syvafen.znj.logic.model.response.UserPointLogResp;
import com.syvafen.znj.logic.model.response.UserPointResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserPointAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 用户积分
 */
public class UserPointActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Only read by handlePageList, where 1 means a fresh first page that replaces the list.
     */
    private int page = 1;
    private int ppp = 10;
    private TextView userPoint;
    private View getPoint, titleRightView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private UserPointAdapter adapter;
    /**
     * This one instance is handed to the adapter, so handlePageList changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<UserPointListItem> itemList = new ArrayList<UserPointListItem>();
    private TitlePopupWindow popupWindow;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequest();
        sendRequestDetail();
        sendGetRuleRequest();
    }

    /**
     * On page 1 a non-empty result replaces the list: with 10 items shown and 10 arriving, 10
     * remain, not 20. On later pages items are appended. An empty result on page 1 shows the
     * no-data toast, and on later pages it is ignored.
     */
    protected void handlePageList(ArrayList<UserPointListItem> list) {
        if (!ListUtil.isEmpty(list)) {
            if (page == 1) {
                itemList.clear();
            }
            itemList.addAll(list);
            // The null check covers a log response that arrives before initAdapter has built the
            // adapter; itemList is filled anyway and is shown once the adapter is attached.
            if (adapter != null) {
                adapter.setList(itemList);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (page == 1) {
                showToast(getString(R.string.no_data));
            }
        }
    }

    /**
     * This handler does not dismiss the progress dialog; the log and rule handlers do, so the
     * dialog closes as soon as either of those two answers.
     */
    private Handler creditHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof UserPointResp) {
                        UserPointResp resp = (UserPointResp) msg.obj;
                        UserInfoPointBean userInfoPointBean = resp.getUserInfoPointBean();
                        if (userInfoPointBean != null) {
                            userPoint.setText(userInfoPointBean.getCredit());
                        }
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
                default:
            }
        }
    };

    private Handler creditLogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            // The refresh indicator is reset for every outcome, including errors, so it never
            // stays in the refreshing state.
            mPullToRefreshListView.onRefreshComplete();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof UserPointLogResp) {
                        UserPointLogResp resp = (UserPointLogResp) msg.obj;
                        ArrayList<UserPointListItem> list = resp.getItemList();
                        handlePageList(list);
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
                default:
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler getRuleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof UserPointGetRuleResp) {
                        UserPointGetRuleResp resp = (UserPointGetRuleResp) msg.obj;
                        // url stays null when this request fails, and the rule entry then ignores
                        // taps.
                        url = resp.url;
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
                default:
            }
        }
    };

    /**
     * The response class and handler passed here decide how the reply is parsed and which Handler
     * gets it; the request is sent with null parameters.
     */
    private void sendRequest() {
        ForumHttpRequestUtil
                .sendHttpPostRequest(
                        mContext,
                        "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=credit",
                        null,
                        UserPointResp.class, creditHandler);
    }

    private void sendGetRuleRequest() {
        ForumHttpRequestUtil
                .sendHttpPostRequest(
                        mContext,
                        "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=getcredit",
                        null,
                        UserPointGetRuleResp.class, getRuleHandler);
    }

    private void sendRequestDetail() {
        ForumHttpRequestUtil
                .sendHttpPostRequest(
                        mContext,
                        "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=creditlog",
                        null,
                        UserPointLogResp.class, creditLogHandler);
    }

    @Override
    public void initViews() {
        // The title's right button uses the share icon, but onClick opens the title popup menu
        // from it.
        CommonTitleUtil.initCommonTitle(this, "积分",
                R.drawable.news_share_icon, false, false);
        titleRightView = findViewById(R.id.common_title_right);
        popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {

            @Override
            public void onSearchViewClick() {
                Intent intent = new Intent(mContext, SearchMenuActivity.class);
                // position 0 is passed through unchanged to SearchMenuActivity.
                intent.putExtra("position", 0);
                startActivity(intent);
            }

            @Override
            public void onMineViewClick() {
            }

            @Override
            public void onHomeViewClick() {
            }
        });

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.user_point_list);
        // Pulling is disabled, so the refresh listener set in bindListener is not reached by
        // gestures.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullToRefreshListView.getRefreshableView();

        userPoint = (TextView) findViewById(R.id.user_point);
        getPoint = findViewById(R.id.user_getpoint_layout);
    }

    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        getPoint.setOnClickListener(this);
        // Both pull directions only request the balance again; the log is not fetched again.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                sendRequest();
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_point_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new UserPointAdapter(this);
        adapter.setList(itemList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.common_title_right:
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            case R.id.user_getpoint_layout:
                // The tap is ignored until the rule request has stored a non-empty url.
                if (!StringUtil.isEmpty(url)) {
                    Intent intent = new Intent();
                    // CLEAR_TOP removes any activities above an existing browser instance in the
                    // task before it is shown.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(mContext, XweiBrowerActivity.class);
                    intent.setData(Uri.parse(url));
                    intent.putExtra("title", "积分规则");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
