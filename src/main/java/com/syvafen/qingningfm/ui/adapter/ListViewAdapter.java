package com.syvafen.qingningfm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 电台列表适配器基类：保存数据列表、上下文和布局填充器，子类只需实现getView。
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected LayoutInflater mInflater;

    /** 列表数据，setList传入的列表本身，不做拷贝 **/
    protected ArrayList<T> mList;

    /** 所在的ListView，可为空 **/
    protected ListView mListView;

    /** 当前选中的位置，默认第一项 **/
    protected int currentSelectedPosition = 0;

    public ListViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据并刷新列表
     */
    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * 设置选中位置并刷新列表
     */
    public void setCurrentSelectedPosition(int position) {
        currentSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        if (mList == null || position < 0 || position >= mList.size()) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
