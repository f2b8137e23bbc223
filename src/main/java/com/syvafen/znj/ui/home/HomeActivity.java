/*
 * Home screen whose twelve menu views each open one feature screen. bindListener wires every id in
 * MENU_IDS to onClick. onClick maps the clicked id to an activity class, closes menu screens
 * through the application object and starts that activity; the user entry instead goes through
 * UserInfoUtil. Exiting needs two back presses within EXIT_INTERVAL.
 */
package com.syvafen.znj.ui.home;

import android.content.Intent;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.alarm.AlarmActivity;
import com.syvafen.znj.ui.broadcast.BroadcastActivity;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.discount.DiscountActivity;
import com.syvafen.znj.ui.forum.ForumActivity;
import com.syvafen.znj.ui.life.LifeActivity;
import com.syvafen.znj.ui.news.NewsMainActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;

/**
 * 首页：各功能区的入口（新闻、社区、砍价、精选、便民、实惠、电台、我的、搜索、更多、广播、一键报警），
 * 连按两次返回键退出。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /** 两次返回键的最大间隔 **/
    private static final long EXIT_INTERVAL = 2000;

    /**
     * findViewById's result is used without a null check, so every id here must exist in
     * home_activity. An id added here also needs a case in onClick, or the default branch ignores
     * the click.
     */
    private static final int[] MENU_IDS = { R.id.home_menu_news, R.id.home_menu_forum,
            R.id.home_menu_cutprice, R.id.home_menu_cheap, R.id.home_menu_life,
            R.id.home_menu_discount, R.id.home_menu_radio, R.id.home_menu_user,
            R.id.home_menu_search, R.id.home_menu_more, R.id.home_menu_broadcast, R.id.home_menu_alarm };

    /**
     * 0 means no earlier press, so the first back press always shows the toast.
     */
    private long lastBackTime = 0;

    @Override
    public int getActivityLayout() {
        return R.layout.home_activity;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        for (int id : MENU_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Stays null only on the paths that return before startActivity.
        Class<?> target = null;
        switch (v.getId()) {
            case R.id.home_menu_news:
                target = NewsMainActivity.class;
                break;
            case R.id.home_menu_forum:
                target = ForumActivity.class;
                break;
            case R.id.home_menu_cutprice:
                target = CutPriceActivity.class;
                break;
            case R.id.home_menu_cheap:
                target = CheapActivity.class;
                break;
            case R.id.home_menu_life:
                target = LifeActivity.class;
                break;
            case R.id.home_menu_discount:
                target = DiscountActivity.class;
                break;
            case R.id.home_menu_radio:
                target = QnfmMainActivity.class;
                break;
            case R.id.home_menu_user:
                // 未登录时先到登录页
                UserInfoUtil.gotoUserHomeActivity(this);
                // Returning here skips the menu closing and startActivity below.
                return;
            case R.id.home_menu_search:
                target = SearchMenuActivity.class;
                break;
            case R.id.home_menu_more:
                target = PopWindowMoreActivity.class;
                break;
            case R.id.home_menu_broadcast:
                target = BroadcastActivity.class;
                break;
            case R.id.home_menu_alarm:
                target = AlarmActivity.class;
                break;
            default:
                // A click from a view with no case here does nothing.
                return;
        }
        // 与搜索菜单相同：先关闭首页之上的菜单页面，再打开目标页面
        ZNJApplication.getInstance().closedBeloweMenuActivity();
        startActivity(new Intent(this, target));
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // The gap must exceed 2000 ms to count as a first press. Presses at 10000 and 11500 ms are
        // 1500 ms apart, so the second one exits. Presses at 10000 and 12500 ms only show the
        // toast again and start a new window.
        if (now - lastBackTime > EXIT_INTERVAL) {
            lastBackTime = now;
            showToast("再按一次退出程序");
        } else {
            // The application-wide exit runs before this activity finishes.
            ZNJApplication.getInstance().exit();
            finish();
        }
    }
}
