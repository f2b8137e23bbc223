/*
 * Order page for a single special-price item. It reads the name, price, count, per-person limit
 * and stock from the launching Intent, lets the user change the quantity, and forwards the order
 * to CheapGoodsPayActivity. The receipt address lives in the shared GlobalVariable.RECEIPT_*
 * fields: the address response received after onCreate rewrites them, onActivityResult overwrites
 * them after the user picks or adds an address, and onResume copies them into the view and into
 * aid. Quantity changes from the +/- buttons are written into goods_count_input, whose TextWatcher
 * clamps the value and recomputes the total. Only goodsType "2" shows the address controls and
 * requires an address before confirming.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.response.UserDeliveryAddressListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsOrderAdapter;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserAddDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressListItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MyListView;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 特价钜惠抢购
 */
public class CheapGoodsOrderActivity extends BaseActivity implements View.OnClickListener {
	public static final int FROM_ORDER_ACTIVITY = 1;
	public static final int FROM_SHOPPINGCART = 1;
	private MyListView mListView;
	private CheapGoodsOrderAdapter mAdapter;
	private ArrayList<ShoppingCartItem> goodsData = new ArrayList<ShoppingCartItem>();
	private ImageView goods_count_add, goods_count_reduce;
	private EditText goods_count_input;
	private TextView goods_price_name, goods_price, goods_totalPrice,  order_confirm;
	/**
	 * Unit price and quantity keep these defaults of 1 when the Intent extras are missing or
	 * cannot be parsed, so the first total shown is then 1 × 1.
	 */
	private double goodsPrice = 1;
	private int goodsCount = 1;
	
