/*
 * Search screen with a category picker, a keyword box, a user panel and tiles that open other
 * sections. onCreate fills the picker entries from nameArray, and onResume refreshes the user
 * panel each time the screen returns to the front. Choosing a popup entry sets searchPosition. The
 * search button then sends that index, the keyword and the matching label to HomeSearchActivity.
 * Section tiles first call the application's closedBeloweMenuActivity and then start their own
 * screen.
 */
package com.syvafen.znj.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.qingningfm.ui.QnfmMainActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapActivity;
import com.syvafen.znj.ui.cutprice.CutPriceActivity;
import com.syvafen.znj.ui.discount.DiscountActivity;
import com.syvafen.znj.ui.forum.ForumActivity;
import com.syvafen.znj.ui.life.LifeActivity;
import com.syvafen.znj.ui.news.NewsMainActivity;
import com.syvafen.znj.ui.search.HomeSearchActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.setup.UserSetupActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.MyListPopWindow;

import java.util.ArrayList;

public class SearchMenuActivity extends BaseActivity implements View.OnClickListener {
	private View rightView;// 右边按钮
	private TextView mSearchTextView;// 选择按钮
	private EditText mSearchEditText;// 搜索框
	private ImageView mSearchBt;// 搜索按钮
	private View mSearchImageView;// 点击图片
	private View mUserInfoView;// 用户信息
	private View mNewsView;// 新闻
	private View mDiscountsView;// 优惠
	private View mConvenienceView;// 便民信息
	private View mCheapView;
	private View mCommunityView;// 社区
	private View mRaidoView;// 电台
	private View mCutpriceView;// 砍价

	// 用户信息
	private ImageView userinfoIcon;
	private TextView userinfoName;

