/*
 * Shows the cut-price auction list as one swipeable page per category, with a drop-down popup that
 * filters the visible page by auction status. Creation fires two requests: a server timestamp,
 * used to store the server-minus-local clock offset on the application object, and the category
 * list, whose success handler builds the pages. The status list must exist before the pages,
 * because each page starts on status index 0 and the popup highlight follows each page's own
 * status index when pages change. A clock broadcast and later resumes refresh the visible page,
 * and destruction cancels the shared timer task and unregisters the receiver.
 */
package com.syvafen.znj.ui.cutprice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.ui.home.HomeFragment;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.CutPriceStatusItem;
import com.syvafen.znj.logic.model.response.DiscountClassResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cutprice.adapter.CutPricePagerAdapter;
import com.syvafen.znj.ui.cutprice.receiver.AlarmReceiver;
import com.syvafen.znj.ui.cutprice.timer.TimerService;
import com.syvafen.znj.ui.cutprice.view.CutPricePagerView;
import com.syvafen.znj.ui.cutprice.view.StatusPopuWindow;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:降价拍列表页
 * 
 */
public class CutPriceListActivity extends BaseActivity {
    private TabPageIndicator mTabPageIndicator;// 分类列表控件
    private ViewPager mViewPager; // 滑动控件
    /**
     * Filled only in initViewPager and null until the category request succeeds, which is why the
     * popup, resume and broadcast paths check it first.
     */
    private List<View> mViews;// page页面
    private HomeFragment.MyPageChangeListener mPageChangeListener;
    private ArrayList<DiscountMainHeadModuleItem> mCategoryList = new ArrayList<DiscountMainHeadModuleItem>();// 分类列表
    private ClockStateReceiver mClockStateReceiver;
    private View mTabRight;// 右Tab
    private StatusPopuWindow mPopuWindow;
    private ArrayList<CutPriceStatusItem> mStatusList = new ArrayList<CutPriceStatusItem>();
    private ImageView mTabRightImage;
    /**
     * Lets onResume skip the resume that directly follows creation.
     */
    private boolean isFirst = true; // 是否是第一次进入此页

