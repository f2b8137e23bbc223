/*
 * Pager page that loads the forum's category list once and shows it in an ExpandableListView with
 * its groups expanded. requestData shows a progress dialog and sends a GET through
 * ForumHttpRequestUtil with moduleHandler as the callback. The handler closes the dialog and
 * either toasts an error or passes the parsed ModuleListResp to handlePageList.
 * forumModuleItemList is the one backing list shared with whichever ModuleExpandableListAdapter is
 * current.
 */
package com.syvafen.znj.ui.forum.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.forum.adapter.ModuleExpandableListAdapter;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ModuleListResp;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class ForumModulePagerView extends LinearLayout implements OnClickListener {
    private ExpandableListView mListView;
    private ArrayList<ForumModuleItem> forumModuleItemList = new ArrayList<ForumModuleItem>();
    private boolean isInit = false;
    private ModuleExpandableListAdapter mAdapter;
    private Context mContext;
    /**
     * Handler() binds to the looper of the thread that constructs the view, so the toasts and list
     * updates below run on that thread.
     */
    private Handler moduleHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the switch, so it closes for every code, including
            // unknown ones.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case -1:
                    // 系统错误
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    // 网络错误
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    // 网络超时
                    Toast.makeText(mContext,
                            R.string.network_timeout, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1000:
                    // 网络请求成功
                    if (msg.obj != null && (msg.obj instanceof ModuleListResp)) {
                        ModuleListResp resp = (ModuleListResp) msg.obj;
                        ArrayList<ForumModuleItem> list = resp.moduleItemList;
                        handlePageList(list);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    public ForumModulePagerView(Context context) {
        super(context);
        mContext = context;
        // init must run before initAdapter, which sets the adapter on the mListView that init
        // looks up.
        init(context);
        bindListener();
        initAdapter();
    }

    public ForumModulePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
        bindListener();
        initAdapter();
    }

    protected void handlePageList(ArrayList<ForumModuleItem> list) {
        // The shared list is cleared first, so a response replaces earlier data instead of
        // appending to it.
        forumModuleItemList.clear();
        if (!ListUtil.isEmpty(list)) {
            forumModuleItemList.addAll(list);
            mAdapter.setmList(forumModuleItemList);
            mAdapter.notifyDataSetChanged();
            // Groups are expanded only after the change is announced, so the indices refer to the
            // new data.
            final int groupCount = mListView.getCount();
            for (int i = 0; i < groupCount; i++) {
                mListView.expandGroup(i);
            }
        } else {
            // 请求数据为空
            initAdapter();
            Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Passing false lets the next requestData call fetch again.
     */
    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    private void init(Context context) {
        inflate(context, R.layout.forum_module_page_view, this);
        mListView = (ExpandableListView) findViewById(R.id.forum_module_expandable_listview);
    }

    public ListView getListView() {
        return mListView;
    }

    private void bindListener() {
    }

    private void sendRequest() {
        String url = "http://bbs.forum-host.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=forumnav";
        ForumHttpRequestUtil.sendHttpGetRequest(mContext, url, ModuleListResp.class, moduleHandler);
    }

    public void requestData() {
        // Only the first call sends a request; isInit is set before sending and nothing resets it
        // on failure, so a retry needs setInit(false).
        if (!isInit) {
            isInit = true;
            ProgressUtil.showProgressDialog(mContext,
                    mContext.getString(R.string.loading));
            sendRequest();
        }
    }

    private void initAdapter() {
        // Each call creates a new adapter over the same forumModuleItemList and replaces the one
        // on mListView.
        mAdapter = new ModuleExpandableListAdapter(mContext);
        mListView.setAdapter(mAdapter);
        mAdapter.setmList(forumModuleItemList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    }

}