	// 选择弹出列表
	private MyListPopWindow myPopupWindow;
	/**
	 * Built by initList with one entry per nameArray label and ids "0", "1" and "2", so popup
	 * positions line up with nameArray indexes.
	 */
	private ArrayList<BmarketItem> nameList = new ArrayList<BmarketItem>();
	/**
	 * The label index doubles as the search type put in the intent.
	 */
	private String[] nameArray = { "实惠", "精选", "社区" };
	/**
	 * Selected category index, starting at 0. It changes only through popup positions taken from
	 * nameList, which has the same length as nameArray.
	 */
	private int searchPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList();
	}

	// 用户信息显示
	@Override
	protected void onResume() {
		super.onResume();
		showUserInfo();
	}

	/**
	 * A non-empty uid on the application singleton counts as logged in. The name is shown between
	 * bullets, and the head image loads only if LoginUtil returns stored login info. Otherwise the
	 * default picture and the login prompt are set again, which resets a panel that earlier showed
	 * a user.
	 */
	private void showUserInfo() {
		if (!StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
			userinfoName.setText("• " + ZNJApplication.getInstance().username
					+ " •");
			UserItem userItem = LoginUtil.getLoginInfo(mContext);
			if (userItem != null) {
				imageLoader.displayImage(userItem.getHeadImageUrl(),
						userinfoIcon,
						ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
			}
		} else {
			userinfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
			userinfoName.setText("点击登录,签到奖励");
		}
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, "搜索",
				R.drawable.search_meau_setting_icon, false, true);
		rightView = findViewById(R.id.common_title_right);
		userinfoIcon = (ImageView) findViewById(R.id.userinfo_icon);
		userinfoName = (TextView) findViewById(R.id.userinfo_name);
		mSearchTextView = (TextView) findViewById(R.id.search_menu_kind);
		mSearchEditText = (EditText) findViewById(R.id.search_menu_edit);
		mSearchBt = (ImageView) findViewById(R.id.search_menu_imageview);
		mSearchImageView = findViewById(R.id.search_menu_top_arrow);
		mUserInfoView = findViewById(R.id.userinfo_layout);
		mNewsView = findViewById(R.id.search_menu_news);
		mDiscountsView = findViewById(R.id.search_menu_discounts);
		mConvenienceView = findViewById(R.id.search_menu_convenience);
		mCheapView = findViewById(R.id.search_menu_cheap);
		mCommunityView = findViewById(R.id.search_menu_community);
		mRaidoView = findViewById(R.id.search_menu_radio);
		mCutpriceView = findViewById(R.id.search_menu_cutprice);

		// Keeps the first label from indexing past nameArray. With the default 0 and three labels,
		// it shows the first label.
		if (nameArray.length > searchPosition) {
			mSearchTextView.setText(nameArray[searchPosition]);
		}
	}

	@Override
	public void bindListener() {
		rightView.setOnClickListener(this);
		mSearchBt.setOnClickListener(this);
		mSearchTextView.setOnClickListener(this);
		mSearchImageView.setOnClickListener(this);
		mUserInfoView.setOnClickListener(this);
		mNewsView.setOnClickListener(this);
		mDiscountsView.setOnClickListener(this);
		mConvenienceView.setOnClickListener(this);
		mCheapView.setOnClickListener(this);
		mCommunityView.setOnClickListener(this);
		mRaidoView.setOnClickListener(this);
		mCutpriceView.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.search_menu_activity;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {

	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.common_title_right:// 右边按钮
			startActivity(new Intent(this, UserSetupActivity.class));
			break;
		case R.id.userinfo_layout:// 用户信息
			UserInfoUtil.gotoUserHomeActivity(this);
			break;
		// The label and its arrow both open the picker. The keyboard is hidden first. A new
		// MyListPopWindow is built on every tap and anchored below search_menu_layout, so
		// myPopupWindow always holds the latest one, which the item listener dismisses.
		case R.id.search_menu_kind:// 搜索种类
		case R.id.search_menu_top_arrow:
			hideSoftInputFromWindow(mSearchEditText);
			myPopupWindow = new MyListPopWindow(mContext,
					R.layout.search_menu_popwindow, selectPopWindowOnClick,
					nameList);
			myPopupWindow.showAsDropDown(findViewById(R.id.search_menu_layout));
			break;
		case R.id.search_menu_imageview:// 搜索
			// The keyword is trimmed. An empty or blank keyword shows a toast and returns without
			// leaving the screen. Example: picking the second popup entry sets searchPosition to
			// 1, so the intent carries type 1, the keyword and title nameArray[1].
			String searchKey = mSearchEditText.getText().toString().trim();
			if (StringUtil.isEmpty(searchKey)) {
				showToast("请输入搜索关键字");
				return;
			}
			Intent intent = new Intent(this, HomeSearchActivity.class);
			intent.putExtra("type", searchPosition);
			intent.putExtra("keyword", searchKey);
			intent.putExtra("title", nameArray[searchPosition]);
			startActivity(intent);
			break;
		case R.id.search_menu_news:// 新闻
			// Each of the seven section tiles calls closedBeloweMenuActivity before startActivity,
			// always in that same order.
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, NewsMainActivity.class));
			break;
		case R.id.search_menu_community:// 社区
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, ForumActivity.class));
			break;
		case R.id.search_menu_cutprice:// 砍价
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, CutPriceActivity.class));
			break;
		case R.id.search_menu_cheap:// 精选
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, CheapActivity.class));
			break;
		case R.id.search_menu_convenience:// 便民
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, LifeActivity.class));
			break;
		case R.id.search_menu_discounts:// 实惠
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, DiscountActivity.class));
			break;
		case R.id.search_menu_radio:// 电台
			ZNJApplication.getInstance().closedBeloweMenuActivity();
			startActivity(new Intent(this, QnfmMainActivity.class));
			break;
		}
	}

	/**
	 * Runs from onCreate, so nameList is full before any popup can show it. A second call would
	 * append a duplicate set of entries.
	 */
	private void initList() {
		for (int i = 0; i < nameArray.length; i++) {
			BmarketItem popuItem = new BmarketItem();
			popuItem.setCircle_id("" + i);
			popuItem.setCircle_name(nameArray[i]);
			nameList.add(popuItem);
		}
	}

	/**
	 * Saves the tapped position as the category for the next search, closes the popup that is
	 * showing, and writes the chosen name onto the label. The position indexes nameList, whose
	 * order matches nameArray.
	 */
	private AdapterView.OnItemClickListener selectPopWindowOnClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			searchPosition = position;
			myPopupWindow.dismissWindow();
			mSearchTextView.setText(nameList.get(position).getCircle_name());
		}
	};
}
