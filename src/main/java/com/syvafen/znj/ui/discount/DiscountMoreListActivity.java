/*
 * Lists every top-level discount category passed in as headList and opens DiscountListActivity for
 * the one tapped. getBundle copies each head item into a CheapCategoryItem in mList, with catid
 * turned into a string and name used as catname. It keeps the original items in mHeadList so they
 * can be forwarded whole along with the selection.
 */
package com.syvafen.znj.ui.discount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.classpopwindow.adapter.ClassPopWindowListAdapter;
import com.syvafen.znj.ui.discount.module.DiscountMainHeadModuleItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;

/**
 *全部分类
 *
 */
public class DiscountMoreListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView mListView;
	private ClassPopWindowListAdapter classFirstAdapter; // 一级分类adapter
	private ArrayList<DiscountMainHeadModuleItem> mHeadList = new ArrayList<DiscountMainHeadModuleItem>();
	private ArrayList<CheapCategoryItem> mList = new ArrayList<CheapCategoryItem>();
	/**
	 * Passed to the adapter as its index; it stays at -1 because nothing in this class changes it.
	 */
	private int index = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "全部分类",null, false, true);
		mListView = (ListView) findViewById(R.id.discount_first_class_listview);
	}


	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
	}

	@Override
	public void bindListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.discount_more_list_activity;
	}


	@Override
	public void initAdapter() {
		// The adapter shows mList as getBundle filled it, so an empty or missing headList leaves
		// the list empty.
		classFirstAdapter = new ClassPopWindowListAdapter(mContext, false, index);
		mListView.setAdapter(classFirstAdapter);
		classFirstAdapter.setList(mList);
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		ArrayList<DiscountMainHeadModuleItem> list = (ArrayList<DiscountMainHeadModuleItem>) intent.getSerializableExtra("headList");
		// Order is kept, so row position i maps to both mList.get(i) and mHeadList.get(i).
		if(!ListUtil.isEmpty(list)){
			mHeadList.addAll(list);
			for (int i = 0; i < list.size(); i++) {
				CheapCategoryItem item = new CheapCategoryItem();
				item.setCatid(list.get(i).catid+"");
				item.setCatname(list.get(i).name);
				mList.add(item);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside mList are ignored.
		if(mList==null||mList.size()<=position){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, DiscountListActivity.class);
		intent.putExtra("cateId", mList.get(position).getCatid());
		intent.putExtra("cateName", mList.get(position).getCatname());
		// The full head list is forwarded along with the chosen id and name.
		intent.putExtra("headList",mHeadList);
		startActivity(intent);

	}

}
