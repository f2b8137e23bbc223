/*
 * A popup grid of status choices built from a caller's list, with item taps going straight to the
 * caller's listener. Clicking the bottom area closes it, and closing resets an optional arrow
 * image to point down.
 */
package com.syvafen.znj.ui.cutprice.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CutPriceStatusItem;
import com.syvafen.znj.ui.cutprice.adapter.StatusGridAdapter;
import com.syvafen.znj.widget.BasePopWindow;

import java.util.ArrayList;

public class StatusPopuWindow extends BasePopWindow {
	private GridView mGridView;
	private ArrayList<CutPriceStatusItem> mList;
	private StatusGridAdapter mAdapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private ImageView mImageView;

	/**
	 * The list and listener are stored before initViews and bindLisener run, because both read
	 * them; the layout view they search must exist after the super and initPopupWindow calls.
	 */
	public StatusPopuWindow(Context mContext, ArrayList<CutPriceStatusItem> list, AdapterView.OnItemClickListener onItemClickListener) {
		super(mContext, R.layout.cut_price_status_popu);
		mList = list;
		this.onItemClickListener = onItemClickListener;
		initPopupWindow();
		initViews();
		bindLisener();
	}

	/**
	 * Optional arrow image that dismissWindow resets; nothing is reset when it is unset.
	 */
	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	public void initViews() {
		mGridView = (GridView) view.findViewById(R.id.cut_price_status_gridview);

		mAdapter = new StatusGridAdapter(mContext);
		// The adapter gets the grid as well as the list, and the same adapter is exposed through
		// getAdapter.
		mAdapter.setGridView(mGridView);
		mAdapter.setList(mList);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void bindLisener() {
		// Item taps do not close the popup here; that is left to the caller's listener.
		mGridView.setOnItemClickListener(onItemClickListener);
		view.findViewById(R.id.cut_price_status_bottom).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				dismissWindow();
			}
		});
	}

	public StatusGridAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void dismissWindow() {
		// The parent closes the window first, then the arrow is reset to its down state.
		super.dismissWindow();
		if (mImageView != null) {
			mImageView.setImageResource(R.drawable.arrow_down);
		}
	}
}
