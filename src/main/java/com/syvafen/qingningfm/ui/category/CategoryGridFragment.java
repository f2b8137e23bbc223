/*
 * Shows a category's children as a grid and, when one is tapped, hands that child's songs to
 * PlayInfoActivity through GlobalVariable. The owner calls setCategoryItemList and then
 * initAdapter. initAdapter builds the adapter only once the view exists, and onCreateView calls it
 * again, so data set before or after the view is created is shown. The host activity must be a
 * QingningBaseActivity, whose initPageTitle wires the title bar.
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
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.global.GlobalVariable;
import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.music.Song;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.ui.adapter.CategoryOneGridViewAdapter;
import com.syvafen.qingningfm.ui.player.PlayInfoActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单中的二级分类页：分类网格，点击后在播放详情页播放该分类的歌曲
 */
public class CategoryGridFragment extends Fragment implements AdapterView.OnItemClickListener {

	private Context mContext;
	private String title = "";
	private List<CategoryItem> categoryItemList = new ArrayList<CategoryItem>();

	private View mRootView;
	private GridView mGridView;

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
	 * 按当前分类刷新标题和网格；页面还未创建时在创建时显示
	 */
	public void initAdapter() {
		// mRootView is null before onCreateView and after onDestroyView. A call at those times
		// only returns, and the stored data is shown on the next onCreateView.
		if (mRootView == null) {
			return;
		}
		((TextView) mRootView.findViewById(R.id.qn_title_text)).setText(title);
		// A new adapter is built from the current list on each call.
		mGridView.setAdapter(new CategoryOneGridViewAdapter(mContext, categoryItemList));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resets mContext to the host activity, so the adapter, the intents and the toasts use the
		// activity that now holds this fragment.
		mContext = getActivity();
		mRootView = inflater.inflate(R.layout.qingningfm_category_grid_fragment, container, false);
		((QingningBaseActivity) getActivity()).initPageTitle(mRootView, title);
		mGridView = (GridView) mRootView.findViewById(R.id.category_grid_fragment_gridview);
		mGridView.setOnItemClickListener(this);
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
			ArrayList<Song> songs = categoryItemList.get(position).songList;
			// When ListUtil.isEmpty reports the songs as empty, a no-data toast is shown and the
			// player page is not opened.
			if (!ListUtil.isEmpty(songs)) {
				// 播放详情页从第一页开始分页读取该分类的歌曲
				GlobalVariable.isSendPageRequest = true;
				GlobalVariable.songPageNum = 1;
				// The song list is handed over by reference through GlobalVariable, not put into
				// the intent.
				GlobalVariable.songList = songs;
				startActivity(new Intent(mContext, PlayInfoActivity.class));
			} else {
				Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
