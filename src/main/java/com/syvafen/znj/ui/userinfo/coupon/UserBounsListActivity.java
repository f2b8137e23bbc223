/*
 * Shows the user's red envelopes on a two-page ViewPager, with type 2 envelopes on page 0 and type
 * 3 on page 1, each page a UserBounsView. On creation it posts ecsRedEnvelope/total, and its
 * handler writes the returned total, prefixed with ¥, into a header. Tab clicks move the pager.
 * Each page change repaints the tab highlight, shows the total header only on page 0 and asks that
 * page's view to load its data. Two more links open a help page in the in-app browser and open the
 * expired-envelope screen.
 */
package com.syvafen.znj.ui.userinfo.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.response.UserBounsMsgResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的红包
 */
public class UserBounsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title view ids by tab index, read by setSelectFlag using the pager position. Only indexes 0
     * and 1 are reached here because the pager holds two pages.
     */
    private int[] vSelectName = {R.id.tv_coupons_select_title_1, R.id.tv_coupons_select_title_2,
            R.id.tv_coupons_select_title_3};

    /**
     * Underline marker ids, matched to vSelectName by index.
     */
    private int[] vSelectFlag = {R.id.tv_flag_coupons_select_1, R.id.tv_flag_coupons_select_2,
            R.id.tv_flag_coupons_select_3};

    View vBounsTotalLayout;
    private TextView vBounsTotal;
    private View vSelect1, vSelect2;
    private TextView vOverdue;
    private ViewPager viewpager;

    private List<LinearLayout> views = new ArrayList<LinearLayout>();
    private UserCouponsAdapter adapter;

    /**
     * Pager position that was highlighted before the current change. It starts at 0, the pager's
     * first page.
     */
    private int lastSelectPosition;

    /**
     * Last total string from the server. It is replaced on each successful reply.
     */
    private String mBounsTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reply arrives later on handler, which writes into vBounsTotal.
        sendTotalRequest();
    }

    private void sendTotalRequest() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // No parameters are added, and the reply reaches handler as a UserBounsMsgResp.
        HttpRequestUtil.sendHttpPostRequest(UserBounsListActivity.this, "ecsRedEnvelope/total", params,
                UserBounsMsgResp.class, handler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "我的红包", null, false, true);

        vBounsTotalLayout = findViewById(R.id.ll_user_bouns_total);
        vBounsTotal = (TextView) findViewById(R.id.tv_user_bouns_total);
        // Shown at the start because page 0 is the only page that displays the total.
        vBounsTotalLayout.setVisibility(View.VISIBLE);

        vSelect1 = findViewById(R.id.ll_coupons_select_title_1);
        vSelect2 = findViewById(R.id.ll_coupons_select_title_2);
        vOverdue = (TextView) findViewById(R.id.tv_user_coupns_overdut);
        vOverdue.setText("查看过期红包");

        viewpager = (ViewPager) findViewById(R.id.vp_good_pay_coupons);

        // 未使用的红包
        UserBounsView view1 = new UserBounsView(this);
        // The first page is loaded here, because the page-change listener only loads a page when
        // the user moves to it.
        view1.init(2);
        view1.requestData();

        // 已使用的红包
        UserBounsView view2 = new UserBounsView(this);
        // Type 3 is not loaded here. It loads the first time page 1 is selected.
        view2.init(3);

        // List order sets the pager positions, so view1 is 0 and view2 is 1, matching the tab
        // tags.
        views.add(view1);
        views.add(view2);
    }

    @Override
    public void bindListener() {
        // The tag holds the pager position that onClick reads back.
        vSelect1.setTag(0);
        vSelect1.setOnClickListener(this);
        vSelect2.setTag(1);
        vSelect2.setOnClickListener(this);
        vOverdue.setOnClickListener(this);
        findViewById(R.id.tv_user_coupns_use_help).setOnClickListener(this);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // setSelectFlag still needs the old lastSelectPosition to clear the previous tab,
                // so the field is updated only afterwards. requestData then sends only on that
                // page's first selection.
                setSelectFlag(position);
                lastSelectPosition = position;
                ((UserBounsView) views.get(position)).requestData();
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.user_coupon_list_layout;
    }

    @Override
    public void initAdapter() {
        adapter = new UserCouponsAdapter(this);
        adapter.setList(views);
        viewpager.setAdapter(adapter);
    }

    @Override
    public void getBundle() {

    }

    private void setSelectFlag(int position) {
        // Hidden first and shown again only for page 0, so page 1 has no total header.
        vBounsTotalLayout.setVisibility(View.GONE);
        if (position == 0) {
            vBounsTotalLayout.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(vSelectName[position])).setTextColor(Color.RED);
        // Moving from 0 to 1 turns tab 1 red and shows its marker, then turns tab 0 black and
        // hides its marker.
        findViewById(vSelectFlag[position]).setVisibility(View.VISIBLE);
        ((TextView) findViewById(vSelectName[lastSelectPosition])).setTextColor(Color.BLACK);
        findViewById(vSelectFlag[lastSelectPosition]).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBSEventTrace tracer before handling it.
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.tv_user_coupns_use_help) {
            Intent intent = new Intent();
            // CLEAR_TOP reuses a browser activity already in the task and clears the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, XweiBrowerActivity.class);
            intent.setData(Uri.parse("http://www.portal.example/help/hongbao.html"));
            intent.putExtra("flag", "load");
            intent.putExtra("title", "红包使用帮助");
            mContext.startActivity(intent);
        } else if (v.getId() == R.id.tv_user_coupns_overdut) {
            startActivity(new Intent(this, UserOverdueBounsActivity.class));
        } else {
            // Only the two tab views reach this branch, and their Integer tags are pager
            // positions. Changing pages this way also fires onPageSelected.
            int position = (Integer) v.getTag();
            viewpager.setCurrentItem(position);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply object is read only on code 1000. Other codes leave the header
                // unchanged.
                case 1000:
                    if (msg.obj != null) {
                        UserBounsMsgResp resp = (UserBounsMsgResp) msg.obj;
                        mBounsTotal = resp.data.getTotal();
                        vBounsTotal.setText("¥" + mBounsTotal);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
