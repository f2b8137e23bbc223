/*
 * Shows a paged, filterable list of cheap goods. The category, price-sort and sales-sort tabs set
 * the catid, price and hot fields, and every query goes through sendRequest, which posts those
 * fields with page and ppp and hands the reply to goodsListHandler. That handler replaces the list
 * when page is 1 and appends to it otherwise; pull-down resets page to 1 and pull-up increments
 * it. The category popup works on a two-level kindItems tree that comes from the intent and, when
 * asked for, from goodsCategoryHandler, which puts an 'All' child at the start of each category's
 * children. catePosition and secondCatPosition track the rows picked in the open popup, while
 * preCatePosition and preSecondCatPosition hold the last committed pair that a dismissal without a
 * second-level pick restores.
 */
package com.syvafen.znj.ui.cheap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.logic.model.BmarketItem;
import com.syvafen.znj.logic.model.CheapCategoryItem;
import com.syvafen.znj.logic.model.response.CheapCategoryListResp;
import com.syvafen.znj.logic.model.response.CheapGoodsListResp;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsListAdapter;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.AbsListViewBaseActivity;
import com.syvafen.znj.widget.MyPopCatetgoryWindow;
import com.syvafen.znj.widget.MyPopWindow;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TitlePopupWindow;
import com.syvafen.znj.widget.TitlePopupWindow.onViewClickListener;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshBase.OnRefreshListener2;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 便宜好货列表界面
 */
public class CheapGoodsListActivity extends AbsListViewBaseActivity implements OnClickListener, OnItemClickListener {
    
    private PullToRefreshListView mPullToRefreshListView;
    
    private ListView mListView;

    private CheapGoodsListAdapter mAdapter;
    
    /** 列表数据 **/
    private ArrayList<CheapGoodsListItem> goodsItemList = new ArrayList<CheapGoodsListItem>();
    
    /**
     * One parameter map shared by every sendRequest call; all five keys are overwritten on each
     * call, so it reflects the filter fields at the moment of sending.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    
    private HashMap<String, Object> paramHashMapPrice = new HashMap<String, Object>();
    
    private HashMap<String, Object> paramHashMapHot = new HashMap<String, Object>();
    
    private String catid = ""; //栏目编号
    
    private String price = ""; //价格排序：1 高到低，2 低到高
    
    private String hot = ""; //按销量排序：1-是
    
    private String catname = "";
    
    private View classLayout, priceLayout, hotLayout, cateView, secondCateView;
    
    private TextView mGoodsClass, mGoodsPrice, mGoodsHot;
    
    private ImageView imgGoodsClass, imgGoodsHot, imgGoodsPrice;
    
    private MyPopCatetgoryWindow mCategoryPopWindow;
    
    private MyPopWindow mPricePopWindow;
    
    private MyPopWindow mHotPopWindow;
    
    /**
     * Page number sent to the server, starting at 1. Every filter change and pull-down resets it
     * to 1 and pull-up increments it; goodsListHandler steps it back when a later page does not
     * load.
     */
    private int page = 1;
    
    /**
     * Page size sent as ppp.
     */
    private int ppp = 10;
    
    private String scope = "0";
    
    private String auth = "-1";
    
    private View titleRightView; //title右键
    
    private ArrayList<BmarketItem> mPriceList = new ArrayList<BmarketItem>();//价格排序列表
    
    private ArrayList<BmarketItem> mHotList = new ArrayList<BmarketItem>(); //销量排序列表
    
    /**
     * Set by a second-level pick just before setCateNameChange; the category popup's dismiss
     * handling reads it to decide whether to commit or roll back the positions.
     */
    protected boolean isCateChang = false;//是否切换了类别
    
    private TitlePopupWindow popupWindow;
    
    /**
     * Index into kindItems of the first-level row highlighted in the popup; it stays tentative
     * until a second-level row is picked.
     */
    private int catePosition; //栏目
    
    /**
     * Last committed first-level index; catePosition is reset to it when the popup closes without
     * a second-level pick.
     */
    private int preCatePosition = 0; //之前选中的栏目
    
    private int secondCatPosition; //二级栏目
    
