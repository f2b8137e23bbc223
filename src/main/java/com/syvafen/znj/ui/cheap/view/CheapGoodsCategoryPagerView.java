/*
 * Displays a page of category cells in a non-scrolling grid backed by
 * CheapGoodsCategoryGridViewAdapter. setList fills the shown cells and keeps the full category
 * list. Tapping a cell opens CheapGoodsListActivity with that cell's id and name plus the full
 * list.
 */
package com.syvafen.znj.ui.cheap.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.cheap.CheapGoodsListActivity;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsCategoryGridViewAdapter;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.CanNotScrollGridView;

import java.util.ArrayList;

public class CheapGoodsCategoryPagerView extends LinearLayout {

	private CanNotScrollGridView mGridView;

	private CheapGoodsCategoryGridViewAdapter mAdapter;

	/**
	 * The single list instance handed to the adapter in init, which setList refills in place.
	 */
	private ArrayList<CheapCategoryItem> mList = new ArrayList<CheapCategoryItem>();

	/**
	 * The full category list, passed on as the "classdata" extra when a cell is tapped.
	 */
	private ArrayList<CheapCategoryItem> mAllItems = new ArrayList<CheapCategoryItem>();

	private Context mContext;

	public CheapGoodsCategoryPagerView(Context context) {
		super(context);
		init(context);
	}

	public CheapGoodsCategoryPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.discount_category_pager_view, this);
		mAdapter = new CheapGoodsCategoryGridViewAdapter(context);
		mGridView = (CanNotScrollGridView) findViewById(R.id.discount_categpry_pager_grid_view);
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
		// Called after the grid is found and given its adapter, since the listener is set on
		// mGridView.
		bindListener();
	}

	/**
	 * 
	 * @param list
	 *            展示的数据
	 * @param items
	 *            所有的数据
	 */
	public void setList(ArrayList<CheapCategoryItem> list, ArrayList<CheapCategoryItem> items) {
		// The full list is stored even when list is empty; an empty or null list leaves the shown
		// cells unchanged.
		mAllItems = items;
		if (!ListUtil.isEmpty(list)) {
			mList.clear();
			mList.addAll(list);
			mAdapter.setList(mList);
		}
	}

	private void bindListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mList != null && null != mList.get(position)) {
					Intent intent = new Intent(mContext, CheapGoodsListActivity.class);
					// The activity receives the category under the "catid" and "catname" keys.
					intent.putExtra("catid", mList.get(position).getCatid());
					intent.putExtra("catname", mList.get(position).getCatname());
					// An ArrayList goes into the intent as a Serializable extra, so every item in
					// it must be serializable when the activity starts.
					intent.putExtra("classdata", mAllItems);
					mContext.startActivity(intent);
				}
			}
		});
	}
}
