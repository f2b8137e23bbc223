/*
 * Runs a playback screen for a song list handed over in the launching intent, with playback done
 * by a bound MediaPlayerManager service and the title, elapsed time and play/pause icon kept in
 * step with it. When the service connects, the screen either adopts the service's own list (opened
 * from the notification) or loads the passed list. It restarts playback only when the source page
 * or the selected song differs from what is already playing, and it finishes itself when there is
 * nothing to play. A broadcast receiver applies progress, song-change and state reports from the
 * service. A collect button toggles the song's collected state through HTTP requests whose
 * handlers update favId and the icon. The share, previous, play and next controls act on the
 * current song, and the last three first check a stored preference that can block playback on
 * non-Wi-Fi connections.
 */
package com.syvafen.znj.ui.broadcast.njgb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.music.MediaPlayerManager;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.response.AddCollectedResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 南京广播电视
 */
@SuppressLint("HandlerLeak")
public class NjgbPlayerMainActivity extends WXEntryActivity implements View.OnClickListener {
    private MediaPlayerBroadcastReceiver mMediaPlayerReceiver;            //广播接收器
    private MediaPlayerManager mMediaPlayerManager;                        //播放管理类
    private TextView mCategoryTitle;                                    //分类名称
    private TextView mMp3Name;                                            //mp3名称
    private TextView mPlayingTime;                                        //正在播放的时间
    private ImageView mPlayerPrevious;                                    //上一首
    private ImageView mPlayerPlay;                                        //播放
    private ImageView mPlayerNext;                                        //下一首
    private View titleRightView;                                        //头部右侧图标
    private ImageView mShareView;                                        //分享
    private ImageView mCollectView;                                        //收藏
    private boolean isNotification = false;                                //是否通知栏点击跳转
    /**
     * Only its emptiness is read: when it is non-empty and isDetail is false, initSong keeps the
     * service's current list instead of loading the passed one.
     */
    private String isFromAlbum;                                               //是否是专辑跳转
    private int currentPlayPosition = 0;                                //当前播放项所在的位置
    /**
     * Compared with GlobalVariable.currentFromPage in initPageCategory; a different value makes
     * the passed list replace the one in the service.
     */
    private int fromPage = 0;                                            //界面来源
    /**
     * Public and static, so code outside this screen can set it; when true, updateSongState reruns
     * initSong, and initSong then reloads the passed list even for an album launch.
     */
    public static boolean isDetail = false;
    private TopSharePopupWindow topSharePopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalVariable.isSendRequestNoData = false;
    }

    /**
     * 接收来自通知栏的请求
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before getBundle, because getBundle reads getIntent(); without it
        // the extras of the first launch would be parsed again.
        setIntent(intent);
        getBundle();
        initPageCategory();
        initSong();
        updateSongState();

    }

    /**
     * Replaced wholesale by getBundle and can become null when the intent carries no "songList"
     * extra; onServiceConnected finishes the screen on null or empty in the non-notification path.
     */
    private ArrayList<com.syvafen.qingningfm.logic.model.music.Song> songList = new ArrayList<>();

    /**
     * 通过当前界面来源判断是否需要做更新列表的操作
     */
    private void initPageCategory() {
        // Example: fromPage 2 with the global at 1 reloads the list at currentPlayPosition and
        // sets the global to 2, so a second call from the same page changes nothing. The size
        // check keeps an out-of-range position from reaching initPlayList.
        if (fromPage != GlobalVariable.currentFromPage) {
            GlobalVariable.songPageNum = 1;
            if (!ListUtil.isEmpty(songList) && songList.size() > currentPlayPosition) {
                mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                // Stopping first and then calling the play/pause toggle makes the freshly loaded
                // item the one the player acts on.
                mMediaPlayerManager.stopPlayer();
                mMediaPlayerManager.pauseOrPlayer();
            }
            GlobalVariable.currentFromPage = fromPage;
        }
    }

    @Override
    public void getBundle() {
        Intent intent = getIntent();
        currentPlayPosition = intent.getIntExtra("position", 0);
        isFromAlbum = intent.getStringExtra("isFromAlbum");
        songList = (ArrayList<com.syvafen.qingningfm.logic.model.music.Song>) intent
                .getSerializableExtra("songList");
        // A launch from the notification copies the global page into fromPage, so initPageCategory
        // sees no change and leaves the service's list alone.
        if (!TextUtils.isEmpty(intent.getStringExtra("notification"))) {
            isNotification = true;
            fromPage = GlobalVariable.currentFromPage;
        } else {
            isNotification = false;
            fromPage = intent.getIntExtra("pageFlag", 0); // 记录从什么界面点击进入播放界面

        }
    }

    @Override
    public void initViews() {

        CommonTitleUtil.initCommonTitle(this, getString(R.string.broadcast_njgb_title),
                R.drawable.news_share_icon, false, true);

        titleRightView = findViewById(R.id.common_title_right);
        mMediaPlayerReceiver = new MediaPlayerBroadcastReceiver();
        // The receiver is registered here and unregistered in onDestroy; the action string must
        // match what the playback service broadcasts.
        registerReceiver(mMediaPlayerReceiver, new IntentFilter(
                "com.syvafen.qingningfm.service.music.brocast"));
        mMediaPlayerManager = new MediaPlayerManager(this);
        // The listener is set before the bind starts, so the onServiceConnected callback that
        // drives the first load has somewhere to go.
        mMediaPlayerManager.setConnectionListener(mConnectionListener);
        mMediaPlayerManager.startAndBindService();
        mShareView = (ImageView) findViewById(R.id.njgb_play_main_share);
        mCollectView = (ImageView) findViewById(R.id.njgb_play_main_collect);
        mCategoryTitle = (TextView) findViewById(R.id.njgb_play_main_category_title);
        mMp3Name = (TextView) findViewById(R.id.njgb_play_main_mp3_name);
        mPlayingTime = (TextView) findViewById(R.id.njgb_play_main_playing_time);
        mPlayerPrevious = (ImageView) findViewById(R.id.njgb_play_main_previous);
        mPlayerPlay = (ImageView) findViewById(R.id.njgb_play_main_play);
        mPlayerNext = (ImageView) findViewById(R.id.njgb_play_main_next);
    }

    /**
     * 初始化前触发数据
     */
    private void initSong() {
        // Three outcomes: nothing playing loads the passed list; a different song playing loads it
        // only for a non-album or detail launch; the same song playing just marks isUpdate so the
        // icon follows the live state.
        Song song = mMediaPlayerManager.getSong();

        if (song != null) {
            if (!isEqualsMp3(song)) {
                isUpdate = false;
                if (TextUtils.isEmpty(isFromAlbum) || isDetail) {

                    mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
                    mMediaPlayerManager.stopPlayer();
                    mMediaPlayerManager.pauseOrPlayer();
                }
            } else {
                isUpdate = true;
            }
        } else {
            isUpdate = false;
            GlobalVariable.songPageNum = 1;
            mMediaPlayerManager.initPlayList(songList, currentPlayPosition);
            mMediaPlayerManager.stopPlayer();
            mMediaPlayerManager.pauseOrPlayer();
        }
        // The global copy is taken after any reload, so it holds whatever list the service now
        // plays.
        GlobalVariable.songList = mMediaPlayerManager.getSongList();
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCollectView.setOnClickListener(this);
        mPlayerPrevious.setOnClickListener(this);
        mPlayerPlay.setOnClickListener(this);
        mPlayerNext.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.njgb_player_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSongState();
    }

    /**
     * 检测是否是wifi网络，如果不是就跳出对话框提示
     */
    private boolean isMobileNetWork() {
        boolean isMobileNetWork = false;
        // The default "" leaves the check off; only the stored value "no" enables it.
        String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");

        if ("no".equals(isOpenMobile)) {
            if (NetworkState.isConnect(mContext) && !NetworkState.isWifi(mContext)) {
                if (mMediaPlayerManager != null) {
                    Song song = mMediaPlayerManager.getSong();
                    if (song != null) {
                        // Playback is paused before the dialog appears, and "现在开启" restarts it and
                        // stores "yes", which turns the check off for later calls.
                        mMediaPlayerManager.pause();
                    }
                }
                isMobileNetWork = true;
                AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提醒").setMessage("为保护你的流量,需要打开开关才能在2G/3G/4G网络下播放。").setPositiveButton("现在开启", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (mMediaPlayerManager != null) {
                            Song song = mMediaPlayerManager.getSong();
                            if (song != null) {
                                mMediaPlayerManager.reStart();
                            }
                        }

                        SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "yes");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                }).create();
                alertDialog.show();
            }
        }

        // True means the caller must skip its action; the dialog is shown without waiting for the
        // user's answer.
        return isMobileNetWork;
    }

    /**
     * 初始化时播放状态
     */
    private void updateSongState() {
        // The song is read before the isDetail reload below, so the null check uses the song that
        // was current on entry.
        Song song = mMediaPlayerManager.getSong();
        // isDetail is a static one-shot flag; it is cleared after initSong has read it, so the
        // reload runs once per request.
        if (isDetail) {
            initSong();
            isDetail = false;
        }
        if (song != null) {
            // The icon is set from the player state only once the current song is known to match
            // (isUpdate); states 3 and 4 show the pause icon, state 2 the play icon, and any other
            // state leaves it as it is.
            if (isUpdate) {
                int state = mMediaPlayerManager.getPlayerState();
                if (state == 3 || state == 4) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                } else if (state == 2) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_play);
                }
            }
            mPlayingTime.setText(Util.formatSecondTime(mMediaPlayerManager
                    .getCurrentDuration()));
            updateUI();
        }
    }

    private boolean isUpdate = false;

    // 判断当前mp3的信息
    private boolean isEqualsMp3(Song song) {
        // A match is found by comparing the ids of the list item at currentPlayPosition and of the
        // playing song as strings, so both ints turn into text first.
        boolean isEqualsMp3 = false;

        if (!ListUtil.isEmpty(songList)) {
            Song item = songList.get(currentPlayPosition);
            String id = item.getId() + "";
            if (!TextUtils.isEmpty(id)
                    && id.equals(song.getId() + "")) {

                isEqualsMp3 = true;
                // On a match, the item's id and name become the fallback values that
                // sendCollectRequest uses when the service reports no positive id.
                songId = songList.get(currentPlayPosition).getId();
                itemname = songList.get(currentPlayPosition).getItemname();
                // 发送网络请求，查询当前歌曲是否被收藏
                sendIsCollectedRequest();
            }
        } else {
            // An empty list counts as a match, so initSong does not reload the player with
            // nothing.
            isEqualsMp3 = true;
        }
        return isEqualsMp3;
    }

    @Override
    protected void onPause() {
        // Setting isUpdate here lets onResume refresh the play/pause icon from the player state
        // after the screen returns.
        isUpdate = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in initViews before the activity is torn down.
        mMediaPlayerManager.unbindService();
        unregisterReceiver(mMediaPlayerReceiver);
        super.onDestroy();
    }

    /**
     * 分享按钮弹框
     */
    private View.OnClickListener topSharePopWindowOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTrace.onClickEvent(v);
            // The share text and url are filled in only when the service has a song name;
            // otherwise the values already held are shared.
            topSharePopupWindow.dismissWindow();
            if (mMediaPlayerManager != null
                    && !StringUtil.isEmpty(mMediaPlayerManager.getSongName())) {
                String title = Util.getShareTitleStr(mMediaPlayerManager.getSongName());
                shareContent = String.format(
                        getString(R.string.share_song_content), title);
                url = mMediaPlayerManager.getSong().getNetUrl();
            }
            // The first share layout passes 0 to shareToWeixin and the second passes 1; any other
            // view id shares nothing.
            switch (v.getId()) {
                case R.id.share_weixin_haoyou_layout: // 微信好友
                    shareToWeixin(0);
                    break;
                case R.id.share_weixin_pengyou_layout: // 微信朋友圈
                    shareToWeixin(1);
                    break;
            }
        }
    };
    private int songId = -1;//favorite的歌曲id
    private String itemname = "";
    /**
     * Empty or "0" means not collected, and the collect button then sends an add request; any
     * other value is the server's collect id and is sent to delete the entry.
     */
    private String favId = "0";//收藏ID

    /**
     * 发送收藏请求
     */
    private void sendCollectRequest() {

        // Prefers the id and name from the service when its id is positive; otherwise the values
        // stored by isEqualsMp3 are sent, and -1 is sent if neither was set.
        if (mMediaPlayerManager != null && mMediaPlayerManager.getSongId() > 0) {
            songId = mMediaPlayerManager.getSongId();
            itemname = mMediaPlayerManager.getItemname();
        }

        HashMap<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("itemid", songId);
        paramHashMap.put("itemname", itemname);
        paramHashMap.put("ctype", "3");
        // The progress dialog opened here is closed by collectHandler.handleMessage for every
        // response.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/addcollect",
                paramHashMap, AddCollectedResp.class, collectHandler);
    }


    private NetHandler collectHandler = new NetHandler(this) {

        @Override
        public void onFailed(String resultCode, String resultMsg, Message msg) {
        }

        @Override
        public void onSuccess(Message msg) {

            if (msg.obj == null || !(msg.obj instanceof AddCollectedResp)) {
                return;
            }
            AddCollectedResp resp = (AddCollectedResp) msg.obj;
            // The returned collect id decides the icon: empty or "0" keeps the uncollected look,
            // and any other id shows the success toast and the collected icon.
            favId = resp.getCollectId();
            if (StringUtil.isEmpty(favId)
                    || "0".equals(favId)) {

                mCollectView.setImageResource(R.drawable.njgb_play_main_uncollect);
            } else {
                Toast.makeText(mContext, R.string.song_fav_success, Toast.LENGTH_SHORT).show();
                mCollectView.setImageResource(R.drawable.njgb_play_main_collect);
            }

        }

        @Override
        public void handleMessage(Message msg) {
            // super dispatches to onSuccess or onFailed; the dialog is dismissed afterwards,
            // whatever the result.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }
    };

    /**
     * 发送取消收藏请求
     */
    private void sendDeleteCollectRequest() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        HashMap<String, Object> deleteHashMap = new HashMap<>();
        deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
        deleteHashMap.put("ctype", "3");
        // favId is the id returned by an earlier add or isCollected request, so deleting is only
        // reached when it is neither empty nor "0".
        deleteHashMap.put("collectedid", favId);
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
                deleteHashMap, CommonResp.class, deleteCollectHandler);
    }

    @SuppressLint("HandlerLeak")
    private Handler deleteCollectHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the switch, so even an unknown what value or a malformed
            // success body closes it.
            ProgressUtil.dismissProgressDialog();

            switch (msg.what) {
                // 1000 clears favId back to "0" so the next tap adds again; 500, 2000 and -1 only
                // show the network error, timeout and system error toasts.
                case 1000:

                    if (msg.obj == null || !(msg.obj instanceof CommonResp)) {
                        return;
                    }
                    // 更新收藏状态
                    Toast.makeText(mContext, R.string.song_cancel_fav_success, Toast.LENGTH_SHORT).show();
                    favId = "0";
                    mCollectView.setImageResource(R.drawable.njgb_play_main_uncollect);
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    private MediaPlayerManager.ServiceConnectionListener mConnectionListener = new MediaPlayerManager.ServiceConnectionListener() {
        @Override
        public void onServiceDisconnected() {

        }

        @Override
        public void onServiceConnected() {
            // From the notification, the screen has no list of its own, so it takes the service's
            // list and asks whether the current song is collected; with no current song it clears
            // every notification and closes.
            if (isNotification) {
                if (mMediaPlayerManager.getSongList() != null) {
                    songList = mMediaPlayerManager.getSongList();
                    // 发送网络请求，查询当前歌曲是否被收藏
                    sendIsCollectedRequest();
                }

                if (mMediaPlayerManager.getSong() == null) {
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancelAll();

                    finish();
                    return;
                } else {
                    // The service is already playing this song, so isUpdate lets updateSongState
                    // show the icon for the live player state.
                    isUpdate = true;
                }

            } else {
                if (songList == null || songList.isEmpty()) {
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancelAll();

                    finish();
                    return;
                }
                // The page check runs before initSong, so a page change reloads the list even when
                // the same song id is still playing.
                initPageCategory();
                initSong();
            }
            // Runs on both paths that keep the screen open, after any reload above.
            updateSongState();
        }
    };

    private NetHandler isCollectHandler = new NetHandler(this) {
        @Override
        public void onFailed(String resultCode, String resultMsg, Message msg) {

        }

        @Override
        public void onSuccess(Message msg) {

            if (msg.obj == null || !(msg.obj instanceof AddCollectedResp)) {
                return;
            }
            AddCollectedResp resp = (AddCollectedResp) msg.obj;
            // Same icon rule as collectHandler but without a toast, because this only reports the
            // current state; it handles the queries sent on song changes, service connects and
            // login results.
            favId = resp.getCollectId();
            if (StringUtil.isEmpty(favId)
                    || "0".equals(favId)) {

                mCollectView.setImageResource(R.drawable.njgb_play_main_uncollect);
            } else {
                mCollectView.setImageResource(R.drawable.njgb_play_main_collect);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }
    };

    private boolean click = true;
    // 防止收藏按钮连续点击，延时后恢复可点击
    private Handler clickHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            click = true;
        }

    };

    private class MediaPlayerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag gives -1, which matches no branch, so such a broadcast changes
            // nothing.
            int flag = intent.getIntExtra("flag", -1);
            mMediaPlayerManager.getSong();
            if (flag == 0) {
                int currentPosition = intent.getIntExtra(
                        "currentPosition", 0);
                intent.getIntExtra(
                        "duration", 0);
                mPlayingTime.setText(Util.formatSecondTime(currentPosition));
            } else if (flag == 1) {
                intent.getIntExtra(
                        "duration", 0);
                int currentPosition = intent.getIntExtra(
                        "currentPosition", 0);
                // On a song change the new id is kept globally, the collected state is asked for
                // again and the name, title and time are refreshed.
                com.syvafen.znj.logic.global.GlobalVariable.playNanJingSongId = intent.getIntExtra("mp3Id", 0);
                // 广播接受换首
                sendIsCollectedRequest();
                updateUI();
                mPlayingTime.setText(Util.formatSecondTime(currentPosition));
            } else if (flag == 2) {
                int currentPosition = intent.getIntExtra(
                        "currentPosition", 0);
                intent.getIntExtra(
                        "duration", 0);
                int playerState = intent.getIntExtra(
                        "playerState", 0);

                // This branch takes the state from the broadcast: 3 or 4 shows the pause icon and
                // every other value shows the play icon, unlike flag 3 and 7, which leave the icon
                // alone outside 2, 3 and 4.
                if (playerState == 3 || playerState == 4) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                } else {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_play);
                }

                updateUI();
                mPlayingTime.setText(Util.formatSecondTime(currentPosition));
            } else if (flag == 4) {
                // Uses the globally held current activity as context and applies the same rule as
                // isMobileNetWork, but only pauses, with no dialog.
                mContext = com.syvafen.znj.logic.global.GlobalVariable.currentActivity;
                String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");
                if ("no".equals(isOpenMobile)) {

                    if (NetworkState.isConnect(mContext) && !NetworkState.isWifi(mContext)) {
                        if (mMediaPlayerManager != null) {
                            Song s = mMediaPlayerManager.getSong();
                            if (s != null) {
                                mMediaPlayerManager.pause();
                            }
                        }
                    }
                }
            } else if (flag == 3) {
                int state = mMediaPlayerManager.getPlayerState();
                if (state == 3 || state == 4) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                } else if (state == 2) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_play);
                }
            } else if (flag == 7) {

                int state = mMediaPlayerManager.getPlayerState();
                if (state == 3 || state == 4) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                } else if (state == 2) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_play);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.njgb_play_main_share:
                // A new popup is built on each tap, and topSharePopWindowOnClick dismisses
                // whichever one is held at that moment.
                topSharePopupWindow = new TopSharePopupWindow(mContext, R.layout.news_detail_share_popwindow, topSharePopWindowOnClick);
                topSharePopupWindow.showAsDropDown(mShareView);
                break;
            case R.id.njgb_play_main_collect:
                // Both the login check and the one-second click guard must pass; the branch then
                // adds or deletes based on favId.
                if (LoginUtil.isLogin(mContext, true) && click) {
                    click = false;
                    clickHandler.sendEmptyMessageDelayed(0, 1000);
                    if (StringUtil.isEmpty(favId)
                            || "0".equals(favId)) {

                        sendCollectRequest();
                    } else {

                        sendDeleteCollectRequest();
                    }
                }

                break;
            case R.id.njgb_play_main_previous:
                if (!isMobileNetWork()) {
                    // The pause icon is set before the track changes; a later state broadcast
                    // corrects it if playback does not start.
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                    mMediaPlayerManager.previousPlayer();
                }
                break;
            case R.id.njgb_play_main_play:
                // 初次进来没有播放歌曲
                if (mMediaPlayerManager.getPlayerState() == 0) {
                    showToast("请先添加歌曲...");
                    return;
                }
                // 播放结束
                if (mMediaPlayerManager.getPlayerState() == 5) {
                    showToast("播放完毕");
                    return;
                }
                int state = mMediaPlayerManager.getPlayerState();
                if (!isMobileNetWork()) {
                    // The icon is flipped ahead of the toggle: state 3 or 4 shows the play icon,
                    // state 2 shows the pause icon, and the toggle then runs even for other
                    // states.
                    if (state == 3 || state == 4) {
                        mPlayerPlay.setImageResource(R.drawable.njgb_play_main_play);
                    } else if (state == 2) {
                        mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                    }
                    mMediaPlayerManager.pauseOrPlayer();
                }
                break;
            case R.id.njgb_play_main_next:
                if (!isMobileNetWork()) {
                    mPlayerPlay.setImageResource(R.drawable.njgb_play_main_pause);
                    mMediaPlayerManager.nextPlayer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 点击下一首等更新名称
     */
    private void updateUI() {
        mMp3Name.setText(mMediaPlayerManager.getSongName());
        mCategoryTitle.setText(mMediaPlayerManager.getCategoryTitle());
    }

    /**
     * 发送是否收藏请求
     */
    private void sendIsCollectedRequest() {
        // This local shadows the songId field, so the query never changes what sendCollectRequest
        // would send; -1 is sent when the service has no positive id.
        int songId = -1;
        if (mMediaPlayerManager != null && mMediaPlayerManager.getSongId() > 0) {
            songId = mMediaPlayerManager.getSongId();
        }

        HashMap<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("itemids", songId);
        paramHashMap.put("ctype", "3");
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/isCollected",
                paramHashMap, AddCollectedResp.class, isCollectHandler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // A request code 1000 finishing with RESULT_OK asks again whether the current song is
        // collected, so the collect icon matches the result of that screen.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            sendIsCollectedRequest();
        }
        // Request 999 with result code 2 carries a serialized OAuth object; status 0 stores its
        // token and opens WXEntryActivity with shareType 1 and the current share text, and any
        // other status shows the failure toast.
        if (999 == requestCode && data != null) {
            if (resultCode == 2) {
                mTencentOauth = (OAuthV2) data.getExtras().getSerializable("oauth");
                if (mTencentOauth.getStatus() == 0) {
                    AccessTokenKeeper.writeTencentAccessToken(mContext, mTencentOauth);
                    Intent intent = new Intent(mContext, WXEntryActivity.class);
                    intent.putExtra("shareType", 1);
                    intent.putExtra("shareContent", shareContent);
                    startActivity(intent);
                } else {

                    showToast(getString(R.string.share_oauth_failure));
                }
            }
        }

    }
}
