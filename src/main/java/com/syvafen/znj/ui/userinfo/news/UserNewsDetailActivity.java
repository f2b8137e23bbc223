/*
 * Shows one pushed message in detail: the id comes from the "msgid" extra, and a POST with that id
 * and the device token fetches the message, whose reply fills the title, formatted push time and
 * content. A progress dialog opens before the request and closes on any reply.
 */
package com.syvafen.znj.ui.userinfo.news;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.MessageDetailResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.TimeUtil;

import java.util.HashMap;

public class UserNewsDetailActivity extends BaseActivity{

    private TextView mContentView;
    private TextView mTimeView;
    private TextView mTitleView;
    private String msgid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        // sendRequest reads msgid, so getBundle must have run by the time super.onCreate returns;
        // the views used by showInfo must likewise be found before a reply arrives.
        sendRequest();
    }

    /**
     * 展示数据
     *
     * @param item 消息详情
     */
    protected void showInfo(UserNewsListItem item) {
        mTitleView.setText(item.title);
        // push_time is the field formatted here; the item's separate pushTime field is not used.
        mTimeView.setText(TimeUtil.formatTime(item.push_time));
        mContentView.setText(item.content);
    }

    private void sendRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("msgid", msgid);
        paramHashMap.put("devicetoken", ZNJApplication.getInstance().imei);
        HttpRequestUtil.sendHttpPostRequest(mContext,
                "msgpush/getMessageDetails", paramHashMap,
                MessageDetailResp.class, newsInfoHandler);
    }

    /** 回调函数 */
    @SuppressLint("HandlerLeak")
    private Handler newsInfoHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every message code, so the dialog never stays open after a reply.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                // 2000, 500 and -1 each map to their own error toast; only 1000 carries a response
                // object to show.
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    if (msg.obj != null && msg.obj instanceof MessageDetailResp) {
                        MessageDetailResp resp = (MessageDetailResp) msg.obj;
                        UserNewsListItem userNewsListItem = resp.messageInfo;
                        // A success reply without messageInfo leaves the views empty.
                        if (userNewsListItem != null) {
                            showInfo(userNewsListItem);
                        }
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "消息详情",
                null, false, true);
        mTitleView = (TextView) findViewById(R.id.news_title);
        mTimeView = (TextView) findViewById(R.id.news_time);
        mContentView = (TextView) findViewById(R.id.news_content);
    }

    @Override
    public void bindListener() {

    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_news_detail_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        // A missing extra leaves msgid null, and that null is put into the request map.
        msgid = getIntent().getStringExtra("msgid");
    }




}