	private String goodsName, goodsId, cateId = "", attrid ="";
	private String goodsType;
	/**
	 * Per-person purchase limit. 0 means no limit, because every check first requires it to be
	 * above 0.
	 */
	private int goods_restricted;
	private int goods_left;
	private RelativeLayout goods_receiptInformation_add_layout, goods_receiptInformation_others_layout;
	private static final int REQUESTCODE_NEWADDRESS = 1;
	/**
	 * Address id sent to the pay page. It starts from the shared global and is replaced by
	 * onResume, onActivityResult and the address response.
	 */
	private String aid = GlobalVariable.RECEIPT_ADDRESS_ID;
	private double totalPrice = 0.0;
	/**
	 * 收货地址显示栏
	 */
	private TextView receipt_address, receipt_person, receipt_phoneNumber;
	private HashMap<String, Object> paramHashMapForAddress = new HashMap<String, Object>();
	private View receiptInformation;
	private View addressZone;
	private View phoneZone;
	private View phoneBindLayout;
	private TextView phoneNumberText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate. The response clears and rewrites the shared
        // GlobalVariable.RECEIPT_* address before showing it.
        sendRequestForAddress();
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the shared address on every resume, so an address chosen on another page shows
		// up here. It needs initViews to have looked up the views first, otherwise
		// receiptInformation is null.
		if (!StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS_ID)) {
				receiptInformation.setVisibility(View.VISIBLE);
				receipt_address.setText(GlobalVariable.RECEIPT_ADDRESS);
				receipt_person.setText(GlobalVariable.RECEIPT_PERSON);
				receipt_phoneNumber.setText(GlobalVariable.RECEIPT_PHONE);
				aid = GlobalVariable.RECEIPT_ADDRESS_ID;
		} else {
			// An empty global id also clears aid, so a type "2" order cannot be confirmed until an
			// address is chosen.
			aid = "";
			receiptInformation.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(ZNJApplication.getInstance().phone)){
			phoneNumberText.setHint("您还未绑定手机号码");
		} else {
			String phone = ZNJApplication.getInstance().phone;
			phone = phone.trim();
			String phoneShow = Util.subStringBigen8(phone);
			phoneNumberText.setText(phoneShow);
		}
	}

    @Override
    public void initViews() {
		mListView = (MyListView) findViewById(R.id.goods_item_listview);
		goods_count_add = (ImageView) findViewById(R.id.goods_count_add);
		goods_count_reduce = (ImageView) findViewById(R.id.goods_count_reduce);
		goods_count_input = (EditText) findViewById(R.id.goods_count_input);
		goods_count_input.setText(goodsCount + "");
		goods_count_input.clearFocus();// 将当前焦点置为存在其他焦点
		goods_count_input.requestFocus();// 请求焦点

		goods_price_name = (TextView) findViewById(R.id.goods_price_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		phoneNumberText = (TextView) findViewById(R.id.goods_bind_phone_number);
		goods_price_name.setText(goodsName);
		goods_price.setText(Util.keepTwo(goodsPrice) + "元");
		goods_totalPrice = (TextView) findViewById(R.id.goods_totalPrice);
		goods_receiptInformation_add_layout = (RelativeLayout) findViewById(R.id.goods_receiptInformation_add_layout);
		goods_receiptInformation_others_layout = (RelativeLayout) findViewById(R.id.goods_receiptInformation_others_layout);
		order_confirm = (TextView) findViewById(R.id.order_confirm);
		receipt_address = (TextView) findViewById(R.id.receipt_address);
		receipt_person = (TextView) findViewById(R.id.receipt_person);
		receipt_phoneNumber = (TextView) findViewById(R.id.receipt_phoneNumber);
		receiptInformation = findViewById(R.id.goods_receiptInformation);
		addressZone = findViewById(R.id.goods_address_zone);
		phoneZone = findViewById(R.id.goods_bind_phone_zone);
		phoneBindLayout = findViewById(R.id.goods_bind_phone_layout);
		CommonTitleUtil.initCommonTitle(this, "下单页", 0, false, false);
		
		// The page starts with only the phone zone visible. The address zone, freight row and both
		// address buttons stay hidden unless goodsType is "2".
		phoneZone.setVisibility(View.VISIBLE);
		addressZone.setVisibility(View.GONE);
		findViewById(R.id.goods_freight_layout).setVisibility(View.GONE);
		goods_receiptInformation_add_layout.setVisibility(View.GONE);
		goods_receiptInformation_others_layout.setVisibility(View.GONE);
		if ("2".equals(goodsType)) {
			showAdress();
		}
		if (StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS_ID)) {
			receiptInformation.setVisibility(View.GONE);	
		} else {
			if (!StringUtil.isEmpty(GlobalVariable.RECEIPT_PERSON)) {
				receipt_person.setText(GlobalVariable.RECEIPT_PERSON);
			}
			if (!StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS)) {
				receipt_address.setText(GlobalVariable.RECEIPT_ADDRESS);
			}	
			if (!StringUtil.isEmpty(GlobalVariable.RECEIPT_PHONE)) {
				receipt_phoneNumber.setText(GlobalVariable.RECEIPT_PHONE);
			}	
		}
		mListView.setVisibility(View.GONE);
		findViewById(R.id.goods_item_ll).setVisibility(View.VISIBLE);
		// Initial total: for example, 3 items at 12.5 give 37.5 before Util.keepTwo formats it.
		goods_totalPrice.setText(Util.keepTwo(goodsCount * goodsPrice) + "元");

	}
	private void showAdress(){
		addressZone.setVisibility(View.VISIBLE);
		goods_receiptInformation_add_layout.setVisibility(View.VISIBLE);
		goods_receiptInformation_others_layout.setVisibility(View.VISIBLE);
	}
	/**
	 * Re-entry guard for the watcher. setText inside afterTextChanged fires afterTextChanged
	 * again, and that nested call only sets mFlag back to true instead of clamping and setting the
	 * text once more, which would otherwise recurse without end.
	 */
	private boolean mFlag = true;
	@Override
	public void bindListener() {
		goods_count_add.setOnClickListener(this);
		goods_count_reduce.setOnClickListener(this);
		goods_count_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clamps typed input to 1..goods_left, the per-person limit and 99; empty or non-numeric text becomes 1. If
				// goods_left is 0 or less, the result can be 0 or negative.
				if (mFlag) {
					int textNumber = 1;
					try {
						textNumber = Integer.parseInt(s.toString());
					} catch (Exception e) {
					}

					if (textNumber <= 0) {
						textNumber = 1;
					}

					// Example: with goods_left 5 and no per-person limit, typing 8 becomes 5, and
					// the total becomes 5 × goodsPrice.
					if (textNumber > goods_left) {
						textNumber = goods_left;
					}
					if (goods_restricted > 0 && textNumber > goods_restricted) {
						textNumber = goods_restricted;
					}
					if (textNumber > 99) {
						textNumber = 99;
					}
					mFlag = false;
					CheapGoodsOrderActivity.this.goodsCount = textNumber;
					goods_totalPrice.setText(Util.keepTwo(goodsCount * goodsPrice) + "元");
					goods_count_input.setText(goodsCount + "");
				} else {
					mFlag = true;
				}
				// 光标置于最右侧
				Selection.setSelection(s, s.length());
			}
		});
		goods_receiptInformation_add_layout.setOnClickListener(this);
		goods_receiptInformation_others_layout.setOnClickListener(this);
		order_confirm.setOnClickListener(this);
		phoneBindLayout.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout() {
		return R.layout.cheap_goods_order;
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void getBundle() {
		if (getIntent().getExtras() != null) {
			goodsName = getIntent().getStringExtra("goodsname");
			goodsId = getIntent().getStringExtra("goodsid");
			attrid = getIntent().getStringExtra("attrid");

			// A missing or malformed goodsprice extra throws here, is caught, and leaves
			// goodsPrice at 1; the same holds for goodscount below.
			try{
				goodsPrice = Double.parseDouble(getIntent().getStringExtra("goodsprice"));
			}catch(Exception e){
				
			}
			try{
				goodsCount = Integer.parseInt(getIntent().getStringExtra("goodscount"));
			}catch(Exception e){

			}
			goods_restricted = getIntent().getIntExtra("group_restricted", 0);
			
			// Stock defaults to 99 when the leftnum extra is absent.
			goods_left = getIntent().getIntExtra("leftnum", 99);
			
			cateId = getIntent().getStringExtra("cateid");
			
			goodsType = getIntent().getStringExtra("goodsType");
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.order_confirm:
			// Only type "2" orders need an address, and aid must not be blank after trimming.
			if ("2".equals(goodsType)) {
				if (StringUtil.isEmpty(aid.trim())) {
					showToast("收货地址不能为空!");
					break;
				}
			}
			// A user without a bound phone is sent to bind one and stays on this page. Otherwise
			// the order goes to the pay page and this page is finished, so Back does not return to
			// it.
			if (!ZNJApplication.getInstance().hasBind) {
				startActivity(new Intent(mContext, UserBindTelphoneActivity.class));
			} else {
				Intent intent_order_confirm = new Intent(CheapGoodsOrderActivity.this, CheapGoodsPayActivity.class);
				intent_order_confirm.putExtra("attrid", attrid);
				intent_order_confirm.putExtra("name", goodsName);
				intent_order_confirm.putExtra("price", goodsPrice);
				// The total is turned into Util.keepTwo's string and parsed back to a double, e.g.
				// 3 × 12.5 gives 37.5. The count is read from the input field rather than from
				// goodsCount.
				intent_order_confirm.putExtra("totalprice", Double.parseDouble(Util.keepTwo(goodsPrice * goodsCount)));
				intent_order_confirm.putExtra("count", goods_count_input.getText().toString());
				intent_order_confirm.putExtra("aid", aid);
				intent_order_confirm.putExtra("goodid", goodsId);
				intent_order_confirm.putExtra("goodsType", goodsType);
				startActivity(intent_order_confirm);
				finish();
			}			
			break;
		case R.id.goods_receiptInformation_others_layout:
			Intent intent_others = new Intent(CheapGoodsOrderActivity.this, UserDeliveryAddressActivity.class);
			intent_others.setFlags(REQUESTCODE_NEWADDRESS);
			// onActivityResult accepts a returned address only under this request code.
			startActivityForResult(intent_others, REQUESTCODE_NEWADDRESS);
			break;
		case R.id.goods_receiptInformation_add_layout:
			Intent intent_add = new Intent(CheapGoodsOrderActivity.this, UserAddDeliveryAddressActivity.class);
			intent_add.setFlags(REQUESTCODE_NEWADDRESS);
			intent_add.putExtra("addNewAddress", "fromOrder");
			startActivityForResult(intent_add, REQUESTCODE_NEWADDRESS);
			break;
		case R.id.goods_count_reduce:
			String mText = goods_count_input.getText().toString().trim();
			int mCount = 1;
			try{
				mCount = Integer.parseInt(mText);
			}catch(Exception e){
				
			}
			// The count never goes below 1: for example, 5 becomes 4, while 1 or unparsable text
			// stays 1.
			if (mCount > 1) {
				mCount -- ;
			} else {
				mCount = 1;
			}
			goodsCount = mCount;
			// The total is not set here; setText fires the TextWatcher, which clamps the value and
			// recomputes goods_totalPrice.
			goods_count_input.setText(goodsCount + "");
			break;
		case R.id.goods_count_add:
			String text = goods_count_input.getText().toString().trim();
			int count = 1;
			try{
				count = Integer.parseInt(text);
			}catch(Exception e){
				
			}
			// The per-person limit is checked first, then stock, then the 99 cap. Example: no
			// limit, goods_left 3 and count 3 shows the stock toast and keeps 3; count 99 with
			// ample stock becomes 100, is capped to 99 and shows a toast.
			if(goods_restricted > 0 && count >= goods_restricted){
				showToast("该商品每人限购 "+goods_restricted+" 件");
			}else if(count < goods_left){
				count ++ ;
				if (count > 99) {
					count = 99;
					showToast("宝贝数量不能再增加了哦");
				}
			}else{
				showToast("宝贝数量不能超出库存");
				count = goods_left;
			}
			goodsCount = count;
			goods_count_input.setText(goodsCount + "");
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the address request, with data attached, is used.
		if (data != null && requestCode == REQUESTCODE_NEWADDRESS && resultCode == RESULT_OK) {
				aid = data.getStringExtra("aid");
				if (!StringUtil.isEmpty(aid)) {
					receiptInformation.setVisibility(View.VISIBLE);
					receipt_person.setText(data.getStringExtra("name"));
					receipt_phoneNumber.setText(data.getStringExtra("phone"));
					receipt_address.setText(data.getStringExtra("address"));
				}		
			// The globals are overwritten even when the returned aid is empty, and onResume, which
			// runs next, will then hide the address and clear aid.
			GlobalVariable.RECEIPT_ADDRESS_ID = data.getStringExtra("aid");
			GlobalVariable.RECEIPT_PERSON = data.getStringExtra("name");
			GlobalVariable.RECEIPT_PHONE = data.getStringExtra("phone");
			GlobalVariable.RECEIPT_ADDRESS = data.getStringExtra("address");
		}
	}
	/**
	 * 请求收货地址
	 */
	private void sendRequestForAddress() {
		paramHashMapForAddress.put("uid", ZNJApplication.getInstance().uid);
		HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/address", paramHashMapForAddress, UserDeliveryAddressListResp.class, addressHandler);
	}
	/**
	 * 接收收货地址的相应数据
	 */
	private NetHandler addressHandler = new NetHandler(this) {

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj == null){
				return;
			}

			if (msg.obj != null && msg.obj instanceof UserDeliveryAddressListResp) {

				UserDeliveryAddressListResp resp = (UserDeliveryAddressListResp) msg.obj;
				ArrayList<UserDeliveryAddressListItem> list = resp.getAddressItemList();
				// The shared address is cleared and the panel hidden first, so an empty list
				// leaves no stale address on screen or in the globals.
				GlobalVariable.RECEIPT_ADDRESS_ID = "";
				GlobalVariable.RECEIPT_PERSON = "";
				GlobalVariable.RECEIPT_PHONE = "";
				GlobalVariable.RECEIPT_ADDRESS = "";
				receiptInformation.setVisibility(View.GONE);

				if (!ListUtil.isEmpty(list)) {
					// The first address is shown without labels as a fallback. Any entry whose
					// isdefault is 1 then overrides it with labelled text, and if several entries
					// are marked, the last one wins.
					UserDeliveryAddressListItem firstItem = list.get(0);
					receiptInformation.setVisibility(View.VISIBLE);
					receipt_address.setText(firstItem.getProvincename() + firstItem.getCityname() + firstItem.getAreaname() + firstItem.getAddress());
					receipt_person.setText(firstItem.getReciver());
					receipt_phoneNumber.setText(firstItem.getMobile());
					aid = firstItem.getAid();
					GlobalVariable.RECEIPT_ADDRESS_ID = firstItem.getAid();
					GlobalVariable.RECEIPT_PERSON = firstItem.getReciver();
					GlobalVariable.RECEIPT_PHONE = firstItem.getMobile();
					GlobalVariable.RECEIPT_ADDRESS =firstItem.getProvincename() + firstItem.getCityname() + firstItem.getAreaname() + firstItem.getAddress();
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getIsdefault() == 1) {
							GlobalVariable.RECEIPT_ADDRESS_ID = list.get(i).getAid();
							GlobalVariable.RECEIPT_PERSON = list.get(i).getReciver();
							GlobalVariable.RECEIPT_PHONE = list.get(i).getMobile();
							GlobalVariable.RECEIPT_ADDRESS = list.get(i).getProvincename() + list.get(i).getCityname() + list.get(i).getAreaname() + list.get(i).getAddress();
							if (!StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS_ID)) {
								receiptInformation.setVisibility(View.VISIBLE);
								receipt_address.setText("地址："+GlobalVariable.RECEIPT_ADDRESS);
								receipt_person.setText("姓名："+GlobalVariable.RECEIPT_PERSON);
								receipt_phoneNumber.setText("手机："+GlobalVariable.RECEIPT_PHONE);
								aid = GlobalVariable.RECEIPT_ADDRESS_ID;
							}
						}
					}
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the progress dialog after super.handleMessage returns, for every message
			// this handler receives.
			ProgressUtil.dismissProgressDialog();
		}
	};

}
