/*
 * Shows one page of discount categories in a non-scrolling grid and opens the discount list screen
 * for a tapped category. init inflates the layout, binds the adapter to this view's own mList and
 * installs the click listener. setList refills that same list and keeps the full category list,
 * which is handed on with every tap.
 */
package com.syvafen.znj.ui.discount.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.discount.DiscountListActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountMainHeadGridViewAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.widget.CanNotScrollGridView;

import java.util.ArrayList;

public class DiscountCategoryPagerView extends LinearLayout {

	private Context mContext;
	private CanNotScrollGridView mGridView;
	/**
	 * Items shown on this page; the adapter is bound to this instance, so it is refilled in place
	 * rather than replaced.
	 */
	private ArrayList<DiscountMainHeadModuleItem> mList = new ArrayList<DiscountMainHeadModuleItem>();
	
	DiscountMainHeadGridViewAdapter mAdapter;
	/**
	 * Full category list forwarded to the list screen; it can hold more items than this page
	 * shows.
	 */
	private ArrayList<DiscountMainHeadModuleItem> mAllItems = new ArrayList<DiscountMainHeadModuleItem>();
	
	public DiscountCategoryPagerView(Context context) {
		super(context);
		init(context);
		
	}
	
	public DiscountCategoryPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		inflate(context, R.layout.discount_category_pager_view, this);
		mAdapter = new DiscountMainHeadGridViewAdapter(context);
		mGridView = (CanNotScrollGridView)findViewById(R.id.discount_categpry_pager_grid_view);
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
		bindListener();
	}
	
	public void setList(ArrayList<DiscountMainHeadModuleItem> list, ArrayList<DiscountMainHeadModuleItem> allItems) {
		// Stored even when list is empty, in which case the page keeps showing its earlier items.
		mAllItems = allItems;
		if (!ListUtil.isEmpty(list)) {
			mList.clear();
			mList.addAll(list);
			mAdapter.setList(mList);
		}
	}
	
	private void bindListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mList != null && mList.get(position) != null) {
					Intent intent = new Intent(mContext, DiscountListActivity.class);
					// catid is turned into a string by concatenation, so the receiver reads this
					// extra as a String.
					intent.putExtra("cateId", mList.get(position).catid + "");
					intent.putExtra("cateName", mList.get(position).name);
					// An ArrayList resolves to the Serializable overload of putExtra, so its items
					// must be serializable when the intent is sent.
					intent.putExtra("headList", mAllItems);
					mContext.startActivity(intent);
					
				}
			}
			
		});
	}
}
