/*
 * Confirms a won cut-price auction before payment: it shows the goods, bid, service fee and their
 * total, lets the user pick or add a delivery address, and submits the order. The goods, bid, fee
 * and pre-order values arrive as intent extras in getBundle, and updateView computes the total
 * from them. The delivery address is shared through the static receipt fields in GlobalVariable,
 * which the address request, the picker result and onResume all write or read, while the local aid
 * field mirrors the chosen address id. A successful submission opens CutPricePaymentActivity with
 * the order id and both prices.
 */
package com.syvafen.znj.ui.cutprice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.CutPriceItem;
import com.syvafen.znj.logic.model.response.CutPriceOrderResp;
import com.syvafen.znj.logic.model.response.UserDeliveryAddressListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.userinfo.UserBindTelphoneActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserAddDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressListItem;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Function:降价拍订单页
 * 
 */
public class CutPriceOrderActivity extends BaseActivity implements View.OnClickListener {

    private View mAddAddressView;
    private View mAddressView;
    private TextView mServicePriceTextView;// 服务费
    private TextView mUserNameTextView;// 收货人名字
    private TextView mUserPhoneTextView;// 手机号码
    private TextView mUserAddressTextView;// 收货地址
    private View mSelectAddressView;// 选择收货地址
    private TextView mSubmitTextView;// 提交订单
    private TextView mGoodNameTextView;// 商品名称
    private TextView mGoodPriceTextView;// 商品单价
    private TextView mTotalPriceTextView;// 总价
    /**
     * Kept as the text from the intent and parsed only in updateView.
     */
    private String servicePrice;
    private CutPriceItem mItem;
    private float price; // 出价
    private float totalPrice;// 总价 = 出价 + 服务费
    /**
     * Starts as the intent value and is replaced by the server's id when the submit reply carries
     * a non-empty one.
     */
    private String orderId;// 拍到的商品的订单id
    /**
     * Seeded from the shared receipt id at construction, then set by the address reply, onResume
     * and onActivityResult; it is checked before submitting.
     */
    private String aid = GlobalVariable.RECEIPT_ADDRESS_ID;
    /**
     * Passed unchanged to the payment screen, like preprice below.
     */
    private String preorderid; // 砍价得到的订单id
    private String preprice; // 砍价费用
    /**
     * Loads the user's addresses: the shared receipt fields are blanked first, the first entry
     * then fills the views and fields, and the first entry with isdefault 1 overrides it. With two
     * addresses where only the second is default, the second is shown. An empty list leaves the
     * shared fields blank but neither hides the address views nor resets aid.
     */
    private NetHandler addressHandler = new NetHandler(this) {
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof UserDeliveryAddressListResp) {
                UserDeliveryAddressListResp resp = (UserDeliveryAddressListResp) msg.obj;
                ArrayList<UserDeliveryAddressListItem> list = resp.getAddressItemList();
                // Blanked before the list is read so a stale address does not survive a new reply.
                GlobalVariable.RECEIPT_ADDRESS_ID = "";
                GlobalVariable.RECEIPT_PERSON = "";
                GlobalVariable.RECEIPT_PHONE = "";
                GlobalVariable.RECEIPT_ADDRESS = "";
                if (!ListUtil.isEmpty(list)) {
                    mAddressView.setVisibility(View.VISIBLE);

                    // 默认显示收货地址列表中的第一条记录
                    UserDeliveryAddressListItem item = list.get(0);
                    mUserAddressTextView.setText(item.getProvincename() + item.getCityname() + item.getAreaname()
                            + item.getAddress());
                    mUserNameTextView.setText(item.getReciver());
                    mUserPhoneTextView.setText(item.getMobile());

                    aid = item.getAid();
                    GlobalVariable.RECEIPT_ADDRESS_ID = item.getAid();
                    GlobalVariable.RECEIPT_PERSON = item.getReciver();
                    GlobalVariable.RECEIPT_PHONE = item.getMobile();
                    GlobalVariable.RECEIPT_ADDRESS = item.getProvincename() + item.getCityname()
                            + item.getAreaname() + item.getAddress();
                    // 如果有默认收货地址就显示默认收货地址
                    for (UserDeliveryAddressListItem itemDefault : list) {
                        if (itemDefault.getIsdefault() == 1) {
                            GlobalVariable.RECEIPT_ADDRESS_ID = itemDefault.getAid();
                            GlobalVariable.RECEIPT_PERSON = itemDefault.getReciver();
                            GlobalVariable.RECEIPT_PHONE = itemDefault.getMobile();
                            GlobalVariable.RECEIPT_ADDRESS = itemDefault.getProvincename()
                                    + itemDefault.getCityname() + itemDefault.getAreaname() + itemDefault.getAddress();
                            // The default entry replaces what is on screen and in aid only when
                            // its id is non-empty; the shared fields are overwritten either way.
                            if (!StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS_ID)) {
                                mUserAddressTextView.setText(GlobalVariable.RECEIPT_ADDRESS);
                                mUserNameTextView.setText(GlobalVariable.RECEIPT_PERSON);
                                mUserPhoneTextView.setText(GlobalVariable.RECEIPT_PHONE);
                                aid = GlobalVariable.RECEIPT_ADDRESS_ID;
                            }
                            // Stops at the first default, so later entries flagged default are
                            // ignored.
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Handles the order submission: a failure shows the server's message, a success opens payment
     * when a usable order id exists.
     */
    private Handler creatOrderHandler = new NetHandler(this) {
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null && msg.obj instanceof CutPriceOrderResp) {
                CutPriceOrderResp resp = (CutPriceOrderResp) msg.obj;

                // Without a non-empty id in the reply, orderId keeps the value it got from the
                // intent.
                if (resp.data != null && !StringUtil.isEmpty(resp.data.orderId)) {
                    orderId = resp.data.orderId;
                }

                LogUtil.e("", "onSuccess", "orderId=" + orderId);

                // An empty id or the text "0" means no order, so nothing is opened.
                if (!StringUtil.isEmpty(orderId) && !"0".equals(orderId)) {
                    Intent intent = new Intent(mContext, CutPricePaymentActivity.class);
                    intent.putExtra("item", mItem);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("preorderid", preorderid);
                    intent.putExtra("preprice", preprice);
                    // The payment screen's "price" extra is the total with fee, while "goodPrice"
                    // is the bid alone.
                    intent.putExtra("price", totalPrice);
                    intent.putExtra("goodPrice", price);
                    startActivity(intent);
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            // Runs on every reply, so the dialog closes and the submit button disabled in onClick
            // is usable again whether or not the order went through.
            mSubmitTextView.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading dialog covers the address fetch started next.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequestForAddress();
        ZNJApplication.getInstance().addFinishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the shared receipt fields on each resume so an address added or picked on
        // another screen shows here; an empty shared id hides the address block and clears aid.
        // The address reply may land after this and then sets the views itself.
        if (StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS_ID)) {
            mAddressView.setVisibility(View.GONE);
            aid = "";
        } else {
            aid = GlobalVariable.RECEIPT_ADDRESS_ID;
            mAddressView.setVisibility(View.VISIBLE);
            mUserNameTextView.setText(Util.checkNull(GlobalVariable.RECEIPT_PERSON));
            mUserAddressTextView.setText(Util.checkNull(GlobalVariable.RECEIPT_ADDRESS));
            mUserPhoneTextView.setText(Util.checkNull(GlobalVariable.RECEIPT_PHONE));
        }
    }

    private void sendRequestForAddress() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        // Only the user id from the application object is sent.
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/address", paramHashMap,
                UserDeliveryAddressListResp.class, addressHandler);
    }

    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, "订单", null, false, true);
        mGoodNameTextView = (TextView) findViewById(R.id.cut_price_order_good_name);
        mGoodPriceTextView = (TextView) findViewById(R.id.cut_price_order_good_price);
        mServicePriceTextView = (TextView) findViewById(R.id.cut_price_order_service_price);
        mTotalPriceTextView = (TextView) findViewById(R.id.cut_price_order_total_price);
        mUserNameTextView = (TextView) findViewById(R.id.cut_price_order_user_name);
        mUserPhoneTextView = (TextView) findViewById(R.id.cut_price_order_user_phone);
        mUserAddressTextView = (TextView) findViewById(R.id.cut_price_order_user_address);
        mSelectAddressView = findViewById(R.id.cut_price_order_select_address_layout);
        mAddAddressView = findViewById(R.id.cut_price_order_add_address_layout);
        mAddressView = findViewById(R.id.cut_price_order_address_layout);
        mSubmitTextView = (TextView) findViewById(R.id.cut_price_order_confirm_button);
        // updateView reads mItem, price and servicePrice, so getBundle must already have filled
        // them when initViews runs.
        updateView();
    }

    @Override
    public void bindListener() {
        mSubmitTextView.setOnClickListener(this);
        mSelectAddressView.setOnClickListener(this);
        mAddAddressView.setOnClickListener(this);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.cut_price_order_activity;
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void getBundle() {
        mItem = (CutPriceItem) getIntent().getSerializableExtra("item");
        // A missing price becomes 0, which the check below treats as a failed bid.
        price = getIntent().getFloatExtra("price", 0);
        orderId = getIntent().getStringExtra("orderId");
        servicePrice = getIntent().getStringExtra("servicePrice");
        preorderid = getIntent().getStringExtra("preorderid");
        preprice = getIntent().getStringExtra("preprice");
        // The toast is only a warning: the screen stays open, and with a null item updateView
        // shows nothing and submitting does nothing.
        if (mItem == null || Float.compare(price, 0) == 0) {
            showToast("出价失败");
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.cut_price_order_select_address_layout:
                // 选择收货地址
                Intent intent_others = new Intent(this, UserDeliveryAddressActivity.class);
                intent_others.setFlags(1);
                // Request code 1 is the one onActivityResult checks before taking the picked
                // address.
                startActivityForResult(intent_others, 1);
                break;
            case R.id.cut_price_order_add_address_layout:
                // 添加收货地址
                Intent intent_add = new Intent(this, UserAddDeliveryAddressActivity.class);
                intent_add.setFlags(1);
                startActivity(intent_add);
                break;
            case R.id.cut_price_order_confirm_button:
                // Submission is refused with a toast when no address id is set; an id made only of
                // spaces also counts as empty.
                if (TextUtils.isEmpty(aid.trim())) {
                    showToast("收货地址不能为空!");
                } else {
                    // An account without a bound phone is sent to binding instead, and no order is
                    // sent.
                    if (!ZNJApplication.getInstance().hasBind) {
                        // 去手机绑定
                        Intent intent = new Intent(mContext, UserBindTelphoneActivity.class);
                        startActivity(intent);
                    } else {
                        if (mItem != null) {
                            ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
                            // Stays disabled until creatOrderHandler gets a reply, which stops a
                            // second submission while the request is out.
                            mSubmitTextView.setEnabled(false);
                            Map<String, Object> params = new HashMap<String, Object>();
                            // The server gets the goods id, the bid, the total with fee and the
                            // address id as shouhuoid.
                            params.put("goodid", mItem.goodid);
                            params.put("goodprice", price);
                            params.put("tprice", totalPrice);
                            params.put("shouhuoid", aid);
                            HttpRequestUtil.sendHttpPostRequest(mContext, "auctionApp/proxyjoin", params,
                                    CutPriceOrderResp.class, creatOrderHandler);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result, e.g. leaving the picker without choosing, keeps the current address.
        if (data == null) {
            return;
        }
        if (requestCode == 1 && resultCode == RESULT_OK) { // 获取地址
            aid = data.getStringExtra("aid");
            // The shared fields are overwritten even when the returned id is empty, but the views
            // are refreshed only for a non-empty one; onResume then runs and renders from the same
            // shared fields.
            GlobalVariable.RECEIPT_ADDRESS_ID = data.getStringExtra("aid");
            GlobalVariable.RECEIPT_PERSON = data.getStringExtra("name");
            GlobalVariable.RECEIPT_PHONE = data.getStringExtra("phone");
            GlobalVariable.RECEIPT_ADDRESS = data.getStringExtra("address");
            if (!TextUtils.isEmpty(aid)) {
                mAddressView.setVisibility(View.VISIBLE);
                mUserNameTextView.setText(Util.checkNull(GlobalVariable.RECEIPT_PERSON));
                mUserAddressTextView.setText(Util.checkNull(GlobalVariable.RECEIPT_ADDRESS));
                mUserPhoneTextView.setText(Util.checkNull(GlobalVariable.RECEIPT_PHONE));
            }
        }
    }

    /**
     * Fills the goods section and computes totalPrice as fee plus bid; e.g. servicePrice "2.5" and
     * price 10 give 12.5, shown through Util.keepTwo. If servicePrice is null or not a number,
     * parseFloat throws, the exception is swallowed, totalPrice stays 0 and the total text keeps
     * its layout value.
     */
    private void updateView() {
        if (mItem != null) {
            try {
                mGoodNameTextView.setText(Util.checkNull(mItem.goodname));
                mGoodPriceTextView.setText("￥" + Util.keepTwo(price));
                mServicePriceTextView.setText("￥" + Util.checkNull(servicePrice));
                totalPrice = Float.parseFloat(servicePrice) + price;
                mTotalPriceTextView.setText("￥" + Util.keepTwo(totalPrice));
            } catch (Exception e) {
            }
        }
    }

}
