/*
 * Shows the signed-in user's delivery addresses in a pull-to-refresh list loaded with a POST to
 * "usersAddressAction/address", and lets the user add, edit, delete or set a default address. A
 * long press stores the row index in choosedOne and opens a popup, and the set-default and delete
 * requests later read that index. After either request succeeds, the list is loaded again. The
 * current receipt address is kept in GlobalVariable.RECEIPT_* fields. These are updated when an
 * address becomes the default, cleared when that address is deleted, and refilled from the next
 * list load through the chooseNewAddress flag. Tapping a row either returns the address to the
 * caller or opens the edit screen.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserDeliveryAddressListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.adapter.UserDeliveryAddressAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *   Description:我的收货地址列表
 */
public class UserDeliveryAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	
	/**
	 * Used both as the intent flags and as the request code when opening the add screen.
	 */
	public static final int ADD_ADDRESS = 1;
	
	/**
	 * Used both as the intent flags and as the request code when opening the edit screen.
	 */
	public static final int EDIT_ADDRESS = 2;
	
	/** 下拉刷新View */
	private PullToRefreshListView mPullToRefreshListView;
	/** ListView */
	private ListView mListView;
	/** 邮寄地址数据源的适配器 */
	private UserDeliveryAddressAdapter adapter;
	/** 邮寄地址列表数据源 */
	private ArrayList<UserDeliveryAddressListItem> itemList = new ArrayList<UserDeliveryAddressListItem>();
	/** 请求邮寄地址列表时传递的参数 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
	/** 设置默认地址参数 */
	private HashMap<String, Object> setDefaultParamHashMap = new HashMap<String, Object>();
	/** 删除地址参数 */
	private HashMap<String, Object> deleteParamHashMap = new HashMap<String, Object>();
	/** 新增地址按钮 */
	private View addDeliveryAddress;
	/** 顶部右侧按钮*/
	private View titleRightView;
	/** 右上角扩展弹窗 */
	private TitlePopupWindow popupWindow;
	/** 长按弹出镶框 */
	private UploadPicturePopupWindow uploadPicturePopupWindow;
	/** 选中的邮寄地址 */
	private int choosedOne = -1;
	/** 是否刷新已选地址 */
	private boolean chooseNewAddress = false;
	
	/**
	 * Holds the launching intent, stored in getBundle; onItemClick checks its flags to choose
	 * between picking an address and editing one.
	 */
	private Intent getIntent;
	
	/**
	 * 点击事件
	 */
	private View.OnClickListener popWindowOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The popup is closed before acting, so the confirm dialog for delete appears over the
			// list without the popup.
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
			// 设置为默认
			case R.id.camara_picture:
				setDefault();
				break;
			// 删除
			case R.id.select_picture:
				// Delete asks for confirmation first, while set-default is sent at once.
				new AlertDialog.Builder(mContext)
						.setTitle("确定删除？")
						.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								setDelete();
							}
						})
						.setNegativeButton("否",null).show();
				
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 请求列表网络请求监听器
	 */
	private NetHandler addressHandler = new NetHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// After every list response, success or failure, the spinner and pull indicator are
			// stopped and chooseNewAddress is reset, so a flag raised by a delete affects only one
			// reload.
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
			chooseNewAddress = false;
		};

		@Override
		public void onSuccess(android.os.Message msg) {
			if (msg.obj != null
					&& msg.obj instanceof UserDeliveryAddressListResp) {
				UserDeliveryAddressListResp resp = (UserDeliveryAddressListResp) msg.obj;
				ArrayList<UserDeliveryAddressListItem> list = resp
						.getAddressItemList();
				handlePageList(list);
			}
		};

		@Override
		public void onFailed(String errorCode, String errMsg,
				android.os.Message msg) {
			// Error code 5009 empties the shown list without a toast; any other failure shows the
			// server message.
			if ("5009".equals(errorCode)) {
				itemList.clear();
				adapter.setList(itemList);
				adapter.notifyDataSetChanged();
			} else {
				showToast(errMsg);
			}

		};
	};
	
	/**
	 * Replaces itemList with a non-empty response and repaints the adapter; an empty or null list
	 * clears the rows and shows a toast instead.
	 */
	protected void handlePageList(ArrayList<UserDeliveryAddressListItem> list) {
		if (!ListUtil.isEmpty(list)) {
			itemList.clear();
			itemList.addAll(list);
			if (adapter != null) {
				adapter.setList(itemList);
				adapter.notifyDataSetChanged();
			}
			// Set only after the current receipt address was deleted. The first address becomes
			// the receipt address, and then any entry with isdefault == 1 overwrites it, so the
			// last default in the list wins. For example, with [A, B(default)] the globals end up
			// holding B.
			if(chooseNewAddress){
				UserDeliveryAddressListItem item = list.get(0);
				GlobalVariable.RECEIPT_ADDRESS_ID = item.getAid();
				GlobalVariable.RECEIPT_PERSON = item.getReciver();
				GlobalVariable.RECEIPT_PHONE = item.getMobile();
				// The display address is province, city, area and street joined with no separator.
				GlobalVariable.RECEIPT_ADDRESS = item.getProvincename()+item.getCityname()+item.getAreaname()+item.getAddress();
				for (UserDeliveryAddressListItem it : list) {
					if(it.getIsdefault() == 1){
						GlobalVariable.RECEIPT_ADDRESS_ID = it.getAid();
						GlobalVariable.RECEIPT_PERSON = it.getReciver();
						GlobalVariable.RECEIPT_PHONE = it.getMobile();
						GlobalVariable.RECEIPT_ADDRESS = it.getProvincename()+it.getCityname()+it.getAreaname()+it.getAddress();
					}
				}
			}
		} else {
			itemList.clear();
			adapter.setList(itemList);
			adapter.notifyDataSetChanged();
			showToast("没有数据");
		}
	}
	
	private NetHandler setDefaultHandler = new NetHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			mPullToRefreshListView.onRefreshComplete();
		};

		@Override
		public void onSuccess(android.os.Message msg) {
			Toast.makeText(mContext, "设为默认地址成功", Toast.LENGTH_SHORT).show();
			//重新请求列表，刷新视图
			sendRequest();
			
			// The globals take the row that was long-pressed, which the server has just accepted
			// as the default.
			GlobalVariable.RECEIPT_PERSON = itemList.get(choosedOne).getReciver();
			GlobalVariable.RECEIPT_PHONE = itemList.get(choosedOne).getMobile();
			GlobalVariable.RECEIPT_ADDRESS = itemList.get(choosedOne).getProvincename()+itemList.get(choosedOne).getCityname()+itemList.get(choosedOne).getAreaname()+itemList.get(choosedOne).getAddress();
			GlobalVariable.RECEIPT_ADDRESS_ID = itemList.get(choosedOne).getAid();
		};

		@Override
		public void onFailed(String errorCode, String errMsg,
				android.os.Message msg) {
			showToast(errMsg);
		};
	};
	
	private NetHandler deleteHandler = new NetHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
		};

		@Override
		public void onSuccess(android.os.Message msg) {
			Toast.makeText(mContext, "删除地址成功", Toast.LENGTH_SHORT).show();
			//删除的是本地址则清空本地址
			if(itemList.get(choosedOne).getAid().trim().equals(GlobalVariable.RECEIPT_ADDRESS_ID.trim())){
				GlobalVariable.RECEIPT_ADDRESS = "";
				GlobalVariable.RECEIPT_ADDRESS_ID = "";
				GlobalVariable.RECEIPT_PERSON = "";
				GlobalVariable.RECEIPT_PHONE = "";
				chooseNewAddress = true;
			}
			//重新请求列表，刷新视图
			sendRequest();
		};

		@Override
		public void onFailed(String errorCode, String errMsg,
				android.os.Message msg) {
			showToast(errMsg);
		};
	};

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.user_info_my_receiving_address),
				0, false, true);
		titleRightView = findViewById(R.id.common_title_right );
		popupWindow = new TitlePopupWindow(mContext, new TitlePopupWindow.onViewClickListener() {
			
			@Override
			public void onSearchViewClick() {
				//跳搜索页
				Intent intent = new Intent(mContext,SearchMenuActivity.class);
				// Position 0 is passed to the search screen.
				intent.putExtra("position", 0);
				startActivity(intent);
			}
			
			@Override
			public void onMineViewClick() {
			}
			
			@Override
			public void onHomeViewClick() {
				//跳首页
				Intent intent = new Intent(mContext,HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.user_deliveryaddress_list);
		// Row click listeners are attached to the inner ListView, not to the pull-to-refresh
		// wrapper.
		mListView = mPullToRefreshListView.getRefreshableView();
		addDeliveryAddress = findViewById(R.id.user_add_deliveryaddress_layout);
	}

	/**
	 * The request maps are fields reused on every call; put overwrites the previous uid and aid.
	 */
	public void initParamsMap() {
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
	}
	
	public void initSetDefaultParamsMap() {
		setDefaultParamHashMap.put("uid", ZNJApplication.getInstance().uid);
		// The aid is put only when choosedOne is below the list size, so a stale index leaves the
		// map's previous aid in place.
		if(itemList.size() > choosedOne ){
			setDefaultParamHashMap.put("aid", itemList.get(choosedOne).getAid());
		}
	}
	
	public void initDeleteParamsMap() {
		deleteParamHashMap.put("uid", ZNJApplication.getInstance().uid);
		if(itemList.size() > choosedOne ){
			deleteParamHashMap.put("aid", itemList.get(choosedOne).getAid());
		}
	}
	
	protected void setDefault() {
		// The map is filled from choosedOne right before posting, so the long press must have set
		// the index first.
		initSetDefaultParamsMap();
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"usersAddressAction/defaultaddress", setDefaultParamHashMap,
				CommonResp.class, setDefaultHandler);
	}
	
	protected void setDelete() {
		initDeleteParamsMap();
		HttpRequestUtil.sendHttpPostRequest(mContext,
				"usersAddressAction/deleteaddress", deleteParamHashMap,
				CommonResp.class, deleteHandler);
	}

	@Override
	public void bindListener() {
		titleRightView.setOnClickListener(this);
		addDeliveryAddress.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// Only pull-down reloads the list; pull-up does nothing.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						sendRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		// Starts the first load once all listeners are attached.
		sendRequest();
	}

	private void sendRequest() {
		initParamsMap();
		HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/address",
				paramHashMap, UserDeliveryAddressListResp.class, addressHandler);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.user_deliveryaddress_activity;
	}

	@Override
	public void initAdapter() {
		// The adapter shares the itemList instance, and handlePageList mutates that list before
		// notifying.
		adapter = new UserDeliveryAddressAdapter(this);
		adapter.setList(itemList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void getBundle() {
		getIntent = getIntent();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext,
				R.layout.upload_picture_popwindow, popWindowOnClick);
		// List positions are one ahead of itemList indexes, so a long press on position 3 selects
		// itemList index 2.
		choosedOne = position - 1 ;
		uploadPicturePopupWindow.showWindow(findViewById(R.id.deliveryaddress_activity_main));
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Launch flags equal to 1 mean the screen was opened to pick an address. The tapped row's
		// name, phone, joined address and aid are returned with RESULT_OK, and the screen closes.
		if(getIntent!= null && getIntent.getFlags() == 1 ){
			Intent address = new Intent();
			address.putExtra("name", itemList.get(position - 1).getReciver());
			address.putExtra("phone", itemList.get(position - 1).getMobile());
			address.putExtra("address", itemList.get(position - 1).getProvincename()+itemList.get(position - 1).getCityname()+itemList.get(position - 1).getAreaname()+itemList.get(position - 1).getAddress());
			address.putExtra("aid", itemList.get(position - 1).getAid());
			setResult(RESULT_OK, address);
			finish();
		}else{
			Intent intent = new Intent(this,UserAddDeliveryAddressActivity.class);
			// In edit mode, a position past the loaded items opens nothing. Otherwise the row's
			// ids, names and default flag are passed so the edit screen can prefill its fields.
			if(itemList.size() > position - 1 ){
				intent.putExtra("aid",itemList.get(position - 1).getAid());
				intent.putExtra("name",itemList.get(position - 1).getReciver());
				intent.putExtra("phone",itemList.get(position - 1).getMobile());
				intent.putExtra("provice",itemList.get(position - 1).getProvinceid());
				intent.putExtra("city",itemList.get(position - 1).getCityid());
				intent.putExtra("area",itemList.get(position - 1).getAreaid());
				intent.putExtra("address",itemList.get(position - 1).getAddress());
				intent.putExtra("isdefault",itemList.get(position - 1).getIsdefault());
				
				intent.putExtra("provincename",itemList.get(position - 1).getProvincename());
				intent.putExtra("cityname",itemList.get(position - 1).getCityname());
				intent.putExtra("areaname",itemList.get(position - 1).getAreaname());
				
				intent.setFlags(EDIT_ADDRESS);
				startActivityForResult(intent, EDIT_ADDRESS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.common_title_right:
			// The title menu drops down below the whole title bar, not below the button.
			popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.user_add_deliveryaddress_layout:
			Intent intent = new Intent(this,UserAddDeliveryAddressActivity.class);
			intent.setFlags(ADD_ADDRESS);
			startActivityForResult(intent, ADD_ADDRESS);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the list after any return from a started screen, whatever the request or result
		// code.
		sendRequest();
	}
}
