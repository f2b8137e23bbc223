/*
 * Runs a paged song search, lists the results and marks the result that matches the song currently
 * playing. onCreate registers a receiver for the music service broadcast, takes the starting query
 * from the intent and sends the first search at once. Each request carries pageNum. searchHandler
 * replaces the list for page 1, appends for later pages, and switches pull-up loading on or off
 * from the size of the first page. The receiver and the result handler both refresh the play marks
 * through changeSongPlayStatus, and a tapped result opens PlayerMainActivity with the whole list
 * and its index.
 */
package com.syvafen.qingningfm.ui.home;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.SearchResp;
import com.syvafen.qingningfm.logic.request.SearchRequest;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.SearchAdapter;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.qingningfm.ui.player.PlayerMainActivity;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 文件名：SearchActivity.java
 * 模块描述：搜索
 */
public class SearchActivity extends QingningBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView searchImageView;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView searchListView = null;
    private SearchAdapter searchAdapter = null;
    private EditText searchEditText = null;

    /**
     * Holds the last query sent: first the intent's "searchKey" extra, later the trimmed text of
     * the edit box.
     */
    private String searchKey = "";
    /** 当前页数 */
    private int pageNum = 1;
    /** 每页显示的个数 **/
    private int pageSize = 10;
    /** 分类ID **/
    private int cate_id = 0;
    /**
     * Holds the current results. Page 1 replaces it with the reply's own list object, and later
     * pages grow that object with addAll.
     */
    private ArrayList<Song> songs = new ArrayList<Song>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        // The receiver is registered before anything else and unregistered in onDestroy, so it
        // lives only as long as this activity.
        registerBroadcast();
        getBundle();
        initViews();
        bindListener();
        setAdapter();
        // Searches on page 1 right away with the intent's key, before the user touches anything.
        searchRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playStatusReceiver != null) {
            unregisterReceiver(playStatusReceiver);
        }
    }

    /**
     * 动态注册broadcast
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syvafen.qingningfm.service.music.brocast");
        registerReceiver(playStatusReceiver, filter);
    }

    private void getBundle() {
        Intent intent = getIntent();
        searchKey = intent.getStringExtra("searchKey");
    }

    @Override
    public void initViews() {
        QingningCommonTitleUtil.initCommonTitle(this,
                getString(R.string.search_title), 0, false, true,
                true);
        super.initAnimationViews();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.search_refresh_listview);
        searchListView = mPullToRefreshListView.getRefreshableView();
        searchImageView = (ImageView) findViewById(R.id.search_imageview);
        searchEditText = (EditText) findViewById(R.id.search_editview);
        // Focus is cleared and requested again around setText, so the edit box ends up focused and
        // holding the passed-in key.
        searchEditText.clearFocus();
        searchEditText.setText(searchKey);
        searchEditText.requestFocus();
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The keyboard search action runs the same steps as the search icon in onClick. It
                // hides the keyboard and trims the text, then either searches from page 1 or shows
                // the must-not-be-empty toast.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) searchEditText
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 2);
                    searchKey = searchEditText.getText().toString().trim();
                    if (!StringUtil.isEmpty(searchKey)) {
                        // Resetting to page 1 makes searchHandler replace the list instead of
                        // appending to it.
                        pageNum = 1;
                        searchRequest();
                    } else {
                        showToast(getResources().getString(
                                R.string.search_not_null));
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Pull-down does nothing; a new first page is loaded only from the search icon
                    // or the keyboard action.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }


                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page is advanced before the request. If the request fails with 500
                        // or 2000, searchHandler steps pageNum back so the next pull asks for the
                        // same page again.
                        pageNum++;
                        searchRequest();
                        // The refresh indicator is closed after one second whatever the reply,
                        // since nothing in searchHandler completes it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshListView.onRefreshComplete();
                            }
                        }, 1000);
                    }


                });
    }

    private void setAdapter() {
        searchAdapter = new SearchAdapter(this, songs);
        searchListView.setAdapter(searchAdapter);
        // In onCreate songs is still empty at this point, so this call sets no marks and does not
        // notify.
        changeSongPlayStatus();
    }

    private void searchRequest() {
        // Exceptions from encoding or sending are caught and ignored, with no toast shown.
        try {
            // With key "jazz" on page 2 the path is "Index/search/&title=jazz&r=10&p=2". The key
            // is UTF-8 URL-encoded so that spaces and non-ASCII text survive.
            String url = "Index/search/" + "&title="
                    + URLEncoder.encode(searchKey, "UTF-8") + "&r=" + pageSize
                    + "&p=" + pageNum;
            // cate_id is appended only when positive; its default of 0 leaves it out.
            if (cate_id > 0) {
                url += "&cate_id=" + cate_id;
            }
            new SearchRequest(this, searchHandler, url).sendHttpRequest();
        } catch (Exception e) {

        }
    }

    @Override
    public void bindListener() {
        searchImageView.setOnClickListener(this);
        searchListView.setOnItemClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.search_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position is shifted by one as in CategoryOneActivity, so a tap at position 4 plays
        // songs.get(3).
        position = position - 1;
        if(songs != null && songs.size() > position) {
            // 检测是否是手机网络以及是否允许播放
            if(!isMobileNetWork(mHandler, position)) {
                // Any live video held in LiveDetailActivity's static view is stopped before the
                // music player opens.
                if (LiveDetailActivity.mVideoView != null) {
                    LiveDetailActivity.mVideoView.stopPlayback();
                }

                // 设置在线收听状态
                GlobalVariable.isSendPageRequest = false;

                Intent intent = new Intent();
                intent.putExtra("position", position);
                // pageFlag 3 and the full songs list travel as extras, and position is the index
                // of the tapped song in that list.
                intent.putExtra("pageFlag", 3);
                intent.putExtra("songList", songs);
                intent.setClass(mContext, PlayerMainActivity.class);
                mContext.startActivity(intent);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {
        // Every click is reported to NBSEventTrace before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.search_imageview:
                InputMethodManager imm = (InputMethodManager) searchEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        2);
                searchKey = searchEditText.getText().toString().trim();
                if (!StringUtil.isEmpty(searchKey)) {
                    pageNum = 1;
                    searchRequest();
                } else {
                    showToast(getResources().getString(
                            R.string.search_not_null));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 接收消息改变播放状态
     */
    private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only flag 1 changes state. The song id from "mp3Id", defaulting to 0, becomes
            // GlobalVariable.playSongId, and the marks are redrawn once the adapter exists.
            if (intent.getAction().equals("com.syvafen.qingningfm.service.music.brocast")) {
                int flag = intent.getIntExtra("flag", -1);
                if (flag == 1) {
                    int playSongId = intent.getIntExtra("mp3Id", 0);
                    GlobalVariable.playSongId = playSongId;
                    if(searchAdapter != null) {
                        changeSongPlayStatus();
                    }
                }
            }
        }
    };

    /*
     * Set Play Status
     */
    private void changeSongPlayStatus() {
        if (!ListUtil.isEmpty(songs)) {
            // Every index is written, true only where the song id equals playSongId, so the mark
            // moves from the old song to the new one. For example, with ids 5, 8, 9 and playSongId
            // 8 the map becomes {0:false, 1:true, 2:false}. An empty list leaves the map and the
            // view untouched.
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).getId() == GlobalVariable.playSongId) {
                    searchAdapter.getPlayMap().put(i, true);
                } else {
                    searchAdapter.getPlayMap().put(i, false);
                }
            }
            searchAdapter.notifyDataSetChanged();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    if (msg.obj != null && msg.obj instanceof SearchResp) {
                        SearchResp searchResp = (SearchResp) msg.obj;
                        ArrayList<Song> searchSongs = searchResp.getSongList();
                        if (!ListUtil.isEmpty(searchSongs)) {
                            // Page 1 replaces the list and decides paging. With pageSize 10, a
                            // first page of 7 songs disables pull-up, since a short page is taken
                            // as the last, while 10 songs enables loading from the end.
                            if (pageNum == 1) {
                                songs.clear();
                                songs = searchSongs;
                                if (searchSongs.size() < pageSize) {
                                    mPullToRefreshListView
                                            .setMode(PullToRefreshBase.Mode.DISABLED);
                                } else {
                                    mPullToRefreshListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                }
                            } else {
                                songs.addAll(searchSongs);
                            }
                            // setSongs gives the adapter the current list, and
                            // changeSongPlayStatus then rebuilds the marks and notifies the view.
                            searchAdapter.setSongs(songs);
                            changeSongPlayStatus();
                        } else {
                            // An empty reply on page 1 clears the results and shows no-data. On
                            // later pages the list is kept and only no-more-data is shown, with
                            // pageNum left where it is.
                            if (pageNum == 1) {
                                songs.clear();
                                searchAdapter.setSongs(songs);
                                searchAdapter.notifyDataSetChanged();
                                showToast(getResources().getString(
                                        R.string.no_data));
                            } else {
                                showToast(getResources().getString(
                                        R.string.no_more_data));
                            }
                        }
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    // Connection failure and timeout undo the page advance made by a pull-up, but
                    // never below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Toast.makeText(mContext, R.string.network_connect_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /** 是否是手机网络并且是否可播放 */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LiveDetailActivity.mVideoView != null) {
                LiveDetailActivity.mVideoView.stopPlayback();
            }

            // The position comes from msg.what, so the sender must put the song index there; the
            // launch that follows matches onItemClick.
            int position = msg.what;

            // 设置在线收听状态
            GlobalVariable.isSendPageRequest = false;

            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("pageFlag", 3);
            intent.putExtra("songList", songs);
            intent.setClass(mContext, PlayerMainActivity.class);
            mContext.startActivity(intent);
        }
    };
}
