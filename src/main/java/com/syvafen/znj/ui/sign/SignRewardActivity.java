/*
 * Shows a sign-in reward screen: the account totals, yesterday's rate and income, a seven-day rate
 * line graph, and a sign-in button whose label depends on whether the user has signed in today.
 * Three POST requests, each keyed by the application's uid, feed three Handlers that copy response
 * data into fields and views. The seven-day request is sent once from onCreate under a progress
 * dialog, while the sign-in status and income requests are re-sent on every onResume. Click
 * handling reads fields the handlers set (hasSignIn and totalIncome), so what a click does depends
 * on which responses have already arrived.
 */
package com.syvafen.znj.ui.sign;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.SevenRewardChildItem;
import com.syvafen.znj.logic.model.SignIncomeItem;
import com.syvafen.znj.logic.model.SignSevenRewardItem;
import com.syvafen.znj.logic.model.response.HasSignInResp;
import com.syvafen.znj.logic.model.response.SignIncomeResp;
import com.syvafen.znj.logic.model.response.SignSevenRewardResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.balance.UserBalanceRechargeActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.graphview.CustomLabelFormatter;
import com.syvafen.znj.widget.graphview.GraphView;
import com.syvafen.znj.widget.graphview.GraphViewSeries;
import com.syvafen.znj.widget.graphview.LineGraphView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 签到奖励页面
 */
