/*
 * Shows a list of BmarketItem entries in a popup built by the base class, sends list row clicks to
 * a listener the caller supplies, and closes the popup when the bottom area is tapped. The
 * constructor builds everything in a fixed order: the base class inflates the window and its root
 * view, then the list and bottom views are looked up in that view, then listeners are attached,
 * and finally the adapter is filled. getMyPopWindowListAdapter gives callers the adapter
 * afterwards.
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

public class MyPopWindow extends  BasePopWindow
{

	private MyPopWindowListAdapter myPopWindowListAdapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private ArrayList<BmarketItem> mList = new ArrayList<BmarketItem>();
	private ListView mListView;
	private View mBottomLayout;
	
	public MyPopWindowListAdapter getMyPopWindowListAdapter()
	{
		return myPopWindowListAdapter;
	}

	public MyPopWindow(Context mContext, int layoutId, AdapterView.OnItemClickListener itemClickListener, ArrayList<BmarketItem> mList) {
		super(mContext, layoutId);
		this.itemClickListener = itemClickListener;
		this.mList = mList;
		// This must come first, because initViews looks up its children in the view that the base
		// class creates here.
		initPopupWindow();
		
		initViews();
		bindLisener();
		initAdapter();
	}
	
	private void initAdapter() {
		myPopWindowListAdapter = new MyPopWindowListAdapter(mContext);
		myPopWindowListAdapter.setList(mList);
		mListView.setAdapter(myPopWindowListAdapter);
		myPopWindowListAdapter.notifyDataSetChanged();
	}

	@Override
	public void initViews()
	{
		mListView = (ListView)view.findViewById(R.id.my_popwindow_listview);
		mBottomLayout = view.findViewById(R.id.my_popwindow_bottom_layout);
	}

	@Override
	public void bindLisener()
	{
		// The listener is passed on as given, and a null one leaves the rows without click
		// handling.
		mListView.setOnItemClickListener(itemClickListener);
		mBottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clickedView) {
				NBSEventTrace.onClickEvent(clickedView);
				dismissWindow();
			}
			
		});
	}

	
	 
}