    /**
     * Receives the category response; on success the category list is replaced with the server's
     * and the pages are built from it.
     */
    private Handler mHandler = new NetHandler(this) {
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof DiscountClassResp) {
                DiscountClassResp resp = (DiscountClassResp) msg.obj;
                // Cleared before adding so a repeated response does not duplicate categories in
                // the list.
                mCategoryList.clear();
                mCategoryList.addAll(resp.getItemList());
                initViewPager();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, success or failure, so the loading dialog shown in
            // initStatusList is dismissed once super.handleMessage returns.
            ProgressUtil.dismissProgressDialog();
        }
    };

    @Override
    public void initViews() {
        // The timestamp reply goes to serverTimeHandler rather than mHandler, so it never touches
        // the category pages.
        HttpRequestUtil.sendHttpGetRequest(mContext, "timeutil/servertimestamp", ServerTimeResp.class, serverTimeHandler);
        // Must run before the popup is built, since the popup is handed mStatusList; it also
        // starts the category request.
        initStatusList();
        CommonTitleUtil.initCommonTitle(this, "降价拍", null, false, true);
        mTabRight = findViewById(R.id.cut_price_title_indicator_right);
        mTabRightImage = (ImageView) findViewById(R.id.cut_price_title_indicator_right_image);
        // Picking a status marks it selected, closes the popup and re-queries only the page on
        // screen with that status id; other pages keep their own status.
        mPopuWindow = new StatusPopuWindow(mContext, mStatusList, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopuWindow.getAdapter().setSelected(position);
                mPopuWindow.dismissWindow();
                // mViews is null until categories arrive, and the size check keeps the current
                // index inside the list.
                if (mViews != null && mViews.size() > mViewPager.getCurrentItem()) {
                    CutPricePagerView pagerView = (CutPricePagerView) mViews.get(mViewPager.getCurrentItem());
                    pagerView.setStatusItem(mStatusList.get(position).id, position);
                    pagerView.sendRequest();
                }
            }
        });
        // The popup also gets the arrow image; the tab click below turns it to point up when the
        // popup opens.
        mPopuWindow.setImageView(mTabRightImage);
        mTabPageIndicator = (TabPageIndicator) findViewById(R.id.cut_price_title_indicator);
        mViewPager = (ViewPager) findViewById(R.id.cut_price_viewpager);
        // Paired with the unregisterReceiver call in onDestroy, so the two must stay together.
        registerClockReceiver();
    }

    /**
     * Builds the four fixed filters in display order: index 0 is all (id -1), then ids 0, 1 and 2.
     * Index 0 is the default every new page starts with, so reordering changes the default filter.
     */
    private void initStatusList() {
        for (int i = 0; i < 4; i++) {
            CutPriceStatusItem item = new CutPriceStatusItem();
            if (i == 0) {
                item.name = "全部";
                item.id = "-1";
            } else if (i == 1) {
                item.name = "未开始";
                item.id = "0";
            } else if (i == 2) {
                item.name = "进行中";
                item.id = "1";
            } else if (i == 3) {
                item.name = "已结束";
                item.id = "2";
            }

            mStatusList.add(item);
        }

        // The dialog is closed by mHandler once the category reply arrives.
        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/category", null,
                DiscountClassResp.class, mHandler);
    }

    @Override
    public void bindListener() {
        mTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                mTabRightImage.setImageResource(R.drawable.arrow_up);
                // Anchors the popup under the title divider.
                mPopuWindow.showAsDropDown(findViewById(R.id.cut_price_title_divider));
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.cut_price_list_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
    }

    /**
     * @Function 初始化ViewPager
     */
    private void initViewPager() {
        // One page is made per non-null category, each starting on status index 0; only the first
        // page loads at once, the rest load when selected. With an empty list no pages are made
        // and mViews may stay null.
        if (!ListUtil.isEmpty(mCategoryList)) {
            for (int i = 0; i < mCategoryList.size(); i++) {
                DiscountMainHeadModuleItem item = mCategoryList.get(i);
                if (item != null) {
                    if (mViews == null) {
                        mViews = new ArrayList<View>();
                    }
                    CutPricePagerView pagerView = new CutPricePagerView(mContext);
                    // Appending an empty string turns the category id into text whatever its type.
                    pagerView.setCategoryItem(item.getCatid() + "");
                    pagerView.setStatusItem(mStatusList.get(0).id, 0);
                    if (i == 0) {
                        pagerView.requestData();
                    }
                    mViews.add(pagerView);
                }
            }
        }
        mViewPager.setAdapter(new CutPricePagerAdapter(mViews, mCategoryList));
        mTabPageIndicator.setViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // On a page switch the popup highlight moves to that page's stored status index, the page
        // reloads and the tab strip follows; e.g. a page last filtered to in progress (index 2)
        // shows index 2 selected when the user returns to it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(position);
                }
                CutPricePagerView pagerView = (CutPricePagerView) mViews.get(position);
                mPopuWindow.getAdapter().setSelected(pagerView.getStatusIndex());
                pagerView.requestData();
                mTabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped; later ones, such as coming back from another screen,
        // refresh the visible page under the same null and range checks used elsewhere.
        if (!isFirst && !ListUtil.isEmpty(mViews) && mViewPager.getCurrentItem() < mViews.size()) {
            ((CutPricePagerView) mViews.get(mViewPager.getCurrentItem())).onResume();
        }

        isFirst = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared TimerService task once this screen goes away.
        TimerService.getInstance().cancelTask();
        unregisterReceiver(mClockStateReceiver);
    }

    /**
     * 注册广播接收器
     */
    private void registerClockReceiver() {
        mClockStateReceiver = new ClockStateReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the cut-price clock status action from AlarmReceiver is delivered here.
        filter.addAction(AlarmReceiver.CUTPRICE_CLOCK_STATUS_ACTION);
        registerReceiver(mClockStateReceiver, filter);
    }

    /**
     * 时钟状态变化接收器
     */
    private class ClockStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each clock status broadcast refreshes just the visible page by calling its onResume.
            if (!ListUtil.isEmpty(mViews) && mViewPager.getCurrentItem() < mViews.size()) {
                ((CutPricePagerView) mViews.get(mViewPager.getCurrentItem())).onResume();
            }
        }
    }

    /**
     * 获取服务器时间，计算本地时间与服务器时间差
     */
    private Handler serverTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only code 1000 is handled; any other code leaves the stored offset unchanged.
                case 1000:
                    if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
                        ServerTimeResp resp = (ServerTimeResp) msg.obj;
                        try {
                            // Appending three zeros to the server time's text multiplies it by
                            // 1000 before local milliseconds are subtracted; e.g. serverTime 5
                            // gives 5000, and with a local clock of 3000 the difference is 2000. A
                            // value that fails to parse keeps the previous difference.
                            ZNJApplication.getInstance().timeDifference = Long.parseLong(resp.serverTime + "000")
                                    - System.currentTimeMillis();
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    };

}
