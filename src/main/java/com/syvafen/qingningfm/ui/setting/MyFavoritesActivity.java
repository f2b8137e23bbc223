/*
 * Shows the saved favorite songs in a pull-to-refresh list, marks the one now playing, and opens
 * the player when a row is tapped. onResume reloads the favorites from FavoritesDao each time, so
 * deletions made on the manager screen show up on return. A receiver is registered in onCreate and
 * removed in onDestroy. When a music broadcast carries flag 1, it stores the new song id in
 * GlobalVariable.playSongId and rebuilds the adapter's play map. Taps build a PlayerMainActivity
 * intent, either directly or through mHandler, which is passed to isMobileNetWork with the index
 * and repeats the same launch for msg.what.
 */
package com.syvafen.qingningfm.ui.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.database.dao.FavoritesDao;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.MyFavoritesAdapter;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class MyFavoritesActivity extends QingningBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 扩展的pulllistview
     */
    private PullToRefreshListView mPullToRefreshListView = null;
    /**
     * 收藏列表
     */
    private ListView myfavoritesListView = null;
    /**
     * 收藏适配器
     */
    private MyFavoritesAdapter myFavoritesAdapter = null;
    /**
     * Right-hand area of the common title bar; clicking it opens MyFavoritesManagerActivity.
     */
    private RelativeLayout rightLayout = null;
    /**
     * 收藏歌曲列表
     */
    private List<Song> songs = new ArrayList<Song>();
    /**
     * 收藏数据库操作类
     */
    private FavoritesDao favoritesDao = null;

    /**
     * 播放状态接收
     */
    private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.syvafen.qingningfm.service.music.brocast")) {
                // A missing flag reads as -1 and falls through, so only broadcasts with flag 1
                // change the playing marker.
                int flag = intent.getIntExtra("flag", -1);
                if (flag == 1) {
                    int mp3Id = intent.getIntExtra("mp3Id", 0);
                    GlobalVariable.playSongId = mp3Id;
                    // playSongId is stored even when there is no adapter yet, so the next initData
                    // still marks the right row.
                    if (myFavoritesAdapter != null) {

                        changeSongPlayStatus();
                    }

                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        // The receiver is registered before the views exist. setAdapter must follow initViews
        // because it uses myfavoritesListView.
        registerBroadcast();
        initViews();
        bindListener();
        // The adapter starts on the initial empty list; the real favorites arrive in the onResume
        // that follows onCreate.
        setAdapter();

    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syvafen.qingningfm.service.music.brocast");
        MyFavoritesActivity.this.registerReceiver(playStatusReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than only in onCreate picks up favorites deleted in the manager
        // screen when this activity comes back to the front.
        initData();
    }

    @Override
    public void initViews() {
        QingningCommonTitleUtil.initCommonTitle(this, getResources().getString(R.string.myfavorite),
                getResources().getString(R.string.manager), false, false, true);
        super.initAnimationViews();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.settings_myfavorites_refresh_listview);
        // Rows and click listeners belong to the inner ListView that the pull-to-refresh wrapper
        // exposes, not to the wrapper itself.
        myfavoritesListView = mPullToRefreshListView.getRefreshableView();
        rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
    }

    @Override
    public void bindListener() {
        myfavoritesListView.setOnItemClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    private void initData() {
        favoritesDao = new FavoritesDao(this);
        songs = favoritesDao.getAllFavoriteInfo();
        // Runs after onCreate, so the adapter already exists. Row indices may have shifted with
        // the new list, so the play markers are recomputed.
        if (myFavoritesAdapter != null) {
            myFavoritesAdapter.setSongs(songs);

            myFavoritesAdapter.notifyDataSetChanged();

            changeSongPlayStatus();
        }
    }

    private void setAdapter() {
        myFavoritesAdapter = new MyFavoritesAdapter(this, songs, false, null);
        myfavoritesListView.setAdapter(myFavoritesAdapter);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.settings_myfavorites_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    	// The clicked position is shifted down by one before it indexes songs; for example, a tap
    	// at position 3 opens songs.get(2).
    	int positionNew = position - 1;
    	
        // The direct launch happens only for an index inside the list and when isMobileNetWork
        // returns false. Otherwise no player is started from this method.
        if (songs != null && songs.size() > positionNew && !isMobileNetWork(mHandler, positionNew)) {

        	GlobalVariable.isSendPageRequest = false;

            // Stops any video still held in LiveDetailActivity's static view before the player
            // screen opens.
            if (LiveDetailActivity.mVideoView != null) {
                LiveDetailActivity.mVideoView.stopPlayback();
            }

            Intent intent = new Intent(mContext, PlayerMainActivity.class);
            intent.putExtra("position", positionNew);
            // Both launch paths send the same three extras: index, pageFlag 2 and the full current
            // song list.
            intent.putExtra("pageFlag", 2);
            intent.putExtra("songList", (ArrayList<Song>) songs);
            mContext.startActivity(intent);
        }

    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (LiveDetailActivity.mVideoView != null) {
                LiveDetailActivity.mVideoView.stopPlayback();
            }

            int position = msg.what;

           
            GlobalVariable.isSendPageRequest = false;

            Intent intent = new Intent(mContext, PlayerMainActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("pageFlag", 2);
            intent.putExtra("songList", (ArrayList<Song>) songs);
            mContext.startActivity(intent);
        }
    };

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.common_title_right:

                Intent intent = new Intent(this, MyFavoritesManagerActivity.class);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        if (playStatusReceiver != null) {
            unregisterReceiver(playStatusReceiver);
        }
    }
    
    /**
     * 改变播放状态
     */
    private void changeSongPlayStatus() {


        // Each index gets true only where the song id equals playSongId. For example, ids [7, 12,
        // 9] with playSongId 12 give {0:false, 1:true, 2:false}.
        if (!ListUtil.isEmpty(songs)) {
            for (int i = 0; i < songs.size(); i++) {
                int id = songs.get(i).getId();
                if (id == GlobalVariable.playSongId) {
                    myFavoritesAdapter.getPlayMap().put(i, true);
                } else {
                    myFavoritesAdapter.getPlayMap().put(i, false);
                }
            }

            // Redraws the rows so the play indicator follows the rebuilt map.
            myFavoritesAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
