/*
 * Shows a two-level category picker: a first list of categories and a second list with the
 * children of the chosen category, and child picks are reported through a callback. The
 * constructor stores the data and starting index, finds the views, binds the clicks, then fills
 * both adapters. loadData later re-binds both adapters from the same shared fields. The click
 * handlers update index and secIndex, which loadData and the callback then read, and a tap on the
 * bottom area dismisses the window.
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

public class ShopClassPopWindow extends BasePopWindow {

	private ListView mListView;
	private ListView mSecondListView;
	private View mBottomLayout;
	private ArrayList<CheapCategoryItem> mList = new ArrayList<CheapCategoryItem>();
	private IShopClassCallBack itemClickCallBack;
	private int index = 0;
	private int secIndex = 0;
	private ClassPopWindowListAdapter classFirstAdapter;
	private ClassPopWindowListAdapter classSecondAdapter;

	public ShopClassPopWindow(Context mContext, int layoutId,
			IShopClassCallBack itemClickCallBack,
			ArrayList<CheapCategoryItem> mList, int index) {
		super(mContext, layoutId);
		this.itemClickCallBack = itemClickCallBack;
		this.mList = mList;
		this.index = index;
		initPopupWindow();
		initViews();
		bindLisener();
		// initAdapter runs last because it fills the list views that initViews looks up.
		initAdapter();

	}

	private void initAdapter() {
		classFirstAdapter = new ClassPopWindowListAdapter(mContext, false,index);
		mListView.setAdapter(classFirstAdapter);
		classFirstAdapter.setList(mList);
		mListView.setSelection(index);
		classFirstAdapter.notifyDataSetChanged();
		classSecondAdapter = new ClassPopWindowListAdapter(mContext, true);
		mSecondListView.setAdapter(classSecondAdapter);
		// index must lie within mList: with three categories, an index of 3, or any index with an
		// empty list, throws here during construction.
		CheapCategoryItem subKindItem = mList.get(index);
		ArrayList<CheapCategoryItem> subKindItems = subKindItem.getChilds();
		classSecondAdapter.setList(subKindItems);
		mSecondListView.setSelection(secIndex);
		classSecondAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据并绑定给listview
	 */
	public void loadData() {
		mListView.setAdapter(classFirstAdapter);
		classFirstAdapter.setList(mList);
		mListView.setSelection(index);
		classFirstAdapter.notifyDataSetChanged();

		// Uses the last clicked first-level position that has children, so a reload shows that
		// category's children rather than the one passed in.
		CheapCategoryItem subKindItem = mList.get(index);
		ArrayList<CheapCategoryItem> subKindItems = subKindItem.getChilds();
		classSecondAdapter.setList(subKindItems);
		mSecondListView.setSelection(secIndex);
		// The child highlight goes back to the first row on each reload, while secIndex only sets
		// the scroll position.
		classSecondAdapter.setSelected(0);
		classSecondAdapter.notifyDataSetChanged();
	}

	@Override
	public void initViews() {
		mListView = (ListView) view
				.findViewById(R.id.lhyz_shop_first_class_listview);
		mSecondListView = (ListView) view
				.findViewById(R.id.lhyz_shop_second_class_listview);
		mBottomLayout = view
				.findViewById(R.id.lhyz_shop_my_popwindow_bottom_layout);
	}

	@Override
	public void bindLisener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position can index mList directly because the first adapter was given mList.
				CheapCategoryItem kindItem = mList.get(position);
				ArrayList<CheapCategoryItem> subKindItems = kindItem.getChilds();
				// A category without children leaves the highlight, the second list and index
				// unchanged.
				if (!ListUtil.isEmpty(subKindItems)) {
					ShopClassPopWindow.this.index = position;
					classFirstAdapter.setSelected(position);
					classFirstAdapter.notifyDataSetChanged();
					classSecondAdapter.setList(subKindItems);
				} 
			}
		});

		mSecondListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// For example, picking category 2 (which has children) and then its child 1 makes
				// the callback receive (2, 1), and secIndex 1 is kept for the next loadData
				// scroll.
				ShopClassPopWindow.this.secIndex = position;
				classSecondAdapter.setSelected(position);
				// Reports the first-level index with the child position; index is the category
				// whose children the second list shows.
				itemClickCallBack.onItemClick(index, position);
			}
		});
		mBottomLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The click is passed to the tracing library before the window closes.
				NBSEventTrace.onClickEvent(v);
				dismissWindow();
			}
		});

	}
}
