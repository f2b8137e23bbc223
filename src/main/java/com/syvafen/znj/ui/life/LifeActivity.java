/*
 * Shows a grid of convenience services loaded from the "convenience/list" endpoint, with a phone
 * top-up entry built locally and placed first. onCreate sends the request, and the handler's
 * success path swaps in the returned list, inserts the top-up entry at index 0 and hands the new
 * list to the adapter. Tapping index 0 opens the top-up screen after a login check. Other entries
 * open their link in the in-app browser. The title's right view opens a popup whose search action
 * opens the search screen.
 */
package com.syvafen.znj.ui.life;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.model.LifeListItem;
import com.syvafen.znj.logic.model.response.LifeListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.adapter.LifeGridViewAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 便民
 */
public class LifeActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private View titleRightView;
	private GridView gridview;
	private TitlePopupWindow popupWindow;
	private LifeGridViewAdapter adapter;
	/**
	 * Starts empty so the adapter has a list before the response arrives; a successful response
	 * replaces it rather than adding to it.
	 */
	private ArrayList<LifeListItem> list = new ArrayList<LifeListItem>();
	
	private NetHandler handler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Closes the progress dialog before delegating, so it closes on both the success and
			// the failure callbacks.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null) {
				LifeListResp lifeListResp = (LifeListResp) msg.obj;
				// Order matters: initGridView inserts into this new list, so calling it before
				// this assignment would put the top-up entry into the discarded list.
				list = lifeListResp.getLifes();
				initGridView();
				// Needed because list now refers to a different object than the one given to the
				// adapter in initAdapter.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendRequest();
	}
	
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "便民", R.drawable.news_share_icon, false, false);
		CommonTitleUtil.initAdView(this,"4");
		titleRightView = findViewById(R.id.common_title_right);
		gridview = (GridView) findViewById(R.id.life_gridview);
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			
			@Override
			public void onSearchViewClick() {
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
				
			}
			
			@Override
			public void onHomeViewClick() {
				
			}
		});
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		gridview.setOnItemClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.life_activity;
	}

	@Override
	public void initAdapter() {
		adapter = new LifeGridViewAdapter(this);
		adapter.setList(list);
		gridview.setAdapter(adapter);
	}

	@Override
	public void getBundle() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		Intent intent = new Intent();
		// After a successful load, index 0 holds the entry added by initGridView.
		if (position == 0) {
			// first item is the locally added phone top-up entry
			if (LoginUtil.isLogin(mContext, true)) {
				intent.setClass(this, LifeTelephoneChargeActivity.class);
				startActivity(intent);
			}
		} else {
			// Entries whose isHit is "0" do nothing on tap; a null isHit passes because equals is
			// called on the literal.
			if (!"0".equals(list.get(position).getIsHit())) {
				String url = list.get(position).getLinkUrl();
				if (!StringUtil.isEmpty(url)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(this, XweiBrowerActivity.class);
					intent.setData(Uri.parse(url));
					intent.putExtra("flag", "load");
					intent.putExtra("title", list.get(position).getTitle());
					startActivity(intent);
				}
			}
		}
		
	}
	
	private void sendRequest() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The uid parameter is always sent empty.
		map.put("uid", "");
		HttpRequestUtil.sendHttpPostRequest(this, "convenience/list", map, LifeListResp.class, handler);
	}
	
	private void initGridView() {
		LifeListItem item = new LifeListItem();
		item.setContent("");
		item.setTitle("话费充值");
		item.setImgId(R.drawable.life_telephone_icon);
		// Marks the entry as tappable, although onItemClick handles index 0 before any isHit
		// check.
		item.setIsHit("1");
		item.setLinkUrl("");
		list.add(0, item);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_title_right:
				// Anchors the popup below the whole title layout rather than below the tapped
				// view.
				popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
				break;

			default:
				break;
		}
	}

}
