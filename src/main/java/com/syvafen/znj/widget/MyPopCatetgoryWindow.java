/*
 * A category popup with a main list and a second list that stays hidden until setSecondCateList is
 * called; a bottom area closes the window. Both lists use MyPopCategoryWindowListAdapter. The main
 * list shows the caller's categories, and the second shows a list object that this window owns and
 * refills. Callers receive taps through the listeners they pass, reach the adapters and list views
 * through getters, and set both highlighted rows with setSelectPosition.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.adapter.MyPopCategoryWindowListAdapter;

import java.util.ArrayList;

public class MyPopCatetgoryWindow extends BasePopWindow {
    private View mBottomLayout;
    private ListView mListView;
    private MyPopCategoryWindowListAdapter myPopCatetgoryWindowListAdapter;//父级代码
    private MyPopCategoryWindowListAdapter secondAdapter;//子级代码

    private ListView secondListView;

    /**
     * 设置数据list
     */
    private ArrayList<CheapCategoryItem> mCategoryList = new ArrayList<>();

    private ArrayList<CheapCategoryItem> secondList = new ArrayList<>();//子级数据
    private boolean isHasSecondCate = false;
    private AdapterView.OnItemClickListener itemClickListener;


    public MyPopCatetgoryWindow(Context mContext, int layoutId, AdapterView.OnItemClickListener itemClickListener, ArrayList<CheapCategoryItem> categoryList) {
        super(mContext, layoutId);
        this.itemClickListener = itemClickListener;
        mCategoryList = categoryList;
        initPopupWindow();
        initViews();
        bindLisener();
        initAdapter();
        isHasSecondCate=false;
    }

    public MyPopCategoryWindowListAdapter getMyPopWindowListAdapter() {
        return myPopCatetgoryWindowListAdapter;
    }

    private void initAdapter() {
        myPopCatetgoryWindowListAdapter = new MyPopCategoryWindowListAdapter(mContext);
        myPopCatetgoryWindowListAdapter.setList(mCategoryList);
        mListView.setAdapter(myPopCatetgoryWindowListAdapter);
        myPopCatetgoryWindowListAdapter.notifyDataSetChanged();

        secondAdapter = new MyPopCategoryWindowListAdapter(mContext);
        // secondList starts empty. setSecondCateList refills this same object, so the adapter
        // never needs a new list.
        secondAdapter.setList(secondList);
        secondListView.setAdapter(secondAdapter);
        secondAdapter.notifyDataSetChanged();
    }


    /**
     * list must not be null. Its items replace the earlier ones in secondList, the
     * ll_discount_second_cate panel becomes visible, and the new listener replaces any earlier
     * second-list listener.
     */
    public void setSecondCateList(ArrayList<CheapCategoryItem> list,AdapterView.OnItemClickListener secondItemClickListener) {
        isHasSecondCate = true;
        view.findViewById(R.id.ll_discount_second_cate).setVisibility(View.VISIBLE);
        secondList.clear();
        secondList.addAll(list);
        secondAdapter.notifyDataSetChanged();
        secondListView.setOnItemClickListener(secondItemClickListener);
    }

    @Override
    public void initViews() {
        // The flag is still false when the constructor runs this, so the second panel is shown
        // only through setSecondCateList.
        if(isHasSecondCate) {
            view.findViewById(R.id.ll_discount_second_cate).setVisibility(View.VISIBLE);
        }
        mListView = (ListView) view.findViewById(R.id.my_popwindow_listview);
        secondListView = (ListView) view.findViewById(R.id.lv_discount_second_cate);
        mBottomLayout = view.findViewById(R.id.my_popwindow_bottom_layout);
    }

    @Override
    public void bindLisener() {
        mListView.setOnItemClickListener(itemClickListener);
        mBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismissWindow();
            }
        });
    }

    public MyPopCategoryWindowListAdapter getSecondAdapter() {
        return secondAdapter;
    }

    public ListView getmListView() {
        return mListView;
    }

    public ListView getSecondListView() {
        return secondListView;
    }

    /**
     * Positions go straight to the adapters; for example, (1, 0) highlights the second category
     * and its first child.
     */
    public void setSelectPosition(int catePosition, int secondCatPosition) {
        myPopCatetgoryWindowListAdapter.setCurrentSelectedPosition(catePosition);
        secondAdapter.setCurrentSelectedPosition(secondCatPosition);
    }
}
