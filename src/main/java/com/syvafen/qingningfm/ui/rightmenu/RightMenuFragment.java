/*
 * Builds the side menu. The list starts empty, CategoryListRequest fetches the columns, and
 * handler replaces the list with the server's items plus a locally made settings item at the end.
 * A tap on a row marks it selected in the adapter and, under QnfmMainActivity, passes the whole
 * list and the tapped position to showRight.
 */
package com.syvafen.qingningfm.ui.rightmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.syvafen.qingningfm.logic.model.CategoryItem;
import com.syvafen.qingningfm.logic.model.response.CategoryListResp;
import com.syvafen.qingningfm.logic.request.CategoryListRequest;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.qingningfm.ui.adapter.RightMenuAdapter;
import com.syvafen.znj.R;

import java.util.ArrayList;

/**
 * 侧滑菜单：服务端下发的栏目（首页、直播、回听、各分类），最后一项为设置
 */
public class RightMenuFragment extends Fragment implements AdapterView.OnItemClickListener {

	/** 菜单栏目接口 */
	public static final String MENU_URL = "Cate/allCateList";

	private Context mContext;
	private ListView mListView;
	private RightMenuAdapter mAdapter;
	/**
	 * Replaced, not changed in place, by each successful reply; onItemClick checks positions
	 * against this list.
	 */
	private ArrayList<CategoryItem> menuItemList = new ArrayList<CategoryItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.qingningfm_right_menu_fragment, container, false);
		mListView = (ListView) rootView.findViewById(R.id.right_menu_listview);
		mAdapter = new RightMenuAdapter(mContext);
		mAdapter.setIsFirstInit(true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The empty list is shown until the reply arrives.
		mAdapter.setList(menuItemList);
		new CategoryListRequest(mContext, handler, MENU_URL).sendHttpRequest();
		return rootView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (msg.obj instanceof CategoryListResp) {
					// Copied so that adding the settings item does not change the response's own
					// list.
					menuItemList = new ArrayList<CategoryItem>(((CategoryListResp) msg.obj).getCategoryItemList());
					// 设置总在最后，QnfmMainActivity按最后一项打开设置页
					CategoryItem settingItem = new CategoryItem();
					// name and title are the only fields set on this local item.
					settingItem.name = "config_setting";
					settingItem.title = "设置";
					menuItemList.add(settingItem);
					mAdapter.setList(menuItemList);
				}
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_connect_fail, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions outside menuItemList are ignored.
		if (position < 0 || position >= menuItemList.size()) {
			return;
		}
		mAdapter.setCurrentSelectedPosition(position);
		// Under any other host activity, the row is only marked as selected.
		if (getActivity() instanceof QnfmMainActivity) {
			((QnfmMainActivity) getActivity()).showRight(menuItemList, position);
		}
	}
}
