/*
 * Paged red-envelope list used as a pager page. init(type) fixes the envelope type, builds the
 * pull-to-refresh list and wires its handler and adapter, in an order where each step uses what
 * earlier steps made. Each request posts uid, type, currentPage and a page size of 10 to
 * ecsRedEnvelope/list. Page 1 replaces the list and later pages append to it. requestData loads
 * only once until needRefrashBouns clears its flag, while pulling down reloads from page 1 and
 * pulling up fetches the next page.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UserCouponItem;
import com.syvafen.znj.logic.model.response.UserCouponsResp;
import com.syvafen.znj.ui.cheap.adapter.GoodBounListAdapter;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的红包子页面
 */
public class UserBounsView extends LinearLayout {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LinearLayout vNoDataLayout;
    private TextView vNoDataTextView;

    private int bounsType;
    private GoodBounListAdapter adapter;

    /**
     * Passed to the adapter in initAdapter, so it must be set through the constructor before init.
     */
    private boolean isShowSelect;
    /**
     * 1-based number of the page last asked for.
     */
    private int currentPage = 1;
    private Context context;
    private NetHandler handler;

    /**
     * Envelopes loaded so far across all pages.
     */
    private List<UserCouponItem> coupons = new ArrayList<UserCouponItem>();
    /**
     * Optional listener for selecting an envelope. It is also called with a null view after each
     * pull-down refresh.
     */
    private View.OnClickListener bounListener;
    /**
     * True once requestData has sent a request. needRefrashBouns clears it.
     */
    private boolean isInitData;

    public UserBounsView(Context context) {
        super(context);
        this.context = context;
    }

    public UserBounsView(Context context, boolean isShowSelect) {
        super(context);
        this.context = context;
        this.isShowSelect = isShowSelect;
    }

    /**
     * Must run before requestData or setListener, since they use the handler and adapter made
     * here.
     */
    public void init(int type) {
        this.bounsType = type;
        initHandler();
        initViews();
        initAdapter();
        bindLisetenr();
    }

    private void initHandler() {
        handler = new NetHandler(context) {
            @Override
            public void handleMessage(Message msg) {
                // Every reply, whatever its code, closes the loading dialog and ends the refresh
                // spinner first.
                ProgressUtil.dismissProgressDialog();
                mPullToRefreshListView.onRefreshComplete();
                // Any code other than 1000 undoes the step a pull-up made. Page 1 is never stepped
                // below.
                if (msg.what != 1000 && currentPage > 1) {
                    currentPage--;
                }
                super.handleMessage(msg);
            }

            @Override
            public void onSuccess(Message msg) {
                if (msg.obj != null) {
                    UserCouponsResp resp = (UserCouponsResp) msg.obj;
                    // For example, page 1 with 10 items replaces the list. A pull-up then asks for
                    // page 2, and its 10 items are appended, giving 20.
                    if (currentPage == 1) {
                        coupons.clear();
                    }
                    // A null list adds nothing, so an empty first page leads to the no-data
                    // message.
                    if (resp.list != null) {
                        coupons.addAll(resp.list);
                    }

                    // The adapter is refreshed before the empty check, so a cleared list also
                    // clears the rows on screen.
                    adapter.notifyDataSetChanged();
                    vNoDataLayout.setVisibility(View.GONE);

                    if (coupons.isEmpty()) {
                        vNoDataLayout.setVisibility(View.VISIBLE);

                        vNoDataTextView.setText("暂无可使用的红包");

                        // Types 3 and 4 get their own wording. Any other type keeps the text for
                        // usable envelopes.
                        if (3 == bounsType) {
                            vNoDataTextView.setText("暂无已使用的红包");
                        } else if (4 == bounsType) {
                            vNoDataTextView.setText("暂无过期的红包");
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errCode, String errMsg, Message msg) {
                // Steps currentPage back but never below 1, then shows the server's message as a
                // short toast.
                if (currentPage > 1) {
                    currentPage--;
                }
                Toast.makeText(UserBounsView.this.context, errMsg, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void initAdapter() {
        // Reads isShowSelect and bounsType, so both are fixed before this runs. bounListener is
        // normally still null here and is passed again by setListener.
        adapter = new GoodBounListAdapter(context, isShowSelect);
        adapter.setBounsType(bounsType);
        adapter.setOnClickListener(bounListener);
        adapter.setList(coupons);
        mListView.setAdapter(adapter);
    }

    private void bindLisetenr() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always restarts at page 1, so onSuccess clears the list before
                // adding.
                currentPage = 1;
                sendRequest();
                if (null != bounListener) {
                    // The listener gets a null view, so it must not rely on its argument.
                    bounListener.onClick(null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is incremented before the reply arrives and is rolled back
                // if the request fails.
                currentPage++;
                sendRequest();
            }
        });
    }

    private void initViews() {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(context, R.layout.good_coupons_list, this);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_good_coupons);
        mListView = mPullToRefreshListView.getRefreshableView();

        vNoDataLayout = (LinearLayout) findViewById(R.id.ll_good_coupons_slect_no_data);
        vNoDataTextView = (TextView) findViewById(R.id.tv_good_coupons_slect_no_data);
    }

    private void sendRequest() {
        // The dialog stays up until handleMessage dismisses it when the reply arrives.
        ProgressUtil.showProgressDialog(context, context.getString(R.string.loading));

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", ZNJApplication.getInstance().uid);
        params.put("type", bounsType);
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);
        HttpRequestUtil
                .sendHttpPostRequest(context, "ecsRedEnvelope/list", params, UserCouponsResp.class,
                        handler);
    }

    public void requestData() {
        if (!isInitData) {
            // Only the first call sends. The flag is set even if that request later fails, so a
            // retry needs needRefrashBouns.
            sendRequest();
        }

        isInitData = true;
    }

    /**
     * 添加选择红包的点击事件
     */
    public void setListener(View.OnClickListener bounListener) {
        this.bounListener = bounListener;
        // adapter exists only after init, so this must be called after init.
        adapter.setOnClickListener(bounListener);
    }

    /**
     * 设置商品总价
     */
    public void setTotalNeeddMoney(double totalPrice) {
        // Calls made before init are ignored because adapter is still null.
        if (null != adapter) {
            adapter.setTotalMoney(totalPrice);
        }
    }

    /**
     * 下次调用 requestData 时重新加载红包列表
     */
    public void needRefrashBouns() {
        // Sends nothing itself. The next requestData call does the reload.
        isInitData = false;
    }

}
