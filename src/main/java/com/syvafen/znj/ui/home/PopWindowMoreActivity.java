/*
 * Shows a three-cell grid where each tap starts another screen. onCreate runs the base setup
 * first, then fills gridViewItemList and hands it to the adapter. The adapter is assigned only in
 * initAdapter, so the setList call needs initAdapter to have already run inside super.onCreate.
 */
package com.syvafen.znj.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserHomepageGridViewAdapter;
import com.syvafen.znj.ui.userinfo.UserHomepageGridViewItem;

import java.util.ArrayList;

/**
 * Grid of shortcut entries: the items built in initGridView are handed to the adapter.
 */
public class PopWindowMoreActivity extends BaseActivity implements
		AdapterView.OnItemClickListener
{
	private GridView mGridView;

	private UserHomepageGridViewAdapter adapter;

	/**
	 * Filled once from initGridView; the order of its entries is the order of positions that
	 * onItemClick switches on.
	 */
	private ArrayList<UserHomepageGridViewItem> gridViewItemList = new ArrayList<UserHomepageGridViewItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setList so the adapter receives a filled list.
		initGridView();
		adapter.setList(gridViewItemList);
	}

	@Override
	public void initViews()
	{
		mGridView = (GridView) findViewById(R.id.more_gridview);
	}

	@Override
	public void bindListener()
	{
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.popwindow_more_activity;
	}

	@Override
	public void initAdapter()
	{
		adapter = new UserHomepageGridViewAdapter(this);
		mGridView.setAdapter(adapter);
	}

	@Override
	public void getBundle()
	{

	}

	/**
	 * itemText and imageID are parallel arrays paired by index i, so imageID must be at least as
	 * long as itemText or the loop throws ArrayIndexOutOfBoundsException.
	 */
	private void initGridView()
	{
		String[] itemText =
		{ "我的", "搜索", "首页" };
		int[] imageID =
		{ R.drawable.ysh_person, R.drawable.ysh_more_search,
				R.drawable.ysh_home };
		for (int i = 0; i < itemText.length; i++)
		{
			UserHomepageGridViewItem item = new UserHomepageGridViewItem();
			item.imageID = imageID[i];
			item.itemText = itemText[i];
			gridViewItemList.add(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		Intent intent = new Intent();
		// Grid positions 0, 1 and 2 start HomeActivity, SearchMenuActivity and HomeActivity. Any
		// other position matches no case and starts nothing.
		switch (position)
		{
			case 0:
			{
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
			}
				break;
			case 1:
			{
				intent.setClass(this, SearchMenuActivity.class);
				startActivity(intent);
			}
				break;
			case 2:
			{
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
			}
				break;
		}
	}
}
