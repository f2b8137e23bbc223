/*
 * Single-choice picker for the user's marital status. Options are taken from the "marry" list in
 * GlobalConstant.UserInfoPreference.userExtraInfoHashMap, the existing status from the "request"
 * extra, and the confirmed status is returned in the "content" extra with RESULT_OK. marryStr ties
 * the handlers together: getBundle loads it, initList marks the equal row, onItemClick replaces it
 * with the tapped text and onClick sends it back. Rows are maps with "item" text and an "ifChoose"
 * flag.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *编辑婚姻状况
 *
 *
 */
public class UserInfoMarryEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/** 数据 */
	private ArrayList<Map<String, Object>> mList;

	/** adapter */
	private UserIncomeAdapter adapter;

	/**
	 * Shows the statuses; gets its adapter in initAdapter and this activity as click listener in
	 * bindListener.
	 */
	private ListView mListView;

	/** 标题栏右按钮 */
	private View titleRight;

	/** 传入的婚姻内容 */
	private String marryStr = "";

	/**
	 * initList uses adapter and marryStr, so both initAdapter and getBundle must have run before
	 * it is called here after super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList();
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "选择婚姻状况", "确定",
				false, false);
		mListView = (ListView) findViewById(R.id.income_choose_list);
		titleRight = findViewById(R.id.common_title_right);
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// Fresh list each call; an absent or empty "marry" list results in no rows, and confirm
		// taps are then ignored.
		mList = new ArrayList<Map<String, Object>>();
		ArrayList<String> itemList = GlobalConstant.UserInfoPreference.userExtraInfoHashMap.get("marry");
		if (!ListUtil.isEmpty(itemList)) {
			// 是否选中处理
			for (int i = 0; i < itemList.size(); i++) {
				String item = itemList.get(i);
				Map<String, Object> bean = new HashMap<String, Object>();
				bean.put("item", item);
				// 判断是否是传回的婚姻状况
				if (!TextUtils.isEmpty(item) && item.equals(marryStr)) {
					// Marked only when the non-empty text equals marryStr exactly; null marryStr,
					// from a missing extra, leaves all rows unmarked.
					bean.put("ifChoose", true);
				} else {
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
			// The value is null when the caller sent no "request" extra; the isEmpty check in
			// onClick treats that as no choice.
			marryStr = intent.getStringExtra("request");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.common_title_right:// 标题栏右按钮
				// When no rows exist the confirm button does nothing at all.
				if (!ListUtil.isEmpty(mList)) {
					// An empty status keeps the screen open with a prompt.
					if (TextUtils.isEmpty(marryStr)) {
						Toast.makeText(this, "请选择婚姻状况", Toast.LENGTH_SHORT).show();
						return;
					}
					// The status text is returned under "content".
					intent = new Intent();
					intent.putExtra("content", marryStr);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped text becomes the only status; tapping it again keeps it chosen.
		marryStr = (String) mList.get(position).get("item");
		// Example: tapping position 1 of two rows sets row 1 true and row 0 false.
		for (int i = 0; i < mList.size(); i++) {
			if (position == i) {
				mList.get(position).put("ifChoose", true);
			} else {
				mList.get(i).put("ifChoose", false);
			}
		}
		// Redraws the rows so only the chosen one appears marked.
		adapter.notifyDataSetChanged();
	}

}
