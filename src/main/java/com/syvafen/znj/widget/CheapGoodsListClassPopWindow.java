/*
 * Popup for picking a category in two levels: the left list shows the top-level items and the
 * right list shows the children of the selected one. The constructor stores the list and starting
 * index, then builds the window, finds views, attaches listeners and fills both adapters. That
 * order matters because initAdapter uses the ListViews found in initViews. A top-level tap on an
 * item with children swaps the right list, a second-level tap reports the pair to the callback,
 * and tapping the bottom area dismisses the popup.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.classpopwindow.IShopClassCallBack;
import com.syvafen.znj.ui.classpopwindow.adapter.ClassPopWindowListAdapter;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

/**
 * 商品分类弹出窗口类
 */
public class CheapGoodsListClassPopWindow extends BasePopWindow {

    private ListView mListView;
    private ListView mSecondListView;
    private ClassPopWindowListAdapter classFirstAdapter;
    private ClassPopWindowListAdapter classSecondAdapter;
    private IShopClassCallBack itemClickCallBack;
    private ArrayList<CheapCategoryItem> mList = new ArrayList<CheapCategoryItem>();
    private int index = 0;
    private int secIndex = 0;
    private View mBottomLayout;

    /**
     * mList must hold an element at index, since initAdapter reads mList.get(index) straight away.
     */
    public CheapGoodsListClassPopWindow(Context mContext, int layoutResID,
                                        IShopClassCallBack itemClickCallBack,
                                        ArrayList<CheapCategoryItem> mList, int index) {
        super(mContext, layoutResID);
        this.itemClickCallBack = itemClickCallBack;
        this.mList = mList;
        this.index = index;
        initPopupWindow();
        initViews();
        // The listeners only touch the adapters when clicked, so bindLisener may run before
        // initAdapter creates them.
        bindLisener();
        initAdapter();
    }

    /**
     * 第一级与第二级数据适配器实例化
     */
    private void initAdapter() {
        classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);
        mListView.setAdapter(classFirstAdapter);
        classFirstAdapter.setList(mList);
        // Scrolls the first list so the starting category is visible.
        mListView.setSelection(index);
        classFirstAdapter.notifyDataSetChanged();
        classSecondAdapter = new ClassPopWindowListAdapter(mContext, true);
        mSecondListView.setAdapter(classSecondAdapter);
        // The right list starts with the starting category's children, first child highlighted;
        // secIndex is still 0 at this point.
        CheapCategoryItem subKindItem = mList.get(index);
        ArrayList<CheapCategoryItem> subKindItems = subKindItem.getChilds();
        classSecondAdapter.setList(subKindItems);
        classSecondAdapter.setSelected(0);
        mSecondListView.setSelection(secIndex);
        classSecondAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化UI组件
     */
    @Override
    public void initViews() {
        mListView = (ListView) view.findViewById(R.id.discount_list_first_class_listview);
        mSecondListView = (ListView) view.findViewById(R.id.discount_list__second_class_listview);
        mBottomLayout = view.findViewById(R.id.discount_list__my_popwindow_bottom_layout);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindLisener() {
        //第一分类绑定数据监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheapCategoryItem kindItem = mList.get(position);
                ArrayList<CheapCategoryItem> subKindItems = kindItem.getChilds();
                // A first-level category with no children keeps the previous highlight, second
                // list and index.
                if (!ListUtil.isEmpty(subKindItems)) {
                    // Example: tapping row 2, which has children, sets index to 2, highlights that
                    // row, loads its children on the right and moves the right highlight back to
                    // 0.
                    index = position;
                    classFirstAdapter.setSelected(position);
                    classSecondAdapter.setSelected(0);
                    classFirstAdapter.notifyDataSetChanged();
                    classSecondAdapter.setList(subKindItems);
                }
            }
        });
        //第二分类绑定数据监听
        mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secIndex = position;
                classSecondAdapter.setSelected(position);
                // Reports the first-level index with the second-level position; index is the
                // category whose children the second list shows.
                itemClickCallBack.onItemClick(index, position);
            }
        });
        //最下部点击事件监听
        mBottomLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // dismissWindow comes from BasePopWindow; no selection is reported.
                dismissWindow();
            }
        });
    }

}
