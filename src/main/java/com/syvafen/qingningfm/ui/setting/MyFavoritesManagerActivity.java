/*
 * Lets the user pick favorite songs by checkbox, then delete or share them. The favorites are read
 * from FavoritesDao once in onCreate and handed to MyFavoritesManagerAdapter. The adapter holds
 * the selection as an index-to-boolean map plus a list of selected songs. selectAll and canelAll
 * rewrite both together. The select-all checkbox toggles from two click targets. Delete goes
 * through a confirmation dialog, and the click flag with clickHandler keeps a quick second tap
 * from opening a second dialog. Share builds a text of up to five song names and passes it to
 * WXEntryActivity.
 */
package com.syvafen.qingningfm.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.service.database.dao.FavoritesDao;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.MyFavoritesManagerAdapter;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.qingningfm.wxapi.WXEntryActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.util.DialogUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesManagerActivity extends QingningBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * pulllistview
     */
    private PullToRefreshListView mPullToRefreshListView = null;
    /**
     * 收藏列表
     */
    private ListView myfavoritesListView = null;
    /**
     * 收藏管理适配器
     */
    private MyFavoritesManagerAdapter myFavoritesAdapter = null;
    /**
     * Select-all checkbox; its checked state decides whether the next toggle selects or clears
     * everything. It is also passed into the adapter.
     */
    private CheckBox allCheckBox = null;
    private ImageView shareImageView = null, favImageView = null, deleteImageView = null;
    /**
     * The share and fav bars are hidden in initViews, so only the delete bar is shown.
     */
    private LinearLayout shareLayout = null, favLayout = null, deleteLayout = null;
    private LinearLayout allLayout = null;

    /**
     * 收藏的音乐列表
     */
    private List<Song> songs = new ArrayList<Song>();
    /**
     * 收藏数据库操作类
     */
    private FavoritesDao favoritesDao = null;

    /**
     * Refilled from the adapter by selectedSong() on each share or delete tap; the delete dialog
     * removes whatever this holds when it is confirmed.
     */
    private List<Song> selectedSongs = new ArrayList<Song>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
        bindListener();
        // Favorites load here only, not in onResume. After a delete, the list is refreshed by the
        // dialog callback instead.
        initData();
        setAdapter();
    }

    @Override
    public void initViews() {
        QingningCommonTitleUtil.initCommonTitle(this, getResources().getString(R.string.myfavorite), 0, false, true,
                true);
        super.initAnimationViews();
        allLayout = (LinearLayout) findViewById(R.id.all_view);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.settings_myfavorites_manager_refresh_listview);
        myfavoritesListView = mPullToRefreshListView.getRefreshableView();
        shareImageView = (ImageView) findViewById(R.id.myfavorite_share_button);
        favImageView = (ImageView) findViewById(R.id.myfavorite_fav_button);
        deleteImageView = (ImageView) findViewById(R.id.myfavorite_deleted_button);
        shareLayout = (LinearLayout) findViewById(R.id.myfavorite_share_view);
        favLayout = (LinearLayout) findViewById(R.id.myfavorite_fav_view);
        deleteLayout = (LinearLayout) findViewById(R.id.myfavorite_delete_view);
        favLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.GONE);
        allCheckBox = (CheckBox) findViewById(R.id.all_checkbox);
        allCheckBox.setChecked(false);
        // The row around the checkbox toggles the same way as all_view. A checked box clears
        // everything; an unchecked one selects everything.
        findViewById(R.id.all_checkbox_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (allCheckBox.isChecked()) {
                    canelAll();
                } else {
                    selectAll();
                }

            }
        });

    }

    @Override
    public void bindListener() {
        myfavoritesListView.setOnItemClickListener(this);
        shareImageView.setOnClickListener(this);
        favImageView.setOnClickListener(this);
        deleteImageView.setOnClickListener(this);
        allLayout.setOnClickListener(this);
    }

    private void initData() {
        favoritesDao = new FavoritesDao(this);
        songs = favoritesDao.getAllFavoriteInfo();
    }


    private void setAdapter() {
        // Guarantees the adapter a non-null list when ListUtil.isEmpty reports the loaded list
        // empty.
        if (ListUtil.isEmpty(songs)) songs = new ArrayList<Song>();
        myFavoritesAdapter = new MyFavoritesManagerAdapter(this, songs, true, allCheckBox);
        myfavoritesListView.setAdapter(myFavoritesAdapter);
        myFavoritesAdapter.notifyDataSetChanged();
    }

    @Override
    public int getActivityLayout() {
        return R.layout.settings_myfavorites_manager_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.all_view://全选

                if (allCheckBox.isChecked()) {
                    canelAll();
                } else {
                    selectAll();
                }

                break;
            case R.id.myfavorite_share_button:
                // Share and delete both stop here with a choose_song toast when nothing is
                // selected.
                if (selectedSong()) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(getResources().getString(R.string.share_msg1));
                    // Names come from songs, the full favorite list in display order, not from
                    // selectedSongs.
                    int size = songs.size();
                    // Stops at five names. For example, seven favorites give the first five names
                    // followed by share_msg2; three favorites give three names followed by
                    // share_msg3.
                    for (int i = 0; i < size && i < 5; i++) {
                        buffer.append(getResources().getString(R.string.left_flag)).append(songs.get(i).getName())
                                .append(getResources().getString(R.string.right_flag));
                    }
                    if (size > 5) {
                        buffer.append(getResources().getString(R.string.share_msg2));
                    } else {
                        buffer.append(getResources().getString(R.string.share_msg3));
                    }
                    Intent intent = new Intent(this, WXEntryActivity.class);
                    intent.putExtra("shareContent", buffer.toString());
                    startActivity(intent);
                }
                break;
            case R.id.myfavorite_deleted_button:
                if (selectedSong()) {
                    // click is false from the moment a dialog opens until clickHandler resets it.
                    // Taps inside that window skip opening another dialog.
                    if (click) {
                        click = false;
                        DialogUtil.createDialog(this, getResources().getString(R.string.pop),
                                getResources().getString(R.string.delete_song_pop), getResources().getString(R.string.ok),
                                getResources().getString(R.string.cancel), new DialogUtil.PosTodo() {
                                    @Override
                                    public void todo() {
                                        // Deletes the current selection, then rereads the table so
                                        // the list matches what remains stored.
                                        favoritesDao.deleteFavoriteInfos(selectedSongs);
                                        allCheckBox.setChecked(false);
                                        songs = favoritesDao.getAllFavoriteInfo();
                                        // Clears the selection map for every index of the reloaded
                                        // list and empties the adapter's selected list. It runs
                                        // before setSongs so no stale selection carries over.
                                        canelAll();
                                        myFavoritesAdapter.setSongs(songs);
                                        myFavoritesAdapter.notifyDataSetChanged();
                                    }
                                }, new DialogUtil.NegTodo() {
                                    @Override
                                    public void todo() {
                                    }
                                });
                    }
                    // Every passing tap schedules a reset of click 500 ms later, whether or not a
                    // dialog was opened.
                    clickHandler.sendMessageDelayed(new Message(), 500);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断是否选中歌曲
     *
     * @return 是否有选中的歌曲
     */
    private boolean selectedSong() {
        boolean result = false;
        if (myFavoritesAdapter != null) {
            // Takes the adapter's current selection rather than keeping a separate tally in this
            // activity.
            selectedSongs = myFavoritesAdapter.getSelectedSongs();
            if (ListUtil.isEmpty(selectedSongs)) {
                showToast(getResources().getString(R.string.choose_song));
            } else {
                result = true;
            }
        }

        return result;
    }

    private void selectAll() {
        allCheckBox.setChecked(true);
        if (myFavoritesAdapter != null && !ListUtil.isEmpty(songs)) {
            for (int i = 0; i < songs.size(); i++) {
                // Marks every index selected and appends every song to the adapter's selected
                // list, then redraws the rows.
                myFavoritesAdapter.getSelectedMap().put(i, true);
                myFavoritesAdapter.getSelectedSongs().add(songs.get(i));
            }
            myFavoritesAdapter.notifyDataSetChanged();
        }

    }

    private void canelAll() {
        allCheckBox.setChecked(false);
        if (myFavoritesAdapter != null && !ListUtil.isEmpty(songs)) {
            for (int i = 0; i < songs.size(); i++) {
                // Writes false for each current index, then empties the selected list. The
                // checkbox is unchecked even when the list is empty.
                myFavoritesAdapter.getSelectedMap().put(i, false);
            }

            myFavoritesAdapter.getSelectedSongs().clear();
            myFavoritesAdapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Delete-button gate: true when a confirmation dialog may open; it is set false when one opens
     * and set back to true by clickHandler.
     */
    private boolean click = true;

    /**
     * Receives the delayed message from the delete branch and reopens the gate, whatever the
     * message holds.
     */
    private Handler clickHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            click = true;
            
        }
        
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