    private int preSecondCatPosition = 0; //之前选中的二级栏目

    /**
     * Two-level category tree in which each top-level item's getChilds() holds its subcategories.
     * Once goodsCategoryHandler has processed the tree, every child list starts with an 'All'
     * entry.
     */
    private ArrayList<CheapCategoryItem> kindItems = new ArrayList<CheapCategoryItem>();
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The first page is requested at once with the catid taken from the intent; the progress
        // dialog stays up until goodsListHandler.handleMessage dismisses it.
        ProgressUtil.showProgressDialog(CheapGoodsListActivity.this, "正在加载数据...");
        sendRequest();
        // Both sort lists are filled before any tab can be tapped, because the price popup is
        // built from mPriceList when it first opens.
        initHotList();
        initPriceList();
        // mGoodsClass must already be bound by initViews at this point. goodsCategoryHandler
        // replaces this label if it finds a matching category.
        mGoodsClass.setText(catname);
    }

    /**
     * Builds two price-sort entries whose circle_id is the index as text: '0' for lowest price
     * first and '1' for highest. priceItemClickListener maps index 0 to price '2' and index 1 to
     * price '1'.
     */
    private void initPriceList(){
        String[] priceList = {"价格最低", "价格最高"};
        for(int i=0; i<priceList.length; i++){
            BmarketItem popuItem = new BmarketItem();
            popuItem.setCircle_id(i + "");
            popuItem.setCircle_name(priceList[i]);
            mPriceList.add(popuItem);
        }
    }
    
    private void initHotList(){
        String[] hotList = {"销量最高"};
        for(int i=0; i<hotList.length; i++){
            BmarketItem popuItem = new BmarketItem();
            popuItem.setCircle_id(i + "");
            popuItem.setCircle_name(hotList[i]);
            mHotList.add(popuItem);
        }
    }
    
    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, getString(R.string.cheap), R.drawable.news_share_icon, false, false);
        // The ad key is "800" joined with catid as text, so catid "12" gives "80012". It uses
        // whatever catid holds when initViews runs.
        CommonTitleUtil.initAdView(this, "800" + catid);
        titleRightView = findViewById(R.id.common_title_right);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.cheap_goods_listview);
        // Item clicks and the adapter go to the inner ListView, while refresh events come from the
        // pull-to-refresh wrapper.
        mListView = mPullToRefreshListView.getRefreshableView();
        
        classLayout = findViewById(R.id.cheap_class_layout);
        priceLayout = findViewById(R.id.cheap_price_layout);
        hotLayout = findViewById(R.id.cheap_hot_layout);
        
        mGoodsClass = (TextView) findViewById(R.id.cheap_class_title);
        mGoodsPrice = (TextView) findViewById(R.id.cheap_price_title);
        mGoodsHot = (TextView) findViewById(R.id.cheap_hot_title);
        
        imgGoodsClass = (ImageView) findViewById(R.id.cheap_class_img);
        imgGoodsHot = (ImageView) findViewById(R.id.cheap_hot_img);
        imgGoodsPrice = (ImageView) findViewById(R.id.cheap_price_img);

        // Popup opened from the title's right button: search opens SearchMenuActivity, home closes
        // this screen, and the mine entry does nothing.
        popupWindow = new TitlePopupWindow(mContext, new onViewClickListener() {

            public void onSearchViewClick() {
                // 搜索
                Intent intent = new Intent(mContext, SearchMenuActivity.class);
                startActivity(intent);
            }

            public void onMineViewClick() {
            }

            public void onHomeViewClick() {
                finish();
            }
        });
    }

    /* (non-Javadoc)
     * @see com.syvafen.znj.widget.AbsListViewBaseActivity#bindListener()
     */
    public void bindListener() {
        titleRightView.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        classLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        hotLayout.setOnClickListener(this);
        
        mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            
            /** 向下拉，允许刷新 **/
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads from page 1 with the current filters; goodsListHandler drops the old
                // rows once it sees page 1.
                page = 1;
                sendRequest();
            }
            
            /** 向上拉 **/
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page is advanced before sending so the request asks for the next page;
                // goodsListHandler steps it back if that page fails.
                page ++;
                sendRequest();
            }
        });
    }
    
    /* (non-Javadoc)
     * @see com.syvafen.znj.widget.AbsListViewBaseActivity#getActivityLayout()
     */
    public int getActivityLayout() {
        return R.layout.cheap_list_activity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.common_title_right : //右键
                popupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
                break;
            
            case R.id.cheap_class_layout : //栏目
                setSelectedViewState(classLayout, imgGoodsClass);
                // The popup is built once, on the first tap, and reused afterwards.
                if(mCategoryPopWindow == null){
                    mCategoryPopWindow = new MyPopCatetgoryWindow(mContext, R.layout.discount_my_popwindow, categoryItemClickListener, kindItems);
                }
                // With no categories loaded the popup is not shown, since
                // kindItems.get(catePosition) needs at least one entry.
                if(kindItems.size() > 0){
                // Reopens the popup on the committed selection: the first-level highlight, the
                // matching second-level list and its highlighted row, then a scroll to the
                // first-level row.
                mCategoryPopWindow.getMyPopWindowListAdapter().setCurrentSelectedPosition(catePosition);
                mCategoryPopWindow.setSecondCateList(kindItems.get(catePosition).getChilds(), secondCateItemClickListener);
                mCategoryPopWindow.getSecondAdapter().setCurrentSelectedPosition(secondCatPosition);
                mCategoryPopWindow.showAsDropDown(findViewById(R.id.cheap_class_layout));
                mCategoryPopWindow.getmListView().setSelection(catePosition);
                // On close the tab returns to its normal look. setCateNameChange then either keeps
                // the picked positions or, when no second-level row was chosen, rolls both back to
                // the last committed pair.
                mCategoryPopWindow.setOnDismissListener(new OnDismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        initViewState(classLayout, imgGoodsClass);
                        setCateNameChange(isCateChang);
                    }
                });
                }
                break;
                
            case R.id.cheap_price_layout : //价格
                setSelectedViewState(priceLayout, imgGoodsPrice);
                
                // Built once from mPriceList. The dismiss listener is set on every open and only
                // resets the tab's look, because the sorting itself happens in
                // priceItemClickListener.
                if(mPricePopWindow == null){
                    mPricePopWindow = new MyPopWindow(mContext, R.layout.discount_my_popwindow, priceItemClickListener, mPriceList);
                }
                mPricePopWindow.showAsDropDown(findViewById(R.id.cheap_price_layout));
                mPricePopWindow.setOnDismissListener(new OnDismissListener() {
                    
                    @Override
                    public void onDismiss() {
                        initViewState(priceLayout, imgGoodsPrice);
                    }
                });
                break;
                
            case R.id.cheap_hot_layout : //人气
                // Sales sort runs straight from the tab with no popup: both sort tabs return to
                // their normal look, the sales label turns red and the price label goes back to
                // its plain text.
                hotLayout.setBackgroundResource(R.drawable.ysh_tab_normal);
                imgGoodsHot.setImageResource(R.drawable.arrow_up);
                priceLayout.setBackgroundResource(R.drawable.ysh_tab_normal);
                imgGoodsPrice.setImageResource(R.drawable.arrow_up);
                
                mGoodsHot.setText("销量最高");
                mGoodsHot.setTextColor(getResources().getColorStateList(R.color.red_e1676b_color));
                mGoodsPrice.setText("价格");
                mGoodsPrice.setTextColor(getResources().getColorStateList(R.color.ysh_title_454545_color));
                
                ProgressUtil.showProgressDialog(this, "正在加载数据...");
                // Price and sales sorting exclude each other, so price is cleared when hot is set.
                // The list is emptied and page reset so that the reply replaces the rows instead
                // of being appended to them.
                price = "";
                hot = "1";
                goodsItemList.clear();
                page = 1;
                sendRequest();
                break;
            default :
                break;            
        }
        
    }
    
    /**
     * Marks a filter tab as open with the pressed background and an up arrow; initViewState undoes
     * this with the normal background and a down arrow.
     */
    private void setSelectedViewState(View linearLayout, ImageView imageView){
        linearLayout.setBackgroundResource(R.drawable.ysh_tab_press);
        imageView.setImageResource(R.drawable.arrow_up);
    }
    
    private void initViewState(View linearLayout, ImageView imageView){
        linearLayout.setBackgroundResource(R.drawable.lhyz_bike_item_bg);
        imageView.setImageResource(R.drawable.arrow_down);
    }
    
    /* (non-Javadoc)
     * @see com.syvafen.znj.widget.AbsListViewBaseActivity#initAdapter()
     */
    public void initAdapter() {
        // The handlers keep passing this same goodsItemList object to setList after changing its
        // contents, then notify the adapter.
        mAdapter = new CheapGoodsListAdapter(this);
        mAdapter.setList(goodsItemList);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see com.syvafen.znj.widget.AbsListViewBaseActivity#getBundle()
     */
    public void getBundle() {
        // Without extras, catid and catname stay empty strings and kindItems stays the empty list
        // from its initializer.
        if(getIntent().getExtras() != null){
            // getStringExtra yields null when a key is absent, so catid or catname can be null
            // even when other extras exist.
            catid = getIntent().getStringExtra("catid");
            catname = getIntent().getStringExtra("catname");
            LogUtil.e("CheapGoodList", "getBundle", "catid=" + catid + ",catName=" + catname);
            // The category tree passed in may be absent; it falls back to an empty list so that
            // later size checks still work.
            kindItems = (ArrayList<CheapCategoryItem>) getIntent().getSerializableExtra("classdata");
            if(kindItems == null){
                kindItems = new ArrayList<CheapCategoryItem>();
            }
            // A cateList extra of 1 asks the server for the category tree. The reply arrives in
            // goodsCategoryHandler and is appended to whatever came through the intent.
            if(1 == getIntent().getIntExtra("cateList", 0)){
                HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/category", null, CheapCategoryListResp.class, goodsCategoryHandler);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.syvafen.znj.widget.AbsListViewBaseActivity#getListView()
     */
    public ListView getListView() {
        return mListView;
    }
    
    /*
     *  (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // List positions are offset by one from goodsItemList, so position 1 opens index 0. A
        // position beyond the loaded items does nothing.
        if(goodsItemList.size() > position - 1){
            String id2 = goodsItemList.get(position - 1).getGoodId();
            String name = goodsItemList.get(position - 1).getGoodName();
            String goods_brief = goodsItemList.get(position - 1).getGoodsBrief();//简介
            
            // The detail screen receives the item's id, name, category id and brief.
            Intent intent = new Intent(this, CheapGoodsDetailActivity.class);
            intent.putExtra("goodsid", id2);
            intent.putExtra("goodsname", name);
            intent.putExtra("cateid", goodsItemList.get(position - 1).getCatId());
            intent.putExtra("goods_brief", goods_brief);
            startActivity(intent);
        }
    }
    
    /**
     * Receives every list reply sent by sendRequest. Whether a reply replaces or extends the list
     * depends on the value of page when the reply arrives.
     */
    private NetHandler goodsListHandler = new NetHandler(this) {
        
        @Override
        public void onSuccess(Message msg) {
            if(msg.obj != null && msg.obj instanceof CheapGoodsListResp){
                CheapGoodsListResp resp = (CheapGoodsListResp) msg.obj;
                // A first-page reply discards the earlier rows and sets the adapter on the
                // ListView again before the new items are added.
                if(page == 1){
                    goodsItemList.clear();
                    mAdapter.setList(goodsItemList);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
                // Items are appended, so page 2 with ppp 10 adds rows 11 to 20 after the first
                // ten.
                if(!ListUtil.isEmpty(resp.getOnSaleItems())){
                    goodsItemList.addAll(resp.getOnSaleItems());
                }
                if(mAdapter != null){
                    mAdapter.setList(goodsItemList);
                    mAdapter.notifyDataSetChanged();
                }
                // The no-data toast appears only when nothing at all is loaded, not when a later
                // page comes back empty.
                if(goodsItemList.isEmpty()){
                    Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
                }
            }
        }
        
        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // On a failed first page the list is emptied so stale results from a previous query
            // are not shown under the new filter; failed later pages keep what is already loaded
            // and are not counted, so the next pull-up asks for them again.
            showToast(errMsg);
            if(page == 1){
                goodsItemList.clear();
                mAdapter.setList(goodsItemList);
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }else{
                page--;
            }
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // After super.handleMessage, any message whose what is not 1000 steps page back when
            // page is above 1. The progress dialog and the pull-to-refresh indicator are then
            // closed whatever the result.
            if(msg.what != 1000 && page > 1){
                page--;
            }
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
        }
    };
    
    /**
     * Handles the category-tree reply. An empty or unexpected response leaves kindItems and the
     * current selection unchanged.
     */
    private Handler goodsCategoryHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.obj != null && msg.obj instanceof CheapCategoryListResp){
                CheapCategoryListResp resp = (CheapCategoryListResp) msg.obj;
                if(!ListUtil.isEmpty(resp.getData())){
                    if(kindItems == null){
                        kindItems = new ArrayList<CheapCategoryItem>();
                    }
                    // New categories are appended after any that came through the intent.
                    kindItems.addAll(resp.getData());
                    
                    // i and j count rows in the order the popup lists them, so catePosition and
                    // secondCatPosition can be used directly as list positions.
                    int i = 0;
                    for(CheapCategoryItem categoryItem : kindItems){
                        int j = 0;
                        if(!StringUtil.isEmpty(catid) && catid.equals(categoryItem.getCatid())){
                            catname = categoryItem.getCatname();
                            catePosition = i;
                        }
                        if(categoryItem.getChilds() == null){
                            categoryItem.setChilds(new ArrayList<CheapCategoryItem>());
                        }
                        // An 'All' child that carries only a name is put at index 0 of each
                        // category's children, which moves the real children to index 1 and
                        // beyond. Picking it queries the parent category.
                        CheapCategoryItem object = new CheapCategoryItem();
                        object.setCatname("全部");
                        categoryItem.getChilds().add(0, object);
                        // A child match overrides a parent match. If catid equals the second real
                        // child of the third category, catePosition becomes 2 and
                        // secondCatPosition becomes 2, counting 'All' as 0. A parent-only match
                        // leaves secondCatPosition at its current value.
                        for(CheapCategoryItem categoryItem2 : categoryItem.getChilds()){
                            if(!StringUtil.isEmpty(catid) && catid.equals(categoryItem2.getCatid())){
                                catname = categoryItem2.getCatname();
                                catePosition = i;
                                secondCatPosition = j;
                            } 
                            j++;
                        }
                        i++;
                    }
                    // If no match set catname and the intent gave none, the first category's name
                    // is shown; catid itself is not changed.
                    if(!ListUtil.isEmpty(kindItems) && StringUtil.isEmpty(catname)){
                        catname = kindItems.get(0).getCatname();
                    }
                    mGoodsClass.setText(catname);
                    // The positions found become the committed selection that the popup opens on
                    // and rolls back to.
                    preCatePosition = catePosition;
                    preSecondCatPosition = secondCatPosition;
                }
            }
        }
    };
    
    /**
     * Posts the current catid, page, ppp, hot and price. The reply comes back through
     * goodsListHandler, so callers reset page and the list before calling.
     */
    private void sendRequest() {
        paramHashMap.put("catid", catid);
        paramHashMap.put("page", page);
        paramHashMap.put("ppp", ppp);
        paramHashMap.put("hot", hot);
        paramHashMap.put("price", price);
        
        HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/list", paramHashMap, CheapGoodsListResp.class, goodsListHandler);
    }
    
    /**
     * true copies the current positions into the pre fields and clears isCateChang, so a later
     * dismiss callback passes false and changes nothing. false restores the committed pair. For
     * example, tapping first-level row 3 and then closing the popup without a second-level pick
     * returns catePosition to its previous value.
     */
    private void setCateNameChange(boolean isChange){
        LogUtil.e("", "setCateNameChange", isChange + "");
        if(isChange){
            preCatePosition = catePosition;
            preSecondCatPosition = secondCatPosition;
            isCateChang = false;
        } else {
            catePosition = preCatePosition;
            secondCatPosition = preSecondCatPosition;
        }
    }
    
    /**
     * 添加一级Item点击事件
     */
    private OnItemClickListener categoryItemClickListener = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A first-level pick only moves the highlight, swaps in that category's children and
            // resets secondCatPosition to 0. No query is sent until a second-level row is chosen.
            if(kindItems != null && kindItems.size() > position){
                // Both the adapter's last highlighted row and any row highlighted by an earlier
                // tap are cleared, so only the tapped row stays gray.
                mCategoryPopWindow.getMyPopWindowListAdapter().getLastSelectView().setBackgroundResource(R.color.transparent);
                
                if(cateView != null){
                    cateView.setBackgroundResource(R.color.transparent);
                }
                view.setBackgroundResource(R.drawable.common_gray_bg);
                
                cateView = view;
                catePosition = position;
                LogUtil.d("", "onItemClick", "position=" + catePosition);
                secondCatPosition = 0;
                mCategoryPopWindow.getMyPopWindowListAdapter().setCurrentSelectedPosition(catePosition);
                mCategoryPopWindow.getSecondAdapter().setCurrentSelectedPosition(secondCatPosition);
                
                mCategoryPopWindow.setSecondCateList(kindItems.get(position).getChilds(), secondCateItemClickListener);
             }
        }
    };
    
    /**
     * 添加二级Item点击事件
     */
    private OnItemClickListener secondCateItemClickListener = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mCategoryPopWindow.getSecondAdapter().getLastSelectView().setBackgroundResource(R.color.transparent);
            view.setBackgroundResource(R.drawable.common_gray_bg);
            
            if(secondCateView != null){
                secondCateView.setBackgroundResource(R.color.transparent);
            }
            
            secondCatPosition = position;
            mCategoryPopWindow.getSecondAdapter().setCurrentSelectedPosition(secondCatPosition);
            
            secondCateView = view;
            // Position 0 is the 'All' entry, so the query uses the parent category's catid and
            // name; every other position uses the child's.
            if(position > 0){
                catid = kindItems.get(catePosition).getChilds().get(position).getCatid();
                mGoodsClass.setText(kindItems.get(catePosition).getChilds().get(position).getCatname());
            } else {
                catid = kindItems.get(catePosition).getCatid();
                mGoodsClass.setText(kindItems.get(catePosition).getCatname());
                LogUtil.d("second", "onItemClick", "position=" + catePosition + ",cateid=" + catid);
            }
            // The pick is committed before dismissWindow, so the rollback in the dismiss handling
            // keeps these positions.
            isCateChang = true;
            setCateNameChange(isCateChang);
            mCategoryPopWindow.dismissWindow();
            
            // A new category starts again from page 1 with an empty list and keeps the current
            // price or sales sort.
            goodsItemList.clear();
            page = 1;
            sendRequest();
        }
    };
    
    /**
     * 价格排序
     */
    private OnItemClickListener priceItemClickListener = new OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            mPricePopWindow.dismissWindow();
            BmarketItem item = mPriceList.get(position);
            scope = item.getCircle_id();
            mGoodsPrice.setText(item.getCircle_name());
            mGoodsPrice.setTextColor(getResources().getColorStateList(R.color.red_e1676b_color));
            mGoodsHot.setText("销量");
            mGoodsHot.setTextColor(getResources().getColorStateList(R.color.ysh_title_454545_color));
            
            ProgressUtil.showProgressDialog(CheapGoodsListActivity.this, "正在加载数据...");
            // The list is emptied and page reset so that the sorted reply replaces the current
            // rows.
            goodsItemList.clear();
            page = 1;
            // Index 0 (lowest price) sends price '2' and index 1 (highest price) sends '1',
            // following the field's codes where 2 means low to high. hot is cleared because the
            // two sorts exclude each other.
            if(position == 0){
                price = "2";
                hot = "";
                sendRequest();
            } else {
                price = "1";
                hot = "";
                sendRequest();
            }
        }
    };
    
}
