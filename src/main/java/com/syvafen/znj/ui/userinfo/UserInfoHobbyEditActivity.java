/*
 * Multi-choice picker for the user's hobbies. Options come from the "favourite" list in
 * userExtraInfoHashMap, the current selection arrives as a comma-joined "request" extra, and the
 * confirmed selection goes back as a comma-joined "content" extra with RESULT_OK. Two pieces of
 * state move together: set holds the chosen row indexes and favouriteStr holds those rows' texts
 * joined by commas. initList seeds set from the incoming string, onItemClick toggles one index and
 * rebuilds the string and every row's "ifChoose" flag from set, and onClick returns the string.
 */
package com.syvafen.znj.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserIncomeAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * 用户兴趣爱好
 *
 *
 */
public class UserInfoHobbyEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 数据 */
	private ArrayList<Map<String, Object>> mList;

	/** adapter */
	private UserIncomeAdapter adapter;

	/**
	 * Option list; initAdapter attaches the adapter and bindListener sends row taps to
	 * onItemClick.
	 */
	private ListView mListView;

	/** 标题栏右按钮 */
	private View titleRight;

	/** 存储点击了哪几行 */
	private TreeSet<Integer> set = new TreeSet<>();

	/** 接收的兴趣内容 */
	private String favouriteStr = "";


	/**
	 * initList runs after super.onCreate and uses adapter, favouriteStr and set, so initAdapter
	 * and getBundle must already have run for the list to fill and the incoming choices to show.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "选择兴趣爱好", "确定",
				false, false);
		mListView = (ListView) findViewById(R.id.income_choose_list);
		titleRight = findViewById(R.id.common_title_right);
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// The rows are rebuilt here; a missing or empty "favourite" list leaves zero rows, and
		// onClick then ignores the confirm button.
		mList = new ArrayList<Map<String, Object>>();
		ArrayList<String> favouriteList = GlobalConstant.UserInfoPreference.userExtraInfoHashMap
				.get("favourite");
		if (!ListUtil.isEmpty(favouriteList)) {
			// 是否选中处理
			for (int i = 0; i < favouriteList.size(); i++) {
				String item = favouriteList.get(i);
				Map<String, Object> bean = new HashMap<String, Object>();
				bean.put("item", item);
				// 判断是否是传回的兴趣爱好
				if (!StringUtil.isEmpty(favouriteStr)) {
					String hobbyArray[] = favouriteStr.split(",");
					boolean choose = false;
					for (int j = 0; j < hobbyArray.length; j++) {
						if (!TextUtils.isEmpty(item)) {
							if (item.equals(hobbyArray[j])) {
								choose = true;
								break;
							}
						}
					}
					if (choose) {
						bean.put("ifChoose", true);
						set.add(i);
					} else {
						bean.put("ifChoose", false);
					}
				} else {// 兴趣爱好为空，全部显示没选中
					// With no incoming hobbies every row starts unmarked and set stays empty.
					bean.put("ifChoose", false);
				}

				mList.add(bean);
			}
		}
		adapter.setList(mList);
	}

	@Override
	public void bindListener() {
		titleRight.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_info_income_choose_activity;
	}

	@Override
	public void initAdapter() {
		adapter = new UserIncomeAdapter(this);
		mListView.setAdapter(adapter);
	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra yields null when the extra is absent, replacing the "" default.
			favouriteStr = intent.getStringExtra("request");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.common_title_right:// 标题栏右按钮
				if (!ListUtil.isEmpty(mList)) {
					// favouriteStr becomes "" once the last chosen row is untapped, so clearing
					// every choice blocks confirmation the same way as never choosing.
					if (StringUtil.isEmpty(favouriteStr)) {
						Toast.makeText(this, "请选择兴趣爱好", Toast.LENGTH_SHORT).show();
						return;
					}
					intent = new Intent();
					intent.putExtra("content", favouriteStr);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each tap toggles that row's index, so tapping a chosen row unchooses it.
		if (set.contains(position)) {
			set.remove(position);
		} else {
			set.add(position);
		}

		// 选中项按行号顺序用逗号拼接
		StringBuilder sb = new StringBuilder();
		// TreeSet iterates in ascending index order, so the joined text follows row order, not tap
		// order; lastIndexOf then cuts the trailing comma. Example: set {2, 0} over rows A, B, C
		// builds "A,C," and keeps "A,C".
		if (set.size() > 0) {
			for (int i : set) {
				sb.append((String) mList.get(i).get("item"));
				sb.append(",");
			}
			String result = sb.toString();
			int index = result.lastIndexOf(",");
			favouriteStr = result.substring(0, index);
		} else {
			favouriteStr = "";
		}

		// Every flag is recomputed from set, keeping the marks equal to the indexes that
		// favouriteStr was built from.
		for (int i = 0; i < mList.size(); i++) {
			if (set.contains(i)) {
				mList.get(i).put("ifChoose", true);
			} else {
				mList.get(i).put("ifChoose", false);
			}
		}
		// Redraws the list with the recomputed flags.
		adapter.notifyDataSetChanged();
	}

}
