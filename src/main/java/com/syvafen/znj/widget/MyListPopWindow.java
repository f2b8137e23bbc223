/*
 * A popup that shows BmarketItem rows in one ListView. Row taps go to the caller's listener, and a
 * tap on the root view closes the window.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.ui.adapter.MyPopWindowListAdapter;

import java.util.ArrayList;

/**
 *
 * 自定义PopupWindow(实现ListView显示)
 */
public class MyListPopWindow extends BasePopWindow {
	private ListView mListView;
	private MyPopWindowListAdapter myPopWindowListAdapter;

	/**
	 * 设置数据list
	 */
	private ArrayList<BmarketItem> mList = new ArrayList<>();

	private AdapterView.OnItemClickListener itemClickListener;

	public MyListPopWindow(Context mContext, int layoutId, AdapterView.OnItemClickListener itemClickListener, ArrayList<BmarketItem> mlist) {
		super(mContext, layoutId);
		this.itemClickListener = itemClickListener;
		mList = mlist;
		// initViews must run before bindLisener and initAdapter, because both use mListView.
		initPopupWindow();
		initViews();
		bindLisener();
		initAdapter();
	}

	private void initAdapter(){
		myPopWindowListAdapter = new MyPopWindowListAdapter(mContext);
		myPopWindowListAdapter.setList(mList);
		mListView.setAdapter(myPopWindowListAdapter);
		myPopWindowListAdapter.notifyDataSetChanged();
	}

	@Override
	public void initViews() {
		mListView = (ListView) view.findViewById(R.id.my_popwindow_listview);
	}

	@Override
	public void bindLisener() {
		mListView.setOnItemClickListener(itemClickListener);
		// Taps that land on the root view itself, outside the list rows, close the window through
		// dismissWindow.
		view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                dismissWindow();
            }
        });
	}
}
