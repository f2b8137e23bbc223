/*
 * onCreate initialises the client through InitManager, requests the advert list, and posts a
 * DelayedStartRunnable for DELAY_TIME milliseconds. The image view shows a default picture until
 * adHandler loads the first advert's image with ImageLoader. The package-visible flags isBack and
 * clickAdImage record a back press or an ad tap. startHomeOrGesturePwdActivity chooses the next
 * screen from the stored uid and gesture password.
 */
package com.syvafen.znj.ui.load;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.initialize.InitManager;
import com.syvafen.znj.logic.model.AdItem;
import com.syvafen.znj.logic.model.response.AdListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.gesture.GesturePasswordUnlockActivity;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动页：显示启动广告（广告位1），延时后由DelayedStartRunnable打开引导页、首页或手势解锁页；
 * 点击广告图由AdClickListener提前进入。
 */
public class LoadActivity extends BaseActivity {

    /** 启动页停留时间 **/
    public static final long DELAY_TIME = 3000;

    /** 启动广告的广告位 **/
    private static final String AD_POSITION = "1";

    /** 按了返回键：延时任务不再打开下一个页面 **/
    boolean isBack = false;

    /** 点击过广告图：延时任务不再打开首页 **/
    boolean clickAdImage = false;

    private ImageView mAdImageView;

    /**
     * Created along with the activity, so it posts to the main thread's looper.
     */
    private Handler delayHandler = new Handler();

    @SuppressLint("HandlerLeak")
    private Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000 && msg.obj instanceof AdListResp) {
                AdListResp resp = (AdListResp) msg.obj;
                if (!ListUtil.isEmpty(resp.getAdItems())) {
                    AdItem item = resp.getAdItems().get(0);
                    // Prefers imgPath and falls back to imgurl when imgPath is empty.
                    String url = StringUtil.isEmpty(item.imgPath) ? item.imgurl : item.imgPath;
                    // Skips loading when no URL is left, or when the activity is already finishing
                    // because the response came after it closed.
                    if (!StringUtil.isEmpty(url) && !isFinishing()) {
                        ImageLoader.getInstance().displayImage(url, mAdImageView,
                                ZNJApplication.getInstance().options);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitManager.getInstance().initClient(this);
        sendAdRequest();
        // The timer starts here, independent of the advert request. A slow response leaves the
        // default image showing until the next screen opens.
        delayHandler.postDelayed(new DelayedStartRunnable(this), DELAY_TIME);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.load_activity;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void initViews() {
        mAdImageView = (ImageView) findViewById(R.id.load_ad_imageview);
        // 广告加载出来之前显示默认启动图
        mAdImageView.setImageResource(R.drawable.load_default_bg);
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindListener() {
        mAdImageView.setOnClickListener(new AdClickListener(this));
    }

    private void sendAdRequest() {
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("position", AD_POSITION);
        HttpRequestUtil.sendHttpPostRequest(this, "adverPositionApp/getAdverPositionInfo", reqMap,
                AdListResp.class, adHandler);
    }

    /**
     * 当前用户设置过手势密码时打开手势解锁页，否则打开首页
     */
    void startHomeOrGesturePwdActivity() {
        Intent intent;
        // Needs both a stored uid and a saved gesture password; if either is empty, the user goes
        // straight to HomeActivity.
        if (!StringUtil.isEmpty(ZNJApplication.getInstance().uid)
                && !StringUtil.isEmpty(SharedPreferencesUtil.getGesturePassword(this))) {
            intent = new Intent(this, GesturePasswordUnlockActivity.class);
            // Tells the unlock page to run in its unlock mode.
            intent.putExtra(GesturePasswordUnlockActivity.INTENT_GESTURE_PWD_KEY,
                    GesturePasswordUnlockActivity.GESTURE_PWD_TYPE_UNLOCK);
        } else {
            intent = new Intent(this, HomeActivity.class);
        }
        // Only starts the next screen and does not finish this one.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Set before the default back handling, so the delayed task, which can still fire
        // afterwards, sees it.
        isBack = true;
        super.onBackPressed();
    }
}
