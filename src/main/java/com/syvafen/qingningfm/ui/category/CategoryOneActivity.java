/*
 * Shows a first-level list of categories and opens CategoryTwoActivity for an entry that has
 * sub-categories. onCreate reads the intent extras, builds the title bar and pull-to-refresh list,
 * then attaches an adapter over categoryItemList. When the extras mark a home recommendation with
 * a category id, a CategoryRequest is sent. Its reply, delivered to the handler, replaces the list
 * and rebuilds the adapter. A tap passes the chosen item's title and child list on as intent
 * extras.
 */
package com.syvafen.qingningfm.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.response.CategoryResp;
import com.syvafen.qingningfm.logic.request.CategoryRequest;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.CategoryOneListAdapter;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.znj.R;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;

public class CategoryOneActivity extends QingningBaseActivity implements
        AdapterView.OnItemClickListener {

    /** 显示的标题 */
    private String title = "";
    /** 分类数据列表 */
    private ArrayList<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();

    private PullToRefreshListView mPullToRefreshListView;
    private ListView categoryOneListView = null;
    private CategoryOneListAdapter categoryOneAdapter = null;

    private String categoryId = "";
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        // getBundle runs first so that title is set when initViews builds the title bar. The
        // handler field is already non-null here because field initializers run before onCreate.
        getBundle();
        initViews();
        bindListener();
        // The adapter starts over the empty list; a later network reply calls setAdapter again
        // with the new list.
        setAdapter();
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

    @Override
    public void initViews() {
        QingningCommonTitleUtil.initCommonTitle(this, title, 0,
                false, true, true);
        super.initAnimationViews();
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.category_one_refresh_listview);
        categoryOneListView = mPullToRefreshListView.getRefreshableView();
        categoryOneListView.setOnItemClickListener(this);
    }

    private void getBundle() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        flag = intent.getStringExtra("flag");
        categoryId = intent.getStringExtra("categoryId");
        // The request goes out only when flag equals "homeRecomCatgory" and categoryId is
        // non-empty; otherwise the list stays empty, as only the handler ever fills it.
        if(!StringUtil.isEmpty(flag) && flag.equals("homeRecomCatgory") && !StringUtil.isEmpty(categoryId)) {
            new CategoryRequest(this, handler, "Cate/allCateList/cate/" + categoryId).sendHttpRequest();
        }
    }

    private void setAdapter() {
        // A new adapter is built on each call because the handler swaps categoryItemList for a
        // different list object rather than filling the old one.
        categoryOneAdapter = new CategoryOneListAdapter(mContext, categoryItemList);
        categoryOneListView.setAdapter(categoryOneAdapter);
        categoryOneAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindListener() {
        categoryOneListView.setOnItemClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.category_fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The list view's position is taken as one ahead of the data index, so a tap at position 3
        // reads item 2.
        position = position - 1;
        if(categoryItemList != null && categoryItemList.size() > position) {
            Intent intent = new Intent();
            ArrayList<CategoryItem> childList = categoryItemList.get(position).categoryItemList;

            // Items without children open nothing. The child list is passed as the
            // "categoryItemList" extra, which CategoryTwoActivity reads when it was not started
            // with the home-recommendation flag.
            if(childList != null && childList.size() > 0) {
                intent.setClass(mContext, CategoryTwoActivity.class);
                intent.putExtra("title", categoryItemList.get(position).title);
                intent.putExtra("categoryItemList", childList);

                startActivity(intent);
            }
        }
    }

    /** 接收结果 **/
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // 1000 carries the parsed CategoryResp. -1, 500 and 2000 only show system-error,
                // connect-failure and timeout toasts and leave the list as it was.
                case 1000:
                    if (msg.obj != null && msg.obj instanceof CategoryResp) {
                        CategoryResp resp = (CategoryResp) msg.obj;

                        // The old list is emptied, then replaced by the reply's nested list, and
                        // setAdapter rebinds the view to it.
                        categoryItemList.clear();
                        categoryItemList = resp.getCategoryItem().categoryItemList;
                        setAdapter();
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
