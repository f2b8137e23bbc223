/*
 * Shows top-level categories in a list and opens CategoryTwoActivity with the tapped item's title
 * and children as intent extras. The owner calls setCategoryItemList and then initAdapter.
 * onCreateView calls initAdapter again, so data set before the view exists appears once it is
 * created. The host activity must be a QingningBaseActivity for initPageTitle.
 */
package com.syvafen.qingningfm.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.CategoryOneListAdapter;
import com.syvafen.znj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单中的一级分类页：分类列表，点击有子分类的项进入子分类网格
 */
public class CategoryListFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Context mContext;
	private String title = "";
	private List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();

	private View mRootView;
	private ListView mListView;

	/**
	 * 设置标题和要显示的分类，之后调用initAdapter显示
	 */
	public void setCategoryItemList(Context context, String title, List<CategoryItem> categoryItemList) {
		// The context passed here is replaced by the host activity in onCreateView.
		this.mContext = context;
		this.title = title;
		this.categoryItemList = categoryItemList;
	}

	/**
	 * 按当前分类刷新标题和列表；页面还未创建时在创建时显示
	 */
	public void initAdapter() {
		// mRootView is null before onCreateView and after onDestroyView. A call at those times
		// only returns, and the stored data is shown on the next onCreateView.
		if (mRootView == null) {
			return;
		}
		((TextView) mRootView.findViewById(R.id.qn_title_text)).setText(title);
		mListView.setAdapter(new CategoryOneListAdapter(mContext, categoryItemList));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resets mContext to the host activity, so the adapter and the intents use the activity
		// that now holds this fragment.
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.qingningfm_category_list_fragment, container, false);
		((QingningBaseActivity) getActivity()).initPageTitle(mRootView, title);
		mListView = (ListView) mRootView.findViewById(R.id.category_list_fragment_listview);
		mListView.setOnItemClickListener(this);
		initAdapter();
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing mRootView makes later initAdapter calls wait for the next onCreateView instead
		// of touching a destroyed view.
		mRootView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps at positions past the end of the current list are ignored.
		if (categoryItemList != null && categoryItemList.size() > position) {
			CategoryItem item = categoryItemList.get(position);
			ArrayList<CategoryItem> childList = item.categoryItemList;
			// 没有子分类的项不响应
			if (childList != null && childList.size() > 0) {
				Intent intent = new Intent(mContext, CategoryTwoActivity.class);
				intent.putExtra("title", item.title);
				// The child list goes into the intent as a Serializable ArrayList extra. It is
				// serialized with its CategoryItem elements rather than shared by reference as the
				// grid page does through GlobalVariable.
				intent.putExtra("categoryItemList", childList);
				startActivity(intent);
			}
		}
	}
}