public class SignRewardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题栏右侧充值按钮
     */
    private View mTitleRight;
    /**
     * 签到说明
     */
    private View helpView;
    /**
     * 累计帐户
     */
    private View mTotalLayout;
    /**
     * 累计奖励
     */
    private TextView mGrandTotalReward;
    /**
     * 帐户余额
     */
    private TextView mTotalMoney;

    /**
     * 昨日收益百分比
     */
    private TextView mYesterdayPercentage;

    /**
     * 昨日收益
     */
    private TextView mYesterdayRewardMoney;
    /**
     * 累计收益
     */
    private TextView mGrandTotalRewardMoney;
    /**
     * 累计收益布局
     */
    private View mGrandTotalLayout;
    /**
     * 签到按钮
     */
    private Button mSignButton;
    /**
     * 签到图标
     */
    private ImageView mSignImageView;
    /**
     * 图形显示
     */
    private LineGraphView mGraphView;
    /**
     * 今日是否已签到 1:表示今日已签到 0:表示今日未签到
     */
    private String hasSignIn;
    /**
     * 七天收益
     */
    private SignSevenRewardItem signSevenRewardItem;


    /**
     * 累计收益
     */
    private String totalIncome;

    /**
     * Opens the progress dialog before sending the seven-day request; only signSevenRewardHandler
     * dismisses it, on any message it receives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendSignSevenRewardRequest();
    }


    /**
     * 显示七天收益曲线图
     */
    protected void showSevenInfo() {
        // maxPercent starts from the first entry and sum adds up every entry's dayrate. If the
        // list is null or empty, or a rate does not parse, the exception is caught and the values
        // reached so far stay in place (0.0 when nothing parsed).
        double maxPercent = 0.0;
        double sum = 0.0;
        try {
            maxPercent = Double.parseDouble(signSevenRewardItem.childItemList.get(0).dayrate);
            double d = 0.0;
            for (int i = 0; i < signSevenRewardItem.childItemList.size(); i++) {
                d = Double.parseDouble(signSevenRewardItem.childItemList.get(i).dayrate);
                if (Util.compareTwoDouble(d, maxPercent) > 0) {
                    maxPercent = d;
                }
                sum += d;
            }
            String.valueOf(maxPercent);
        } catch (Exception e) {
        }

        // A second pass, in the same way, finds the smallest dayrate, which gives the lower end of
        // the axis spacing.
        double minPercent = 0.0;
        try {
            minPercent = Double.parseDouble(signSevenRewardItem.childItemList.get(0).dayrate);
            double d = 0.0;
            for (int i = 0; i < signSevenRewardItem.childItemList.size(); i++) {
                d = Double.parseDouble(signSevenRewardItem.childItemList.get(i).dayrate);
                if (Util.compareTwoDouble(d, minPercent) < 0) {
                    minPercent = d;
                }
            }
            String.valueOf(minPercent);
        } catch (Exception e) {
        }

        final ArrayList<SevenRewardChildItem> sevenRewardChildItemList = signSevenRewardItem.childItemList;
        // The graph reads indices 0 to 6 directly, so fewer than seven entries leaves the graph
        // with the bounds and labels that initViews set.
        if (sevenRewardChildItemList == null || sevenRewardChildItemList.size() < 7) {
            return;
        }
        try {
            DecimalFormat format = new DecimalFormat("#.00");
            // 纵轴以七天平均收益率为中线，上下各三格
            float middle = Float.parseFloat(format.format(100.0 * sum / 7.0));
            // The step between labels is a quarter of the max-min spread in percent. In the
            // example, (0.06 - 0.04) * 100 / 4 gives 0.50, so the labels run from 6.50 down to
            // 3.50.
            float space = Float.parseFloat(format.format((maxPercent - minPercent) * 100 / 4));

            String nearBy = format.format(middle);
            String farest = format.format(middle + 1 * space);
            String near = format.format(middle - 1 * space);
            String far = format.format(middle + 2 * space);
            String near2 = format.format(middle - 2 * space);
            String far2 = format.format(middle + 3 * space);
            String near3 = format.format(middle - 3 * space);

            // Labels are ordered top to bottom: middle plus three steps first, middle minus three
            // steps last. That gives seven strings, matching the seven vertical labels set in
            // initViews.
            String[] verlabels = new String[]{far2, far, farest, nearBy, near, near2, near3};
            // Points are added from list index 6 down to 0, so entry 0 is the rightmost point.
            // Appending "000" to each dateline string multiplies its value by 1000, so
            // "1400000000" becomes 1400000000000, the millisecond count that the X-axis formatter
            // turns into a Date. Rates are scaled by 100 to match the label units.
            GraphViewSeries exampleSeries = new GraphViewSeries("", new GraphViewSeries.GraphViewSeriesStyle(Color.rgb(223, 59, 77), 6),
                    new GraphView.GraphViewData[]{
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(6).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(6).dayrate) * 100),
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(5).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(5).dayrate) * 100),
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(4).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(4).dayrate) * 100),
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(3).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(3).dayrate) * 100),
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(2).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(2).dayrate) * 100),
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(1).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(1).dayrate) * 100),
                            new GraphView.GraphViewData(Double.parseDouble(sevenRewardChildItemList.get(0).dateline + "000"),
                                    Double.parseDouble(sevenRewardChildItemList.get(0).dayrate) * 100)
                    }
            );
            // The Y bounds are set to the same plus and minus three steps as the outer labels, so
            // the labels line up with the plotted range. Any parse failure in this block is caught
            // before addSeries, and no series is drawn.
            mGraphView.setVerticalLabels(verlabels);
            mGraphView.setManualYMaxBound(middle + 3 * space);
            mGraphView.setManualYMinBound(middle - 3 * space);
            mGraphView.addSeries(exampleSeries);
        } catch (Exception e) {
        }
    }

    /**
     * 显示收益信息
     *
     * @param signIncomeItem
     */
    protected void showIncome(SignIncomeItem signIncomeItem) {
        // Keeps totalIncome in a field because onClick only opens the reward detail screen once
        // this value is non-empty.
        totalIncome = signIncomeItem.totalincome;
        mGrandTotalReward.setText("¥" + totalIncome);
        mTotalMoney.setText("¥" + signIncomeItem.usermoney);

        final String yesdayrate = signIncomeItem.yesdayrate;
        final String avgrate = signIncomeItem.avgrate;
        // Yesterday's rate goes through Util.keepInt before the percent sign is appended.
        mYesterdayPercentage.setText(Util.keepInt(yesdayrate) + "%");

        mYesterdayRewardMoney.setText("¥" + signIncomeItem.yesincome);
        // The same total is shown twice: in the account header and in the income row.
        mGrandTotalRewardMoney.setText("¥" + totalIncome);

    }

    /**
     * Sign-in status and income are fetched again on each resume, so returning from the sign-in or
     * recharge screens refreshes the button and the money figures.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sendHasSignInRequest();
        sendSignIncomeRequest();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.sign_reward_activity;
    }

    @Override
    public void initViews() {
        // Sets up the shared title bar with a recharge label on the right; mTitleRight below is
        // that right-hand view, and its click opens the recharge screen.
        CommonTitleUtil.initCommonTitle(this, getString(R.string.sign_reward), getString(R.string.recharge), false, false);
        CommonTitleUtil.initAdView(this, "17");
        mTitleRight = findViewById(R.id.common_title_right);
        helpView = findViewById(R.id.sign_reward_help_image);
        mTotalLayout = findViewById(R.id.sign_reward_total_layout);
        mGrandTotalReward = (TextView) findViewById(R.id.sign_reward_grand_total_reward_text);
        mTotalMoney = (TextView) findViewById(R.id.sign_reward_total_text);
        mYesterdayPercentage = (TextView) findViewById(R.id.sign_reward_yesterday_percentage_text);
        mYesterdayRewardMoney = (TextView) findViewById(R.id.sign_reward_yesterday_money_text);
        mGrandTotalRewardMoney = (TextView) findViewById(R.id.sign_reward_grand_total_money_text);
        mGrandTotalLayout = findViewById(R.id.sign_reward_grand_total_money_layout);
        mSignButton = (Button) findViewById(R.id.sign_reward_sign_button);
        mSignImageView = (ImageView) findViewById(R.id.sign_reward_sign_bg);

        final long now = new Date().getTime();

        // Configures the graph before any data arrives: no background, zero-radius points, grey
        // labels and grid. It uses seven labels per axis, one per day and one per string in
        // verlabels.
        mGraphView = (LineGraphView) findViewById(R.id.sign_reward_graph_view);
        mGraphView.setVisibility(View.VISIBLE);
        mGraphView.setDrawBackground(false);
        mGraphView.setDataPointsRadius(0f);
        int fontColor = Color.parseColor("#9B9A9B");
        mGraphView.getGraphViewStyle().setGridColor(0xFFCCCCCC);
        mGraphView.getGraphViewStyle().setHorizontalLabelsColor(fontColor);
        mGraphView.getGraphViewStyle().setVerticalLabelsColor(fontColor);
        mGraphView.getGraphViewStyle().setNumHorizontalLabels(7);
        mGraphView.getGraphViewStyle().setNumVerticalLabels(7);
        // Placeholder Y bounds of 0 to 10000 stay in effect until showSevenInfo replaces them with
        // bounds built from the data.
        mGraphView.setManualYMinBound(0D);
        mGraphView.setManualYMaxBound(10000D);
        mGraphView.getGraphViewStyle().setTextSize(Util.dpToPixel(this, 10));
        mGraphView.getGraphViewStyle().setVerticalLabelsAlign(Paint.Align.RIGHT);
        mGraphView.getGraphViewStyle().setVerticalLabelsWidth(Util.dpToPixel(this, 40));
        // X values are epoch milliseconds, so they are shown as month-day text; the Y branch
        // returns null.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINESE);
        mGraphView.setCustomLabelFormatter(new CustomLabelFormatter() {
            @Override
            public String formatLabel(double value, boolean isValueX) {
                if (isValueX) {
                    final String format = dateFormat.format(new Date((long) value));
                    return format;
                }
                return null; // let graphview generate Y-axis label for us
            }
        });
    }

    @Override
    public void bindListener() {
        // All five clickable views share this Activity as listener, and onClick tells them apart
        // by view id.
        helpView.setOnClickListener(this);
        mTotalLayout.setOnClickListener(this);
        mGraphView.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mSignButton.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
    }

    /**
     * Passes the click to NBSEventTrace before dispatching on the view id.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.common_title_right:
                intent = new Intent(this, UserBalanceRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_reward_total_layout:
                // totalIncome is empty until signIncomeHandler has run, so clicks on the account
                // layout before that do nothing.
                if (!StringUtil.isEmpty(totalIncome)) {
                    intent = new Intent(mContext, MyRewardActivity.class);
                    intent.putExtra("totalIncome", totalIncome);
                    startActivity(intent);
                }
                break;
            case R.id.sign_reward_help_image:
                startActivity(new Intent(mContext, SignActivityExplanationActivity.class));
                break;
            case R.id.sign_reward_graph_view:
                intent = new Intent(mContext, SignInSevenRewardActivity.class);
                startActivity(intent);
                break;
            case R.id.sign_reward_sign_button:
                intent = new Intent(mContext, SignInAdActivity.class);
                // The extra is added only for "1". For "0", null or any other value,
                // SignInAdActivity receives no hasSignIn extra.
                if ("1".equals(hasSignIn)) {
                    intent.putExtra("hasSignIn", true);
                }
                startActivity(intent);
                break;
        }
    }

    /**
     * 发送今日是否已签到请求
     */
    private void sendHasSignInRequest() {
        // Sends only the uid; the response goes to hasSignInHandler.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/hasreg", reqMap, HasSignInResp.class, hasSignInHandler);
    }

    /**
     * 发送当日收益请求
     */
    private void sendSignIncomeRequest() {
        // Sends only the uid; the response goes to signIncomeHandler, which fills the money and
        // rate text.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/shouyi", reqMap, SignIncomeResp.class, signIncomeHandler);
    }

    /**
     * 发送七天收益请求
     */
    private void sendSignSevenRewardRequest() {
        // Sends only the uid; the response goes to signSevenRewardHandler, which stores the item
        // and draws the graph.
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "ecsQianDao/rate", paramHashMap, SignSevenRewardResp.class,
                signSevenRewardHandler);
    }

    /**
     * 是否已签到handler
     */
    @SuppressLint("HandlerLeak")
    private Handler hasSignInHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1000 carrying a HasSignInResp is acted on; every other message leaves the
            // button hidden or as it was.
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof HasSignInResp) {
                        final HasSignInResp resp = (HasSignInResp) msg.obj;
                        // The button is shown for any matching response, and hasSignIn is stored
                        // even when it is neither "1" nor "0". In that case the text and
                        // background keep their previous state.
                        mSignButton.setVisibility(View.VISIBLE);
                        hasSignIn = resp.hasSignIn;
                        if ("1".equals(hasSignIn)) {
                            // The status is also copied into the application-wide hasSignIn flag,
                            // so other screens see the same value.
                            ZNJApplication.getInstance().hasSignIn = true;
                            mSignButton.setText("今日已签到(重播)");
                            mSignImageView.setImageResource(R.drawable.common_new_red_rect_gray_bg);
                        } else if ("0".equals(hasSignIn)) {
                            ZNJApplication.getInstance().hasSignIn = false;
                            mSignButton.setText("我要签到");
                            mSignImageView.setImageResource(R.drawable.common_new_red_rect_bg);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 签到收益
     */
    @SuppressLint("HandlerLeak")
    private Handler signIncomeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what 1000 with a non-null SignIncomeResp and signIncomeItem updates the views;
            // other messages leave the previous figures.
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof SignIncomeResp) {
                        final SignIncomeResp resp = (SignIncomeResp) msg.obj;
                        final SignIncomeItem signIncomeItem = resp.signIncomeItem;
                        if (signIncomeItem != null) {
                            showIncome(signIncomeItem);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 七天收益
     */
    @SuppressLint("HandlerLeak")
    private Handler signSevenRewardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog opened in onCreate is dismissed before the what check, so it closes
            // whether or not the response carries data.
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof SignSevenRewardResp) {
                        final SignSevenRewardResp resp = (SignSevenRewardResp) msg.obj;
                        // The item is stored in a field before showSevenInfo runs, because
                        // showSevenInfo reads signSevenRewardItem rather than taking a parameter.
                        signSevenRewardItem = resp.signSevenRewardItem;
                        if (signSevenRewardItem != null) {
                            showSevenInfo();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
