/*
 * Shows a category's songs on the player screen and opens the player when a row is tapped. Pages
 * load through sendRequest: it either parses a cached JSON page from PlayListDBHelper into
 * dbHandler, or asks the server with nextSongHandler as the receiver. A cached first page is then
 * fetched again from the server through firstPageHandler. Page number and page size live in
 * GlobalVariable, so refresh and load-more change shared state. Each handler clears songList on
 * page 1 and appends on later pages, then rebuilds the adapter's play map and highlights
 * GlobalVariable.playSongId.
 */
package com.syvafen.qingningfm.ui.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SongListResp;
import com.syvafen.qingningfm.logic.request.SongListRequest;
import com.syvafen.qingningfm.service.database.PlayListDBHelper;
import com.syvafen.qingningfm.ui.adapter.Mp3PlayListAdapter;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.util.JsonToSongListUtil;
import com.syvafen.qingningfm.widget.xview.XListView;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.NetworkState;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;

/**
 * 播放单曲时的播放列表
 * 
 */
public class PlayListView extends LinearLayout implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private Context mContext;

    private XListView mListView;

    /**
     * Created once in initAdapter and kept across reloads; besides the rows it holds the play map
     * keyed by row index.
     */
    private Mp3PlayListAdapter mp3PlayListAdapter;

    /**
     * The adapter and the player intent both receive this list; page-1 responses empty it and
     * later pages append to it.
     */
    private ArrayList<Song> songList = new ArrayList<Song>();

    /**
     * 保存播放的position
     */
    public static int playPosition = -1;

    /**
     * Both the cache key for PlayListDBHelper and part of the request path, so it has to be set
     * through setCategoryId before requestData, onRefresh or onLoadMore run.
     */
    private String categoryId;

    /** 获取数据库的json串 **/
    private String jsonStr = "";

    /** 获取网络请求的handler **/
    @SuppressLint("HandlerLeak")
    private Handler nextSongHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.what carries the request outcome: 1000 means success with a SongListResp in
            // msg.obj. 2000, 500 and -1 each show their own toast, and every code other than 1000
            // turns off both refresh and load-more.
            switch (msg.what) {
            case 1000:
                if (msg.obj != null && msg.obj instanceof SongListResp) {
                    SongListResp resp = (SongListResp) msg.obj;
                    ArrayList<Song> list = resp.getSongList();
                    if (!ListUtil.isEmpty(list)) {
                        // Page 1 replaces the list, so a pull-to-refresh does not duplicate rows;
                        // any later page is appended after the rows already shown.
                        if (GlobalVariable.songPageNum == 1) {
                            songList.clear();
                        }
                        songList.addAll(list);

                        // 初始化播放集合
                        initPlayMap();
                        // 初始化当前播放的item
                        changeSongPlayStatus(GlobalVariable.playSongId);

                        // The play map is rebuilt before the adapter is refreshed, so its indexes
                        // line up with the new songList positions.
                        mp3PlayListAdapter.setList(songList);
                        mp3PlayListAdapter.notifyDataSetChanged();

                        // The test uses the whole list size, not the page size. With a page size
                        // of 10, a 10-song first page turns load-more on, a 3-song second page (13
                        // in all) leaves it on, and only an empty page turns it off.
                        if (!ListUtil.isEmpty(songList) && songList.size() >= GlobalVariable.songPageSize) {
                            mListView.setPullLoadEnable(true);
                        }
                    } else {
                        // 没有更多数据
                        mListView.setPullLoadEnable(false);
                    }

                } else {
                    // A reply without a SongListResp disables the list only when the second page
                    // was requested; on other pages the controls stay as they were.
                    if (GlobalVariable.songPageNum == 2) {
                        setListViewDisabled();
                    }
                }
                break;
            case 2000:
                Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                setListViewDisabled();
                break;
            case 500:
                Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
                setListViewDisabled();
                break;
            case -1:
                Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                setListViewDisabled();
                break;
            default:
                setListViewDisabled();
                break;
            }
        }

    };

    /**
     * Total count from the last cached page. firstPageHandler compares it with the server's count
     * to judge whether this category's cached rows are out of date.
     */
    private int dbCount;

    /** 获取网络请求的handler（第一页请求） **/
    @SuppressLint("HandlerLeak")
    private Handler firstPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only success is handled. Any other outcome of the background first-page fetch is
            // ignored, so the cached rows already shown stay on screen.
            switch (msg.what) {
            case 1000:
                if (msg.obj != null && msg.obj instanceof SongListResp) {
                    SongListResp resp = (SongListResp) msg.obj;
                    int serviceCount = resp.getCount();
                    ArrayList<Song> list = resp.getSongList();
                    if (!ListUtil.isEmpty(list)) {
                        if (GlobalVariable.songPageNum == 1) {
                            songList.clear();
                            // Deletion needs both counts above zero and different. For example, a
                            // cache count of 20 and a server count of 25 clears the category's
                            // cached rows. A count of 0 on either side keeps them. In every case
                            // the list shown is replaced by the server's page.
                            if (dbCount > 0 && serviceCount > 0 && dbCount != serviceCount && playListDBHelper != null) {
                                // 表示需要删除该分类下的所有数据
                                playListDBHelper.deleteByCategoryId(categoryId);
                            }
                        }
                        songList.addAll(list);

                        // 初始化播放集合
                        initPlayMap();
                        // 初始化当前播放的item
                        changeSongPlayStatus(GlobalVariable.playSongId);

                        mp3PlayListAdapter.setList(songList);
                        mp3PlayListAdapter.notifyDataSetChanged();
                        if (!ListUtil.isEmpty(songList) && songList.size() >= GlobalVariable.songPageSize) {
                            mListView.setPullLoadEnable(true);
                        }
                    } else {
                        // 没有更多数据
                        mListView.setPullLoadEnable(false);
                    }

                } else {
                    if (GlobalVariable.songPageNum == 2) {
                        setListViewDisabled();
                    }
                }
                break;
            }
        }
    };

    /**
     * 设置listView的是否可刷新、可加载更多
     */
    protected void setListViewDisabled() {
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
    }

    /** 数据库操作类 **/
    private PlayListDBHelper playListDBHelper;
    /** 获取数据库的handler **/
    @SuppressLint("HandlerLeak")
    private Handler dbHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Same success and failure handling as nextSongHandler, except that it has no toasts
            // for 2000 and 500.
            switch (msg.what) {
            case 1000:
                if (msg.obj != null && msg.obj instanceof SongListResp) {
                    SongListResp resp = (SongListResp) msg.obj;
                    // Kept so that the later first-page fetch can compare it against the server's
                    // count.
                    dbCount = resp.getCount();
                    ArrayList<Song> list = resp.getSongList();
                    if (!ListUtil.isEmpty(list)) {
                        if (GlobalVariable.songPageNum == 1) {
                            songList.clear();
                        }
                        songList.addAll(list);

                        // 初始化播放集合
                        initPlayMap();
                        // 初始化当前播放的item
                        changeSongPlayStatus(GlobalVariable.playSongId);

                        mp3PlayListAdapter.setList(songList);
                        mp3PlayListAdapter.notifyDataSetChanged();
                        if (!ListUtil.isEmpty(songList) && songList.size() >= GlobalVariable.songPageSize) {
                            mListView.setPullLoadEnable(true);
                        }

                        // 第一页需要从服务器中获取第一页的数据
                        if (GlobalVariable.songPageNum == 1) {
                            // A cached first page is shown at once and then requested again, so
                            // firstPageHandler can replace it; later cached pages are used as they
                            // are.
                            new SongListRequest(mContext, firstPageHandler, "Article/lists/category/" + categoryId
                                    + "&p=" + GlobalVariable.songPageNum).sendHttpRequest();
                        }

                    } else {
                        // 没有更多数据
                        mListView.setPullLoadEnable(false);
                    }

                } else {
                    if (GlobalVariable.songPageNum == 2) {
                        setListViewDisabled();
                    }
                }
                break;
            case -1:
                Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                setListViewDisabled();
                break;
            default:
                setListViewDisabled();
                break;
            }
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<Song> getSongList() {
        return songList;
    }

    public void setSongList(ArrayList<Song> songList) {
        this.songList = songList;
    }

    public PlayListView(Context context) {
        super(context);
        init(context);
    }

    public PlayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflation must come before initViews, because findViewById looks up the list inside the
        // inflated layout.
        inflate(context, R.layout.mp3_play_list_view, this);
        initViews();
        initAdapter();
        bindListener();
    }

    private void initViews() {
        // Load-more stays off until a handler finds at least a full page of songs.
        mListView = (XListView) findViewById(R.id.mp3_play_list_pull_refresh_listview);

        // 刚开始禁用下拉加载
        mListView.setPullLoadEnable(false);

    }

    private void bindListener() {
        mListView.setOnItemClickListener(this);
        mListView.setXListViewListener(this);
    }

    private void initAdapter() {
        // The null check keeps the same adapter, and with it the same play map, if this method
        // runs again.
        if (mp3PlayListAdapter == null) {
            mp3PlayListAdapter = new Mp3PlayListAdapter(mContext);
        }
        mListView.setAdapter(mp3PlayListAdapter);
    }

    public void requestData() {
        // In paged mode only page 1 is fetched here. Any later page number means songList was
        // already filled through setSongList and is shown without a request.
        if (GlobalVariable.isSendPageRequest) { // 分类歌曲
            if (GlobalVariable.songPageNum == 1) {
                sendRequest(categoryId);
            } else {
                mp3PlayListAdapter.setList(songList);
                if (!ListUtil.isEmpty(songList) && songList.size() >= GlobalVariable.songPageSize) {
                    mListView.setPullLoadEnable(true);
                }
            }
        } else { // 不分页，禁用刷新和加载更多
            // Without paging the list given through setSongList is final, so both pull gestures
            // are turned off.
            mp3PlayListAdapter.setList(songList);
            mListView.setPullRefreshEnable(false);
            mListView.setPullLoadEnable(false);
        }
    }

    /** 修改播放状态 **/
    public void changeSongPlayStatus(int songId) {
        // Every row gets an entry. Each row whose song id matches is set true and every other row
        // false, which clears the previously playing row. For ids [5, 8, 9] and songId 8 the map
        // becomes {0:false, 1:true, 2:false}.
        if (!ListUtil.isEmpty(songList)) {
            for (int i = 0; i < songList.size(); i++) {
                if (songList.get(i).getId() == songId) {
                    mp3PlayListAdapter.getPlayMap().put(i, true);
                } else {
                    mp3PlayListAdapter.getPlayMap().put(i, false);
                }
            }
            mp3PlayListAdapter.notifyDataSetChanged();
        }
    }

    /** 初始化播放集合 **/
    public void initPlayMap() {
        // On an empty list the adapter keeps whatever map it had before.
        if (!ListUtil.isEmpty(songList)) {
            mp3PlayListAdapter.initPlayMap(songList);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // While pull-to-refresh is on (paging, until a failed load turns it off), the list's row 0
        // is its header, so the adapter position is shifted by the header count to index songList.
        position = position - mListView.getHeaderViewsCount();
        // A negative position (header tap under paging) is rejected along with positions past the
        // end of songList.
        if (position >= 0 && songList != null && songList.size() > position) {
            // A true result means the mobile-data prompt is on screen and this tap goes no
            // further. Playback then starts from mHandler, and only if the user turns mobile
            // playback on.
            if (!isMobileNetWork(mHandler, position)) {
                if (LiveDetailActivity.mVideoView != null) {
                    LiveDetailActivity.mVideoView.stopPlayback();
                }
                Intent intent = new Intent();
                // PlayerMainActivity gets the full list plus the index to start from; the same
                // index is kept in the static playPosition.
                intent.putExtra("songList", songList);
                intent.putExtra("position", position);

                PlayerMainActivity.isDetail = true;
                playPosition = position;

                intent.setClass(mContext, PlayerMainActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    /** 开启移动网络播放后，播放msg.what对应位置的歌曲 **/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Sent only by the prompt's confirm button in isMobileNetWork.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LiveDetailActivity.mVideoView != null) {
                LiveDetailActivity.mVideoView.stopPlayback();
            }

            // msg.what is the row index from onItemClick, with the header offset already removed;
            // the launch steps that follow are the same as there.
            int position = msg.what;
            Intent intent = new Intent();
            intent.putExtra("songList", songList);
            intent.putExtra("position", position);

            PlayerMainActivity.isDetail = true;
            playPosition = position;

            intent.setClass(mContext, PlayerMainActivity.class);
            mContext.startActivity(intent);
        }
    };

    private boolean isMobileNetWork(final Handler handler, final int position) {
        boolean isMobileNetWork = false;
        String isOpenMobile = SharedPreferencesUtil.getSharedPreferences(mContext, "sp_key_open_mobile_network", "");
        // The prompt appears only when the stored value is exactly "no" and the device is
        // connected through a network other than Wi-Fi. Any other stored value, no connection, or
        // Wi-Fi lets the tap go ahead.
        if ("no".equals(isOpenMobile) && NetworkState.isConnect(mContext) && !NetworkState.isWifi(mContext)) {
            isMobileNetWork = true;
            // 弹出“提醒”对话框
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("提醒")
                    .setMessage("为保护你的流量,需要打开开关才能在2G/3G/4G网络下播放。")
                    .setPositiveButton("现在开启",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    // Saving "yes" means later taps skip the prompt. The message
                                    // carries the row index as its what value, which mHandler
                                    // reads back.
                                    SharedPreferencesUtil.saveSharedPreferences(mContext, "sp_key_open_mobile_network", "yes");
                                    handler.sendEmptyMessage(position);
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    // 点击“取消”后不做任何操作
                                }
                            }).create();
            alertDialog.show();
        }
        return isMobileNetWork;
    }

    /**
     * 下拉刷新，重新加载第一页
     */
    @Override
    public void onRefresh() {
        // Resetting the shared page number makes every handler clear songList before adding the
        // fetched page.
        GlobalVariable.songPageNum = 1;
        sendRequest(categoryId);
        // The refresh and load-more indicators stop after one second whether or not the response
        // has arrived.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // The shared page number goes up before the request, so sendRequest's cache lookup and the
        // handlers' page checks all see the new page.
        GlobalVariable.songPageNum = GlobalVariable.songPageNum + 1;

        sendRequest(categoryId);

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 1000);
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    private void sendRequest(String categoryId) {
        // The helper is created on first use. firstPageHandler checks it for null before deleting
        // rows, so no rows are deleted unless a request has been sent first.
        if (playListDBHelper == null) {
            playListDBHelper = new PlayListDBHelper();
        }
        // The cache is looked up by page number and category. An empty result goes to the network
        // with nextSongHandler; stored JSON is parsed and passed to dbHandler instead.
        jsonStr = playListDBHelper.getSingleItem(mContext, GlobalVariable.songPageNum, categoryId);
        if (StringUtil.isEmpty(jsonStr)) {
            new SongListRequest(mContext, nextSongHandler, "Article/lists/category/" + categoryId + "&p="
                    + GlobalVariable.songPageNum, categoryId, GlobalVariable.songPageNum, true).sendHttpRequest();
        } else {
            JsonToSongListUtil.parseJsonResponse(dbHandler, jsonStr);
        }
    }
}
