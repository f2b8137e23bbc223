/*
 * Shows second-level categories in a pull-to-refresh grid and starts playback of a tapped
 * category's songs. The list comes from one of two sources. It is fetched by a CategoryRequest
 * when the intent carries the home-recommendation flag and a category id; otherwise it is the
 * serialized list passed by CategoryOneActivity. A successful reply reaches the handler, which
 * swaps in the reply's list and rebuilds the adapter. A tap writes the songs and paging state to
 * GlobalVariable and then opens PlayInfoActivity with no extras.
 */
package com.syvafen.qingningfm.ui.category;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.logic.model.response.CategoryResp;
import com.syvafen.qingningfm.logic.request.CategoryRequest;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.CategoryTwoAdapter;
import com.syvafen.qingningfm.ui.player.PlayInfoActivity;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshGridView;

import java.util.ArrayList;

public class CategoryTwoActivity extends QingningBaseActivity implements AdapterView.OnItemClickListener {

    private PullToRefreshGridView mPullToRefreshGridView = null;
    private GridView categoryTwoGridview = null;
    private CategoryTwoAdapter categoryTwoAdapter = null;

    private String title = "";
    private String categoryId = "";
    private String flag = "";
    private ArrayList<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        // getBundle runs before initViews so that title is known for the title bar. A request sent
        // here is answered through handler, which is already set because field initializers run
        // before onCreate.
        getBundle();
        initViews();
        bindListener();
        // The adapter binds whatever getBundle produced: the passed list, the empty list while a
        // request is pending, or null if the extra was absent.
        initAdapter();
    }

    private void getBundle() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        flag = intent.getStringExtra("flag");
        categoryId = intent.getStringExtra("categoryId");
        if(!StringUtil.isEmpty(flag) && flag.equals("homeRecomCatgory") && !StringUtil.isEmpty(categoryId)) {
            new CategoryRequest(this, handler, "Cate/allCateList/cate/" + categoryId).sendHttpRequest();
        } else {
            // The extra is the child list that CategoryOneActivity puts under "categoryItemList";
            // the unchecked cast relies on that sender storing an ArrayList of CategoryItem.
            categoryItemList = (ArrayList<CategoryItem>) intent.getSerializableExtra("categoryItemList");
        }
    }

    @Override
    public void initViews() {
        QingningCommonTitleUtil.initCommonTitle(this, title,
                0, false, true, true);
        super.initAnimationViews();
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.category_two_refresh_listview);
        categoryTwoGridview = mPullToRefreshGridView.getRefreshableView();
    }

    @Override
    public void bindListener() {
        categoryTwoGridview.setOnItemClickListener(this);
    }

    private void initAdapter() {
        // The handler calls this again after a reply, because the reply replaces categoryItemList
        // with a different list object.
        categoryTwoAdapter = new CategoryTwoAdapter(this, categoryItemList);
        categoryTwoGridview.setAdapter(categoryTwoAdapter);
        categoryTwoAdapter.notifyDataSetChanged();
    }



    @Override
    public int getActivityLayout() {
        return R.layout.category_two_activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Unlike CategoryOneActivity, nothing is subtracted from position here, so the grid
        // position indexes the list directly. The null check covers a missing extra.
        if(categoryItemList != null && categoryItemList.size() > position) {
            ArrayList<Song> songs = categoryItemList.get(position).songList;
            if (!ListUtil.isEmpty(songs)) {
                // These globals hand the song list over with paging reset to page 1 and page
                // requests enabled. SearchActivity, in contrast, sets isSendPageRequest to false.
                GlobalVariable.isSendPageRequest = true;
                GlobalVariable.songPageNum = 1;
                GlobalVariable.songList = songs;
                Intent intent = new Intent(mContext, PlayInfoActivity.class);
                mContext.startActivity(intent);
            } else {
                // A category without songs only shows the no-data toast and stays on this screen.
                Toast.makeText(this, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
            }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The codes match CategoryOneActivity: 1000 carries a CategoryResp whose nested
                // list replaces the current one, while -1, 500 and 2000 show error toasts only.
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CategoryResp) {
                        CategoryResp resp = (CategoryResp) msg.obj;
                        categoryItemList.clear();
                        categoryItemList = resp.getCategoryItem().categoryItemList;
                        initAdapter();
                    }
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 500:
                    Toast.makeText(mContext, R.string.network_connect_fail,
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
