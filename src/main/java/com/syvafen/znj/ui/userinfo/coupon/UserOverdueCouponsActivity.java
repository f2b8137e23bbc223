/*
 * Shows the user's expired coupons as a paged pull-to-refresh list. sendRequest posts the uid,
 * type 4, currentPage and a page size of 10 to ecsCouponFlow/list, and the NetHandler reply fills
 * the shared list that GoodCouponListAdapter reads. Pull-down resets currentPage to 1, pull-up
 * advances it, and the handler steps it back when a reply is not a success. The handler uses the
 * views from initViews and the adapter from initAdapter, so both must be set before the first
 * reply arrives.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.GoodCouponListAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 过期优惠券界面
 * 
 */
public class UserOverdueCouponsActivity extends BaseActivity {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    /**
     * One-based page number read by sendRequest; the step-backs only act above 1, so it never
     * drops below 1.
     */
    private int currentPage = 1;
    private GoodCouponListAdapter adapter;
    /**
     * The same list object is given to the adapter in initAdapter, so onSuccess changes it in
     * place and only calls notifyDataSetChanged.
     */
    private List<UserCouponItem> list = new ArrayList<UserCouponItem>();
    private LinearLayout vNoDataLayout;
    private TextView vNoDataTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field is built by its initializer before onCreate runs, so it already exists
        // for this request.
        sendRequest();
    }

    private NetHandler handler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            // Stops the pull spinner for every reply, then for any what other than 1000 steps a
            // page above 1 back, e.g. a pull-up from page 2 to 3 returns to 2; no progress dialog
            // is dismissed here.
            mPullToRefreshListView.onRefreshComplete();
            if (msg.what != 1000 && currentPage > 1) {
                currentPage--;
            }
            super.handleMessage(msg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null) {
                UserCouponsResp resp = (UserCouponsResp) msg.obj;
                // Page 1 replaces the list and later pages append to it. currentPage is stepped
                // back when a pull-up request fails.
                if (currentPage == 1) {
                    list.clear();
                }
                if (resp.list != null) {
                    list.addAll(resp.list);
                }
                // Hidden first and shown again only when the merged list is empty, e.g. a page-1
                // reply with no entries; unlike the red envelope screen, no toast follows.
                vNoDataLayout.setVisibility(View.GONE);
                if (list.isEmpty()) {
                    vNoDataLayout.setVisibility(View.VISIBLE);
                    vNoDataTextView.setText("暂无过期的优惠券");
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // Undoes a pull-up's increment while keeping currentPage at 1 or higher, then toasts
            // the reply's error text.
            if (currentPage > 1) {
                currentPage--;
            }
            showToast(errMsg);
        }

    };

    /**
     * Reads currentPage at call time, so callers set it first: 1 for a pull-down, the incremented
     * value for a pull-up.
     */
    private void sendRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", ZNJApplication.getInstance().uid);
        params.put("type", 4);
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);
        // Uses the inherited mContext as the request context, with the handler receiving a
        // UserCouponsResp.
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsCouponFlow/list", params, UserCouponsResp.class, handler);
    }

    @Override
    public void getBundle() {

    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "过期优惠券", null, false, true);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.balance_account_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        vNoDataLayout = ((LinearLayout) findViewById(R.id.ll_good_coupons_slect_no_data));
        vNoDataTextView = ((TextView) findViewById(R.id.tv_good_coupons_slect_no_data));
    }

    @Override
    public void bindListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes onSuccess clear the list before adding the new entries.
                currentPage = 1;
                sendRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // From page 2 this asks for page 3; the handler steps back to 2 if that request
                // fails.
                currentPage++;
                sendRequest();
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.userinfo_balance_account_activity;
    }

    @Override
    public void initAdapter() {
        adapter = new GoodCouponListAdapter(this);
        // Hands over the field list itself, which the reply handler fills.
        adapter.setList(list);
        mListView.setAdapter(adapter);
    }
}
