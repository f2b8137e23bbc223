/*
 * Lets the user pick local pictures for a post in two stages: a list of album buckets, then a
 * three-column grid of one bucket's pictures. The selection lives in the shared
 * AlbumHelper.selectPics list. That list goes to the grid adapter together with selectHandler, and
 * the title button shows the count out of nine. Back from the grid returns to the bucket list.
 * "完成" broadcasts ACTION_HAS_SELECT_PICS within this package and closes, leaving the chosen paths
 * in AlbumHelper for the receiver.
 */
package com.syvafen.znj.ui.forum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.adapter.ForumFoldersAdapter;
import com.syvafen.znj.ui.forum.adapter.ForumPicsAdapter;
import com.syvafen.znj.ui.photo.AlbumHelper;
import com.syvafen.znj.util.CommonTitleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖选择本地图片：先列出相册，点开相册后在宫格中勾选图片（最多9张），
 * 点“完成”后广播forum_has_select_pics，由发帖页面读取AlbumHelper中已选的图片。
 */
public class ForumSelectPicsActivity extends BaseActivity implements View.OnClickListener {

    /** ForumPublishActivity监听的广播 **/
    public static final String ACTION_HAS_SELECT_PICS = "forum_has_select_pics";

    private ListView mFolderListView;
    private GridView mPicsGridView;
    private TextView mRightTextView;
    private View rightView;

    private ForumFoldersAdapter mFoldersAdapter;
    private ForumPicsAdapter mPicsAdapter;
    /**
     * Starts empty so the click handler's size check is safe to run; initAdapter replaces it with
     * the result of buildBucketList.
     */
    private List<String> mBucketNames = new ArrayList<String>();

    /** 勾选变化时（消息20）刷新已选数量 **/
    @SuppressLint("HandlerLeak")
    private Handler selectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 20 refreshes the count; any other message is ignored.
            if (msg.what == 20) {
                showSelectCount();
            }
        }
    };

    @Override
    public int getActivityLayout() {
        return R.layout.forum_select_pics_activity;
    }

    @Override
    public void getBundle() {
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "选择图片", "完成", false, false);
        rightView = findViewById(R.id.common_title_right);
        mRightTextView = (TextView) findViewById(R.id.common_title_right_text);
        mFolderListView = (ListView) findViewById(R.id.forum_select_folder_listview);
        mPicsGridView = (GridView) findViewById(R.id.forum_select_pics_gridview);
        mPicsGridView.setNumColumns(3);
        // The grid stays hidden until a bucket is tapped, so only one of the two lists is visible
        // at a time.
        mPicsGridView.setVisibility(View.GONE);
    }

    @Override
    public void initAdapter() {
        // The same names are keys into AlbumHelper.bucketMap, so a row position in the folder list
        // maps straight to the key used by showPictures.
        mBucketNames = AlbumHelper.getHelper().buildBucketList(this);
        mFoldersAdapter = new ForumFoldersAdapter(this);
        mFoldersAdapter.setList(mBucketNames);
        mFolderListView.setAdapter(mFoldersAdapter);

        mPicsAdapter = new ForumPicsAdapter(this);
        // The adapter receives the shared selection list and the handler it reports changes
        // through.
        mPicsAdapter.setSelectList(selectHandler, AlbumHelper.getHelper().selectPics);
        mPicsGridView.setAdapter(mPicsAdapter);
        // Shows a count that includes pictures already in selectPics, for example "完成(3/9)" when
        // it holds three paths.
        showSelectCount();
    }

    @Override
    public void bindListener() {
        rightView.setOnClickListener(this);
        mFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click position beyond the end of the bucket list.
                if (position < mBucketNames.size()) {
                    showPictures(mBucketNames.get(position));
                }
            }
        });
    }

    /**
     * 显示某个相册中的图片
     */
    private void showPictures(String bucketName) {
        // Swaps the grid's data to the tapped bucket's pictures; bucketMap.get returns null for a
        // name it does not hold.
        mPicsAdapter.setList(AlbumHelper.getHelper().bucketMap.get(bucketName));
        mPicsAdapter.notifyDataSetChanged();
        mFolderListView.setVisibility(View.GONE);
        mPicsGridView.setVisibility(View.VISIBLE);
    }

    private void showSelectCount() {
        if (mRightTextView != null) {
            mRightTextView.setText("完成(" + AlbumHelper.getHelper().selectPics.size() + "/9)");
        }
    }

    @Override
    public void onBackPressed() {
        // 图片宫格返回到相册列表，相册列表返回上一页
        if (mPicsGridView.getVisibility() == View.VISIBLE) {
            mPicsGridView.setVisibility(View.GONE);
            mFolderListView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.common_title_right) {
            Intent intent = new Intent(ACTION_HAS_SELECT_PICS);
            // Limiting the broadcast to this app's package keeps other apps from receiving it.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // The activity closes right after the broadcast, and the selection itself is not put
            // in the intent.
            finish();
        }
    }
}
