/*
 * Form for adding a delivery address or editing an existing one. The mode comes from the launching
 * intent's flags: 1 means add and 2 means edit. getBundle stores that intent, initViews fills the
 * form to match the mode, and the save button checks the fields, builds the request map and posts
 * it to the add or edit endpoint. On success the handler may update the global receipt details and
 * may return the address to an order screen. The region ids live in static fields that the area
 * picker popup writes and initParamsMapAdd reads.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.response.AddAddressResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.SettingSlipButton;

import java.util.HashMap;

public class UserAddDeliveryAddressActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Region ids sent with the save request; they are shared with AreaListPopWindow, which sets
     * them when the user taps a region.
     */
    public static String provinceId;
    public static String cityId;
    public static String areaId;

    /**
     * Copied into the ids above when the form opens in add mode.
     */
    public static String provinceDefaultId;
    public static String cityDefaultId;
    public static String areaDefaultId;
    private static final String TAG = "UserAddDeliveryAddressActivity";
    private View region;
    private TextView regionShow;
    private EditText name;
    private EditText phoneNumber;
    private EditText address;
    private View titleRightView;
    private SettingSlipButton slipButton;
    /**
     * Reused across saves; each call to initParamsMapAdd overwrites the same keys.
     */
    private HashMap<String, Object> paramHashMapAdd = new HashMap<String, Object>();
    private AreaListPopWindow mCategoryPopWindow;
    /**
     * Set by getBundle, and read by initViews, sendRequestAdd, initParamsMapAdd and the success
     * handler, so getBundle must run before any of them.
     */
    private Intent getIntent;
    private EditText street;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Checks run in this order and stop at the first failure: name, phone empty, phone format,
        // detailed address, then region. A request is sent only when all of them pass.
        switch (v.getId()) {
            case R.id.common_title_right:
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "收件人不能为空", Toast.LENGTH_SHORT).show();
                } else if (phoneNumber.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
                } else if (!Util.isTelephoneNumber(phoneNumber.getText().toString().trim())) {
                    showToast(getString(R.string.publish_info_phone_check_toast));
                } else if (TextUtils.isEmpty(address.getText().toString().trim())) {
                    Toast.makeText(this, "详细地址不能为空", Toast.LENGTH_SHORT).show();
                } else if (StringUtil.isEmpty(regionShow.getText().toString().trim())) {
                    Toast.makeText(this, "请选择省市区", Toast.LENGTH_SHORT).show();
                } else {
                    initParamsMapAdd();// 拼接参数
                    sendRequestAdd();// 网络请求
                }
                break;
            case R.id.user_add_deliveryaddress_region_layout:
                hideSoftInputFromWindow(name);
                selectAddress();
                break;

        }
    }

    /**
     * 选择地址
     */
    private void selectAddress() {
        Intent intent = new Intent();
        intent.setClass(this, UserSelectAddressActivity.class);
        startActivityForResult(intent, UserSelectAddressActivity.RESULT_RESPCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is compared; requestCode is not checked, so any result carrying that
        // code fills the region text from the "address" extra.
        if (UserSelectAddressActivity.RESULT_RESPCODE == resultCode) {
            LogUtil.e(TAG, "onActivityResult", "" + data.getStringExtra("address"));
            regionShow.setText(data.getStringExtra("address"));
        }
    }

    /**
     * Every message this handler gets dismisses the progress dialog that sendRequestAdd opened,
     * whatever the outcome.
     */
    private NetHandler addAddressHandler = new NetHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            Toast.makeText(mContext, "地址已保存", Toast.LENGTH_SHORT).show();
            String aid = "";
            // aid stays empty if the response object is missing or has another type.
            if (msg.obj != null && msg.obj instanceof AddAddressResp) {
                AddAddressResp resp = (AddAddressResp) msg.obj;
                aid = resp.getAid().aid;
            }
            // 设为默认地址或尚无收货地址时，保存供订单页面使用
            if ("1".equals(isdefault) || StringUtil.isEmpty(GlobalVariable.RECEIPT_ADDRESS_ID)) {
                GlobalVariable.RECEIPT_PERSON = name.getText().toString().trim();
                GlobalVariable.RECEIPT_PHONE = phoneNumber.getText().toString().trim();
                // The separators are removed before the street is added, so "P · C · D" and "No.
                // 5" become "PCDNo. 5".
                GlobalVariable.RECEIPT_ADDRESS = regionShow.getText().toString().trim().replaceAll(" · ", "") + address.getText().toString().trim();
                GlobalVariable.RECEIPT_ADDRESS_ID = aid;
            }
            // A result is set only when the screen was opened from the order flow; otherwise it
            // just closes.
            if ("fromOrder".equals(getIntent.getStringExtra("addNewAddress"))) {
                Intent intent = new Intent();
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("phone", phoneNumber.getText().toString().trim());
                intent.putExtra("address", regionShow.getText().toString().trim().replaceAll(" · ", "") + address.getText().toString().trim());
                intent.putExtra("aid", aid);
                setResult(RESULT_OK, intent);
            }
            finish();
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }

    };

    private void sendRequestAdd() {
        ProgressUtil.showProgressDialog(this, "保存中,请稍后..");
        // Flag 2 (edit) posts to the edit endpoint; any other flag value posts to the add
        // endpoint.
        if (getIntent.getFlags() == 2) {
            HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/editaddress", paramHashMapAdd, AddAddressResp.class,
                    addAddressHandler);
        } else {
            HttpRequestUtil.sendHttpPostRequest(mContext, "usersAddressAction/newaddress", paramHashMapAdd, AddAddressResp.class,
                    addAddressHandler);
        }
    }

    @Override
    public void initViews() {
        titleRightView = findViewById(R.id.common_title_right);
        name = (EditText) findViewById(R.id.user_add_deliveryaddress_name);
        phoneNumber = (EditText) findViewById(R.id.user_add_deliveryaddress_phonenumber);
        region = findViewById(R.id.user_add_deliveryaddress_region_layout);
        regionShow = (TextView) findViewById(R.id.user_add_deliveryaddress_region);
        address = (EditText) findViewById(R.id.user_add_deliveryaddress_address);
        slipButton = (SettingSlipButton) findViewById(R.id.user_add_deliveryaddress_slip_button);
        region.setOnClickListener(this);
        // Add mode starts from the default region ids and an empty region label, while edit mode
        // fills every field from the intent extras.
        if (getIntent.getFlags() == 1) {
            // 判断为添加请求
            CommonTitleUtil.initCommonTitle(UserAddDeliveryAddressActivity.this, getString(R.string.user_info_add_new_address), getString(R.string.app_save), false, false);
            provinceId = provinceDefaultId;
            cityId = cityDefaultId;
            areaId = areaDefaultId;
        } else if (getIntent.getFlags() == 2) {
            // 判断为编辑请求
            CommonTitleUtil.initCommonTitle(UserAddDeliveryAddressActivity.this, "编辑地址", getString(R.string.app_save), false, false);
            provinceId = getIntent.getStringExtra("provice");
            cityId = getIntent.getStringExtra("city");
            areaId = getIntent.getStringExtra("area");
            String provincename = getIntent.getStringExtra("provincename");
            String cityname = getIntent.getStringExtra("cityname");
            String areaname = getIntent.getStringExtra("areaname");
            regionShow.setText(provincename + " · " + cityname + " · " + areaname);
            if (getIntent.getExtras() != null) {
                name.setText(getIntent.getStringExtra("name"));
                name.clearFocus();
                name.requestFocus();
                phoneNumber.setText(getIntent.getStringExtra("phone"));
                address.setText(getIntent.getStringExtra("address"));
                // The fallback 2 matches neither branch, so when the extra is missing isdefault
                // stays "0" and the switch is left as it is.
                if (getIntent.getIntExtra("isdefault", 2) == 0) {
                    slipButton.setCheck(false);
                    isdefault = "0";
                } else if (getIntent.getIntExtra("isdefault", 2) == 1) {
                    slipButton.setCheck(true);
                    isdefault = "1";
                }
            }
        }
    }

    /**
     * Collects the form values and the current static region ids; in edit mode it also adds the
     * aid of the address being edited.
     */
    public void initParamsMapAdd() {
        paramHashMapAdd.put("uid", ZNJApplication.getInstance().uid);
        paramHashMapAdd.put("reciver", name.getText().toString().trim());
        paramHashMapAdd.put("mobile", phoneNumber.getText().toString().trim());
        paramHashMapAdd.put("address", address.getText().toString().trim());
        paramHashMapAdd.put("isdefault", isdefault);
        paramHashMapAdd.put("proviceid", provinceId);
        paramHashMapAdd.put("cityid", cityId);
        paramHashMapAdd.put("areaid", areaId);
        if (getIntent.getFlags() == 2) {
            paramHashMapAdd.put("aid", getIntent.getStringExtra("aid"));
        }
    }

    /**
     * "1" means default and "0" means not default; kept in step with the slip button and sent as
     * the isdefault parameter.
     */
    private String isdefault = "0";

    /**
     * The phone text just before the latest edit, recorded by beforeTextChanged so the edit can be
     * undone.
     */
    protected String mPhoneNum;

    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        View vTitleLeft = findViewById(R.id.common_title_left);
        vTitleLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                AlertDialog.Builder builder = new AlertDialog.Builder(UserAddDeliveryAddressActivity.this);
                builder.setMessage("是否放弃此次编辑？");
                // The discard prompt says "edit" by default, and the text is replaced with the
                // "add" wording in add mode.
                if (getIntent.getFlags() == 1) {
                    builder.setMessage("是否放弃此次新增？");
                }
                builder.setTitle(null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserAddDeliveryAddressActivity.this.finish();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });
        slipButton.SetOnChangedListener(new SettingSlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState) {
                if (CheckState) {
                    isdefault = "1";
                } else {
                    isdefault = "0";
                }
            }
        });
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 超过11位数字时恢复为输入前的内容
                String inputNum = phoneNumber.getText().toString().trim();
                // The regex must match the whole trimmed text, so only exactly 12 digits undoes
                // the edit. Typing a twelfth digit after "13800000000" puts back those 11 digits
                // and moves the cursor to the end.
                if (!StringUtil.isEmpty(inputNum) && (inputNum.matches("[0-9]{12}$"))) {
                    String previousNum = mPhoneNum;
                    phoneNumber.setText(previousNum);
                    phoneNumber.setSelection(previousNum.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mPhoneNum = phoneNumber.getText().toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler areaHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String address = "";
            if (msg.obj != null) {
                address = (String) msg.obj;
            }
            regionShow.setText(address);
            mCategoryPopWindow.dismissWindow();
        }

    };

    @Override
    public int getActivityLayout() {
        return R.layout.user_add_deliveryaddress_activity;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        getIntent = getIntent();

    }

}
