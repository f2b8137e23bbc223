/*
 * Shows the cart as a pull-to-refresh list with a checkbox on each row, a select-all checkbox, a
 * running subtotal and a pay button. sendShoppingCartRequest posts the user id, and
 * shoppingCartHandler receives the result, replaces or extends mShoppingCartList according to
 * page, and calls setAdapter to reset checkStatus to all-false. checkStatus is one list object
 * shared with the adapter, whose change callback recomputes count and subtotal and syncs the
 * select-all box. The select-all listener rewrites every entry at once, and flag stops the
 * callback's own setChecked from setting off that bulk rewrite.
 */
package com.syvafen.znj.ui.userinfo.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.ShoppingCartItem;
import com.syvafen.znj.logic.model.response.ShoppingCartListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MarketToast;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车 Activity
 */

public class UserInfoShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 购物车listview
     */
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter and the row click listener attach
     * here, not to the wrapper.
     */
    private ListView mListView;
    private UserInfoShoppingCartListAdapter mListAdapter;
    /**
     * Index i here must match index i in checkStatus; onSuccess may swap this reference for a new
     * list on page 1.
     */
    private ArrayList<ShoppingCartItem> mShoppingCartList = new ArrayList<ShoppingCartItem>();
    /** 首页搜索 */
    private TitlePopupWindow popupWindow;
    private View titleRightView;
    /** 付款 */
    private TextView submitPayView;
    /** 小计 */
    private TextView totalPriceView;
    /** 校验购物车里是否有下架产品 */
    private boolean isContainSeldOut = false;
    /**
     * onSuccess and onFailed branch on this: 1 replaces the list, anything above 1 appends to it.
     */
    private int page = 1;
    private static final String TAG = "===UserInfoShoppingCartActivity===";
    /** 选择框 */
    private CheckBox checkBox;
    /**
     * One entry per cart row, in list order. The adapter holds this same object via
     * setCheckStatus, so it is always cleared and refilled in place rather than replaced.
     */
    private ArrayList<Boolean> checkStatus = new ArrayList<Boolean>();
    /**
     * When false, the next select-all change event is swallowed and flag goes back to true. A
     * touch-down also resets it, because setChecked fires no event when the state is unchanged,
     * which would otherwise leave a stale false that eats the user's next tap.
     */
    private boolean flag = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismissed in shoppingCartHandler.handleMessage, whatever the outcome of the request.
        ProgressUtil.showProgressDialog(this, getString(R.string.loading));
        sendShoppingCartRequest();
    }
    
    @Override
    public void initViews() {
        // 初始化购物车标题
        CommonTitleUtil.initCommonTitle(this, "购物车", R.drawable.news_share_icon, false, false);
        titleRightView = findViewById(R.id.common_title_right);
        submitPayView = (TextView) findViewById(R.id.userinfo_shoppingcart_bottom_pay);
        totalPriceView = (TextView) findViewById(R.id.userinfo_shoppingcart_bottom_total);
        checkBox = (CheckBox) findViewById(R.id.userinfo_shoppingcart_bottom_checkbox);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.userinfo_shoppingcart_listview);
        // Headers added to this view shift click positions; onItemClick corrects for them.
        mListView = mPullToRefreshListView.getRefreshableView();
        // 首页搜索监听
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
        
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // flag is false only right after shoppingCartListChanged set the box itself; a
                // user change runs the bulk update.
                if (flag) {
                    // 点击全选按钮，如果之前未全选，那么全部选中，否则，全不选中
                    if (isChecked) {
                        // Example: two rows with total_price "12.5" and "7" give total 19.5, and
                        // the button reads "付款(2)". A row whose price fails to parse is logged and
                        // counted but adds nothing.
                        float total = 0;
                        int count = 0;
                        // Refilled in place so the adapter, which holds this list, sees the new
                        // states before notifyDataSetChanged.
                        checkStatus.clear();
                        for (ShoppingCartItem item : mShoppingCartList) {
                            checkStatus.add(isChecked);
                            count++;
                            try {
                                total += Float.parseFloat(item.getTotal_price());
                            } catch (Exception e) {
                                LogX.getInstance().e(TAG, e.toString());
                            }
                        }
                        totalPriceView.setText("¥" + Util.keepTwo(total));
                        submitPayView.setText("付款(" + count + ")");
                        submitPayView.setEnabled(true);
                    }
                    else {
                        checkStatus.clear();
                        for (ShoppingCartItem item : mShoppingCartList) {
                            checkStatus.add(isChecked);
                        }
                        totalPriceView.setText("");
                        submitPayView.setText("付款");
                        submitPayView.setEnabled(false);
                    }
                    mListAdapter.notifyDataSetChanged();
                }
                else {
                    // This event came from the programmatic setChecked in shoppingCartListChanged;
                    // consume it without touching the rows.
                    flag = true;
                }
            }
        });
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    flag = true;
                }
                // Returning false lets the checkbox still handle the touch and toggle.
                return false;
            }
        });
        submitPayView.setOnClickListener(this);
        // 初始付款按钮不可点击
        submitPayView.setEnabled(false);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_right:
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            // Each of these three ids reloads the whole cart.
            case R.id.userinfo_coupon_01:
                sendShoppingCartRequest();
                break;
            case R.id.userinfo_coupon_02:
                sendShoppingCartRequest();
                break;
            case R.id.userinfo_coupon_03:
                sendShoppingCartRequest();
                break;
            case R.id.userinfo_shoppingcart_bottom_pay:
                // The order screen opens only when LoginUtil.isLogin returns true.
                if (LoginUtil.isLogin(mContext, true)) {
                    ArrayList<ShoppingCartItem> goodsData = new ArrayList<ShoppingCartItem>();
                    for (int i = 0; i < mShoppingCartList.size(); i++) {
                        // Relies on checkStatus matching mShoppingCartList in size, which
                        // setAdapter and the select-all listener maintain.
                        if (checkStatus.get(i)) {
                            goodsData.add(mShoppingCartList.get(i));
                            // 如果下架商品返回 0，上架返回 1
                            if (mShoppingCartList.get(i).getIsonsale() == 0) {
                                isContainSeldOut = true;
                                showToast("您的购物车中包含已下架商品");
                                return;
                            }
                        }
                    }
                    // Only the checked rows are passed, in cart order, under "data", with the
                    // shopping-cart flag set.
                    Intent intent = new Intent(this, CheapGoodsOrderActivity.class);
                    intent.putExtra("isFromShoppinCart", true);
                    intent.putExtra("data", goodsData);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        
        // Both callbacks are empty. A pull only ends when the handler calls onRefreshComplete
        // after a request.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // Example: with one header, a click at position 3 maps to row 2, and a click on
                // the header (position 0) maps to -1 and is ignored.
                if (mListView.getHeaderViewsCount() > 0) {
                    position -= mListView.getHeaderViewsCount();
                    if (position < 0) {
                        return;
                    }
                }
                
                // The bound check skips positions past the data, such as footers.
                if (null != mShoppingCartList && position < mShoppingCartList.size()) {
                    Intent intent = new Intent(mContext, CheapGoodsDetailActivity.class);
                    intent.putExtra("goodsid", mShoppingCartList.get(position).getGoods_id());
                    startActivity(intent);
                }
            }
        });
    }
    
    @Override
    public int getActivityLayout() {
        return R.layout.userinfo_shoppingcart_activity;
    }
    
    @Override
    public void initAdapter() {
        mListAdapter = new UserInfoShoppingCartListAdapter(mContext,
                new UserInfoShoppingCartListAdapter.UserInfoShoppingCartListCallBack() {
            
            // Called by the adapter after a row checkbox changes. It recounts from checkStatus
            // instead of tracking deltas, so the totals always match the current states.
            @Override
            public void shoppingCartListChanged() {
                // Set before checkBox.setChecked below so the resulting change event is swallowed
                // rather than checking or clearing every row.
                flag = false;
                int count = 0;
                float total = 0;
                // Stays true only if every entry is checked. An empty list also leaves it true,
                // hence the size check below.
                boolean all = true;
                for (int i = 0; i < mShoppingCartList.size(); i++) {
                    if (checkStatus.get(i)) {
                        count++;
                        try {
                            total += Float.parseFloat(mShoppingCartList.get(i).getTotal_price());
                        } catch (Exception e) {
                            
                        }
                    }
                    else {
                        all = false;
                    }
                }
                
                // An empty cart keeps select-all unchecked and unusable.
                if (mShoppingCartList.size() == 0) {
                    checkBox.setChecked(false);
                    checkBox.setEnabled(false);
                }
                else {
                    checkBox.setChecked(all);
                    checkBox.setEnabled(true);
                }
                // With nothing selected, the subtotal is blanked and pay is disabled, the same as
                // the state right after loading.
                if (count <= 0) {
                    totalPriceView.setText("");
                    submitPayView.setText("付款");
                    submitPayView.setEnabled(false);
                }
                else {
                    totalPriceView.setText("¥" + Util.keepTwo(total));
                    submitPayView.setText("付款(" + count + ")");
                    submitPayView.setEnabled(true);
                }
                
            }
        });
        mListAdapter.setListView(mListView);
        mListView.setAdapter(mListAdapter);
    }
    
    @Override
    public void getBundle() {
        
    }
    
    private NetHandler shoppingCartHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every response before the message goes to the superclass, so the dialog and
            // the refresh indicator end on both success and failure.
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
            super.handleMessage(msg);
        }
        
        @Override
        public void onSuccess(Message msg) {
            ShoppingCartListResp resp = (ShoppingCartListResp) msg.obj;
            if (resp != null) {
                ArrayList<ShoppingCartItem> shoppingCartItems = resp.getShoppingCartItemList();
                // A response without a list is treated as an empty cart.
                if (shoppingCartItems == null) {
                    shoppingCartItems = new ArrayList<ShoppingCartItem>();
                }
                
                if (page == 1) {
                    // 刷新数据
                    mShoppingCartList.clear();
                    // clear empties the old list object first, then the reference moves to the
                    // response list, which setAdapter hands to the adapter.
                    mShoppingCartList = shoppingCartItems;
                }
                else if (page > 1) {
                    // 加载更多
                    mShoppingCartList.addAll(shoppingCartItems);
                }
                
                setAdapter();
            }
        }
        
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // 5020：购物车为空
            if (page == 1 && "5020".equals(errCode) && mShoppingCartList != null) {
                MarketToast.showToast(mContext, errMsg);
                mShoppingCartList.clear();
                notifyDataSetChanged();
                checkBox.setEnabled(false);
                submitPayView.setEnabled(false);
            }
        }
    };
    
    private void setAdapter() {
        // Every load starts with all rows unchecked, and sizes match the new list before the
        // adapter sees it.
        checkStatus.clear();
        for (int i = 0; i < mShoppingCartList.size(); i++) {
            checkStatus.add(false);
        }
        if (mShoppingCartList.size() == 0) {
            checkBox.setEnabled(false);
        }
        else {
            checkBox.setEnabled(true);
        }
        mListAdapter.setCheckStatus(checkStatus);
        mListAdapter.setList(mShoppingCartList);
    }
    
    private void notifyDataSetChanged() {
        // Skips the call when initAdapter has not yet created the adapter.
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 获取购物车列表
     */
    private void sendShoppingCartRequest() {
        // The only parameter is the application's uid. The reply is parsed as ShoppingCartListResp
        // and delivered to shoppingCartHandler.
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(this, "shoppingCartApp/cartlist", reqMap, ShoppingCartListResp.class,
                shoppingCartHandler);
    }
}
