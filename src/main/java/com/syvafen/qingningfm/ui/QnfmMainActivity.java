/*
 * Main screen built around a sliding menu: a RightMenuFragment on the right, and a center frame
 * whose fragment showRight swaps according to the chosen CategoryItem. A selection stores its
 * title and child items in fields, then posts an empty message to that fragment's Handler, which
 * pushes those fields into the fragment on the main looper. One MediaPlayerManager is shared
 * through the application's stopAtTimeService, bound in onStart and unbound in onStop. A gif
 * broadcast is relayed to AnimalObservable. A version check runs through updateHandler, then an
 * update dialog, then a download tracked by downClientHandler.
 */
package com.syvafen.qingningfm.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.download.DownloadTaskManager;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.VersionUpdateResp;
import com.syvafen.qingningfm.logic.observer.AnimalObservable;
import com.syvafen.qingningfm.logic.request.DownClientApkRequest;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.qingningfm.ui.category.CategoryGridFragment;
import com.syvafen.qingningfm.ui.category.CategoryListFragment;
import com.syvafen.qingningfm.ui.home.HomeFragment;
import com.syvafen.qingningfm.ui.live.LiveListFragment;
import com.syvafen.qingningfm.ui.rightmenu.RightMenuFragment;
import com.syvafen.qingningfm.ui.setting.SettingFragment;
import com.syvafen.qingningfm.ui.vod.VodListFragment;
import com.syvafen.qingningfm.widget.SlidingMenu;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.initialize.InitManager;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.MarketToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class QnfmMainActivity extends QingningBaseActivity {
    SlidingMenu mSlidingMenu;
    RightMenuFragment mRightMenuFragment;
    HomeFragment homeFragment;
    SettingFragment setFragment;
    LiveListFragment liveListFragment;
    VodListFragment vodListFragment;
    CategoryListFragment categoryListFragment;
    CategoryGridFragment categoryGridFragment;
    /**
     * Shared by the home, list and grid handlers, so it holds whichever title the last showRight
     * call stored.
     */
    private String title = "";
    private String liveTitle = "";
    private String vodTitle = "";
    private static final String HOME_TITLE_FLAG = "default";
    /**
     * Child items of the last selected category, replaced on each new selection and read by both
     * category handlers.
     */
    private List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();
    private MediaPlayerBroadcastReceiver mMediaPlayerReceiver;
    private MediaPlayerManager mMediaPlayerManager;

    /**
     * 上一次点击返回键时间
     */
    private long mExitTime;

    /**
     * Position passed to the previous showRight call. It starts at 0 and lets a repeated selection
     * skip reloading a category fragment.
     */
    private int currentSelectedPosition = 0;

    /**
     * 请求数据
     */
    @SuppressLint("HandlerLeak")
    private Handler vodHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            vodListFragment.setCategoryItemList(mContext, vodTitle);
            vodListFragment.showTitle();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler homeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            homeFragment.setCategoryItemList(mContext, title);
            homeFragment.showTitle();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler liveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            liveListFragment.setCategoryItemList(mContext, liveTitle);
            liveListFragment.showTitle();
        }
    };
    /**
     * Gives the list fragment the current title and child items, then rebuilds its adapter from
     * them.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            categoryListFragment.setCategoryItemList(mContext, title, categoryItemList);
            categoryListFragment.initAdapter();
        }
    };
    /**
     * 请求数据
     */
    @SuppressLint("HandlerLeak")
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            categoryGridFragment.setCategoryItemList(mContext, title, categoryItemList);
            categoryGridFragment.initAdapter();
        }
    };

    public interface UpdateGifViewListener {
        void update(Intent intent);
    }

    /**
     * A downClientHandler message with this what carries the download percentage in arg1.
     */
    public static final int UPDATE_PROGRESSBAR = 1001;// 更新进度框

    /**
     * 更新gif图片
     */
    public UpdateGifViewListener mUpdateGifViewListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        ZNJApplication.getInstance().qnfmMainActivity = QnfmMainActivity.this;
        initViews();
        bindListener();
    }

    @Override
    public void initViews() {
        // Reuses the manager stored on the application's service when one exists, so a recreated
        // activity keeps the same player instead of creating a second one.
        if (ZNJApplication.getInstance().stopAtTimeService.mediaPlayerManager == null) {
            mMediaPlayerManager = new MediaPlayerManager(this);
            ZNJApplication.getInstance().stopAtTimeService.mediaPlayerManager = mMediaPlayerManager;
        } else {
            mMediaPlayerManager = ZNJApplication.getInstance().stopAtTimeService.mediaPlayerManager;
        }

        mSlidingMenu = (SlidingMenu) findViewById(R.id.lyginfo_main_slidingMenu);
        mSlidingMenu.setRightView(getLayoutInflater().inflate(R.layout.slidemenu_left, null));
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.slidemenu_center, null));

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The null checks keep existing fragment instances if initViews runs again.
        if (mRightMenuFragment == null) {
            mRightMenuFragment = new RightMenuFragment();
        }
        transaction.replace(R.id.slidemenu_left_frame, mRightMenuFragment);
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        transaction.replace(R.id.slidemenu_center_frame, homeFragment);
        transaction.commit();
        mSlidingMenu.setCanSliding(false, true);

        // 注册广播
        mMediaPlayerReceiver = new MediaPlayerBroadcastReceiver();
        // Only intents with this exact action reach the receiver; the registration must be matched
        // by the unregisterReceiver call in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.syvafen.qingningfm.service.gif.brocast");
        registerReceiver(mMediaPlayerReceiver, intentFilter);
    }

    @Override
    public void bindListener() {
        if (homeFragment != null) {
            homeFragment.setMyPageChangeListener(new HomeFragment.MyPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                }
            });
        }
    }

    @Override
    public int getActivityLayout() {
        return R.layout.qingningfm_main;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just the first, before the player service is started and bound.
        InitManager.getInstance().initClient(mContext);
        mMediaPlayerManager.startAndBindService();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the bind in onStart so the service stays bound only while the activity is
        // visible.
        mMediaPlayerManager.unbindService();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMediaPlayerReceiver);
        super.onDestroy();
    }

    public void showRight() {
        // 滑动菜单
        mSlidingMenu.showRightView();
        mSlidingMenu.setCanSliding(false, true);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.commit();
    }

    /**
     * Chooses the center fragment from the selected item. Matches are tried in a fixed order:
     * home, then live, then playback (both by name), then settings (the last index), then a
     * generic category whose level comes from its name.
     */
    public void showRight(ArrayList<CategoryItem> categoryItemList, int position) {
        // 滑动菜单
        mSlidingMenu.showRightView();
        mSlidingMenu.setCanSliding(false, true);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Home needs both position 0 and the name "default"; a position-0 item with any other
            // name falls through to the later checks.
            if (position == 0 && HOME_TITLE_FLAG.equals(categoryItemList.get(0).name)) {
                // 首页
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                title = categoryItemList.get(0).title;
                homeHandler.sendEmptyMessage(0);
                transaction.replace(R.id.slidemenu_center_frame, homeFragment);
            } else if ("config_play_live".equals(categoryItemList.get(position).name)) {
                if (liveListFragment == null) {
                    liveListFragment = new LiveListFragment();
                }
                liveTitle = categoryItemList.get(position).title;
                liveHandler.sendEmptyMessage(0);
                transaction.replace(R.id.slidemenu_center_frame, liveListFragment);
            } else if ("config_play_back".equals(categoryItemList.get(position).name)) {
                if (vodListFragment == null) {
                    vodListFragment = new VodListFragment();
                }
                vodTitle = categoryItemList.get(position).title;
                vodHandler.sendEmptyMessage(0);
                transaction.replace(R.id.slidemenu_center_frame, vodListFragment);
            } else if (position == categoryItemList.size() - 1) {
                // 设置
                if (setFragment == null) {
                    setFragment = new SettingFragment();
                }
                transaction.replace(R.id.slidemenu_center_frame, setFragment);
            } else if (categoryItemList != null && categoryItemList.size() > position) {
                String name = categoryItemList.get(position).name;
                // An empty name returns before commit, so neither the transaction nor
                // currentSelectedPosition is updated.
                if (StringUtil.isEmpty(name)) {
                    return;
                }

                // 格式为 */级别
                // 1：分类列表。2：分类网格。
                String level = "";
                try {
                    // For example "music/2" gives "2" (grid) and "music/1" gives "1" (list). A
                    // name without a slash makes index 1 throw, so level becomes "" and no
                    // fragment is replaced.
                    level = name.split("/")[1];
                } catch (Exception e) {
                    level = "";
                }

                if (level.equals("1")) {
                    if (categoryListFragment == null) {
                        categoryListFragment = new CategoryListFragment();
                    }
                } else if (level.equals("2")) {
                    if (categoryGridFragment == null) {
                        categoryGridFragment = new CategoryGridFragment();
                    }
                }

                // Selecting the same position as last time keeps the current center fragment and
                // skips reloading its data.
                if (this.currentSelectedPosition != position) {
                    if (categoryItemList != null && categoryItemList.size() > position) {
                        title = categoryItemList.get(position).title;
                        // Assigns the field, which the parameter shadows, from the chosen item's
                        // own children; the handlers then read it.
                        this.categoryItemList = categoryItemList.get(position).categoryItemList;
                        if (level.equals("1")) {
                            // list
                            handler.sendEmptyMessage(0);
                            transaction.replace(R.id.slidemenu_center_frame, categoryListFragment);
                        } else if (level.equals("2")) {
                            // grid
                            handler2.sendEmptyMessage(0);
                            transaction.replace(R.id.slidemenu_center_frame, categoryGridFragment);
                        }
                    }
                }
            }
            transaction.commit();
        // Recorded for every path that reaches the commit, including home, live, playback and
        // settings, not only categories.
        this.currentSelectedPosition = position;
    }

    public String getCategorytitle() {
        return title;
    }

    public List<CategoryItem> getCategoryItemList() {
        return categoryItemList;
    }

    public boolean isShown() {
        return mSlidingMenu.isRightShown();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the menu is shown, back is consumed and the activity stays. Otherwise resources
        // are released and finish is called before the key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShown()) {
                mSlidingMenu.showRightView();
                return true;
            } else {
                exitReleaseSource();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Also called when a forced update is declined. Downloads are paused before their list is set
     * to null, and the list is only touched when it exists. The stop timer is then switched off
     * and zeroed, the timer service is stopped, and the playing song id is cleared before finish.
     */
    private void exitReleaseSource() {
        DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance();
        if (downloadTaskManager.getLstDownloadTask() != null) {
            // 关闭所有任务
            downloadTaskManager.onPauseAllTask(getApplicationContext());
            downloadTaskManager.setLstDownloadTask(null);
        }
        // 关闭定时停止播放
        ZNJApplication.getInstance().stopTimeIsOpen = false;
        ZNJApplication.getInstance().stopTime = 0;
        ZNJApplication.getInstance().stopAtTimeService.stopService();
        GlobalVariable.playSongId = 0;
        finish();
    }

    public boolean isStartPlaying() {
        // A non-null song is taken to mean playback has begun, whatever the player's current
        // state.
        return mMediaPlayerManager.getSong() != null;
    }

    public Song getCurrentSong() {
        return mMediaPlayerManager.getSong() != null ? mMediaPlayerManager.getSong() : null;
    }

    public int getPlayerState() {
        return mMediaPlayerManager.getPlayerState();
    }

    private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each gif broadcast is handed on unchanged to every AnimalObservable observer.
            AnimalObservable.getInstance().notifyObservers(intent);
        }
    }

    //////////////////////////////////  application update start  ///////////////////////////////////
    protected ProgressDialog progressDialog;

    protected void closeProgressDialog() {
        // Needed because error messages can arrive when no download dialog has been created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 处理版本升级
     * <p>Title: dealVersionUpdate</p>
     * <p>Description: </p>
     *
     * @param rsp
     */
    private void dealVersionUpdate(VersionUpdateResp rsp) {

        // The fields are filled before the emptiness check, because updateDialog builds its title
        // from versionName and the download thread reads both versionName and downloadUrl.
        versionName = rsp.getVersion();
        downloadUrl = rsp.getDownloadUrl();
        content = rsp.getDesc();

        if (StringUtil.isEmpty(downloadUrl) || StringUtil.isEmpty(versionName)) {
            return;
        }
        // Read by the dialog's cancel button and by setCancelable, so it must be set before
        // updateDialog runs.
        isForce = rsp.isForce();

        if (!isLastestVersion(versionName, GlobalVariable.versionName)) {
            updateDialog(QnfmMainActivity.this, downClientHandler, content);
        }
    }

    /**
     * 版本升级提示dialog
     * <p>Title: updateDialog</p>
     * <p>Description: </p>
     *
     * @param context
     * @param mHandler
     */
    protected void updateDialog(Activity context, final Handler mHandler, String content) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.update_dialog_title) + versionName);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.update_dialog_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downClient();
            }
        });

        builder.setNegativeButton(R.string.update_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 强制升级时取消即退出
                if (isForce) {
                    exitReleaseSource();
                }
            }
        });

        // A forced update cannot be dismissed by back or an outside touch, so one of the two
        // buttons must be chosen.
        builder.setCancelable(!isForce);
        builder.create().show();
    }

    /**
     * 判断是否是最新版本
     * <p>Title: isLastestVersion</p>
     * <p>Description: </p>
     *
     * @param serviceVersion 服务器版本号
     * @param localVersion   本地版本号
     * @return true为已是最新版本，false
     */
    private boolean isLastestVersion(String serviceVersion, String localVersion) {
        // 如果是*.*.* 格式
        try {
            // Each part defaults to 1.0.0 when a version has fewer than three dot-separated parts.
            // For example, server "1.2.10" against local "1.2.9" has equal high and middle parts,
            // then 10 > 9, so the result is false and the dialog is shown.
            int serviceHighVersion = 1;
            int serviceMiddleVersion = 0;
            int serviceLowVersion = 0;

            int localHighVersion = 1;
            int localMiddleVersion = 0;
            int localLowVersion = 0;
            if (serviceVersion.contains(".")) {
                String[] serviceSubVersion = serviceVersion.split("[.]");

                // With a two-part server version such as "1.3", the defaults 1.0.0 are compared
                // instead. Against local "1.2.9" the middle part is 0 < 2, so the result is true.
                if (serviceSubVersion != null && serviceSubVersion.length > 2) {
                    serviceHighVersion = Integer.valueOf(serviceSubVersion[0]);
                    serviceMiddleVersion = Integer.valueOf(serviceSubVersion[1]);
                    serviceLowVersion = Integer.valueOf(serviceSubVersion[2]);
                }

                if (localVersion.contains(".")) {
                    String[] localSubVersion = localVersion.split("[.]");

                    if (localSubVersion != null && localSubVersion.length > 2) {
                        localHighVersion = Integer.valueOf(localSubVersion[0]);
                        localMiddleVersion = Integer.valueOf(localSubVersion[1]);
                        localLowVersion = Integer.valueOf(localSubVersion[2]);
                    }
                }

                if (serviceHighVersion > localHighVersion) {
                    return false;
                } else if (serviceHighVersion < localHighVersion) {
                    return true;
                }

                if (serviceMiddleVersion > localMiddleVersion) {
                    return false;
                } else if (serviceMiddleVersion < localMiddleVersion) {
                    return true;
                }

                // Equal versions count as latest, so an identical server version never prompts.
                if (serviceLowVersion <= localLowVersion) {
                    return true;
                } else {
                    return false;
                }
            } else {
                // A version with no dot is compared with the numeric versionCode, not with
                // localVersion. For example, "42" against versionCode 41 returns false.
                int service = Integer.valueOf(serviceVersion);
                if (service <= GlobalVariable.versionCode) {
                    return true;
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            // Any failure, such as a non-numeric part or a null version, is treated as already
            // latest, so no update prompt appears.
            return true;
        }
    }

    /**
     * 版本升级 下载更新客户端
     * <p>Title: downClient</p>
     * <p>Description: </p>
     */
    protected void downClient() {
        // The dialog is shown on the calling thread before the background download starts, and it
        // opens at 0%.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle(R.string.update_client_title);
        progressDialog.setMessage(getString(R.string.update_downloading_percent, "0%"));
        progressDialog.setOnKeyListener(GlobalVariable.onKeyListener);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The download runs off the main thread and reports progress and its result back
                // through downClientHandler.
                DownClientApkRequest downClientApkRequest = new DownClientApkRequest(mContext, downClientHandler, downloadUrl, versionName);

                try {
                    downClientApkRequest.connetionProcess();
                } catch (Exception e) {
                    // 安装包下载失败
                    MarketToast.showToast(mContext, R.string.update_client_fail, Toast.LENGTH_SHORT);
                }
            }


        }.start();
    }

    @SuppressLint("HandlerLeak")
    protected Handler downClientHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every case except the progress update closes the dialog, so the dialog stays open
            // only while progress messages arrive.
            switch (msg.what) {

                case 500:
                    //网络异常
                    closeProgressDialog();
                    MarketToast.showToast(mContext, R.string.network_error, Toast.LENGTH_SHORT);
                    break;

                case 1000:
                    // 安装包下载成功
                    closeProgressDialog();
                    // On success, msg.obj is an Intent, which is started as a new activity.
                    Intent it = (Intent) msg.obj;
                    startActivity(it);
                    break;

                case UPDATE_PROGRESSBAR:
                    // 更新进度条提示
                    progressDialog.setMessage(getString(R.string.update_downloading_percent, msg.arg1 + "%"));
                    break;

                case 2000:
                    //网络超时
                    closeProgressDialog();
                    MarketToast.showToast(mContext, R.string.network_timeout, Toast.LENGTH_SHORT);
                    break;

                case -1:
                case 9999:
                    // 系统错误
                    closeProgressDialog();
                    MarketToast.showToast(mContext, R.string.system_error, Toast.LENGTH_SHORT);
                    break;
                // Any code not listed here is treated as a failed download.
                default:
                    // 安装包下载失败
                    closeProgressDialog();
                    MarketToast.showToast(mContext, R.string.update_client_fail, Toast.LENGTH_SHORT);
                    break;
            }
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 500:
                    //网络链接失败
                    Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    //未知错误
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // A success message without a VersionUpdateResp is ignored, and no dialog is
                    // shown.
                    if (msg.obj == null || !(msg.obj instanceof VersionUpdateResp)) {
                        return;
                    }
                    VersionUpdateResp resp = (VersionUpdateResp) msg.obj;
                    dealVersionUpdate(resp);
                    break;
                case 2000:
                    //请求超时
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }

    };

    /**
     * Filled by dealVersionUpdate, then read by updateDialog and by the download thread started in
     * downClient.
     */
    private String versionName;
    private String downloadUrl;
    private String content;
    /**
     * Defaults to a non-forced update until a response sets it.
     */
    private boolean isForce = false;

    //////////////////////////////////  application update end  ///////////////////////////////////
}
