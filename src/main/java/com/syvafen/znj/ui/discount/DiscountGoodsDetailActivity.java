/*
 * Shows one discounted goods item. On start it posts the goods id and user id to the detail
 * endpoint, and the detail handler fills the name, prices, stock, photo pager, shop info and label
 * chips, then fetches server time to check the sale's start. The buy button either opens the goods
 * outlink in the in-app browser or runs a purchase check: success opens the order screen, and some
 * failures open level or label dialogs. A title-bar popup offers sharing, search and a collect
 * toggle, using the isCollected and collectId state shared by the detail, collect and uncollect
 * handlers.
 */
package com.syvafen.znj.ui.discount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.album.ViewPagerAlbumActivity;
import com.syvafen.znj.brower.ui.XweiBrowerActivity;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.ShopInfoItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.AddCollectedResp;
import com.syvafen.znj.logic.model.response.CheapGoodsDetailResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ServerTimeResp;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailIntroductionActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailItem;
import com.syvafen.znj.ui.cheap.CheapGoodsEvaluationActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsOrderActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.map.ShowLocationMapActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.userinfo.lable.UserLableListActivity;
import com.syvafen.znj.ui.userinfo.medal.UserMedalListActivity;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.FlowLayout;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.NoticeCancleAndOKDialog;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠详情界面
 */
public class DiscountGoodsDetailActivity extends WXEntryActivity implements OnClickListener {

    private FrameLayout discount_goods_pic;
    private View discount_goods_detail;
    private RelativeLayout discount_goods_map;
    private RelativeLayout discount_goods_businesses;
    private Button discount_goods_buynow;
    private RelativeLayout discount_goods_evaluation;
    /**
     * Shown only when the detail's show_stock is "1"; a negative stock is displayed as 0.
     */
    private TextView discount_goods_left;                //库存
    private RelativeLayout discount_goods_other;
    /**
     * Filled from the "goodid" extra and used by the detail, goods check and collect requests, the
     * share link and the review screen.
     */
    private String goodsId = "";                                        //商品编号
    private View rightLayout;
    private TextView titleTextView;
    private TextView discount_goods_price_whole;
    private TextView discount_goods_price_onsale;
    private TextView discount_goods_detail_textView;
    private TextView discount_goods_name;
    /**
     * Set from the detail response and passed to the order and related-goods screens, so it stays
     * empty until the detail arrives.
     */
    private String goodsNameString = "";
    private TopSharePopupWindow topSharePopupWindow;
    private TextView addressTextView;
    private TextView phoneTextView;
    private TextView goodsPhotoCount;
    private ViewPager mViewPager;                                                 //轮播图
    /**
     * Parallel to imageUrlList: index i holds the view for the URL at index i, and showDetail
     * rebuilds both lists together.
     */
    private ArrayList<ImageView> mViewList;
    private View discount_goods_phone_layout;
    /**
     * Null until the detail request succeeds; most click branches check it first, so before
     * loading they do nothing.
     */
    private CheapGoodsDetailItem detailItems;
    private ArrayList<String> imageUrlList = new ArrayList<String>();
    private ShopInfoItem shopInfoItem;
    /**
     * Shop image URL that is passed to the shop introduction screen.
     */
    private String imgUrl = "";
    /**
     * Id of this user's collect record, sent when removing it; set from the detail response or
     * from the add-collect response.
     */
    private String collectId = "";
    /**
     * Shop price string from the detail, forwarded to the order screen.
     */
    private String goodsPrice = "";
    private FlowLayout vDetailLables;

    /**
     * From the "groupname" extra; when it is empty at share time it is replaced by the goods name.
     */
    private String groupName;

    /**
     * Reused by every sendRequest call; the same two keys are overwritten, so a reload re-reads
     * the current uid.
     */
    private Map<String, Object> paramHashMap = new HashMap<String, Object>();

    /**
     * Chooses between the add and delete collect requests in the popup and sets the popup's label
     * text.
     */
    private boolean isCollected = false;

    //分享这块功能的点击监听
    private OnClickListener topSharePopWindowOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	NBSEventTrace.onClickEvent(v);
            topSharePopupWindow.dismissWindow();                //隐藏自己的 popwindow
            // Until the detail has loaded, every popup button only dismisses the popup, because
            // the share texts depend on detailItems.
            if (detailItems != null) {
                // shareTitle, shareContent and url are not declared in this class, so they are
                // inherited fields that the share methods read.
                shareTitle = detailItems.goods_name;
                // groupName falls back to the goods name once and keeps that value for later
                // clicks, since it is no longer empty.
                if (StringUtil.isEmpty(groupName)) {
                    groupName = "";
                    if (!StringUtil.isEmpty(detailItems.getGoodName())) {
                        groupName = detailItems.getGoodName();
                    }
                }
                shareContent = groupName;

                switch (v.getId()) {
                    case R.id.share_home_layout: {
                        UserInfoUtil.gotoUserHomeActivity(DiscountGoodsDetailActivity.this);
                    }
                    break;

                    case R.id.share_fav_layout: {
                        // The toggle runs only for a logged-in user; isCollected is flipped by the
                        // response handlers, not here.
                        if (LoginUtil.isLogin(mContext, true)) {
                            if (isCollected) {
                                sendUncollectRequest();
                            } else {
                                sendCollectRequest();
                            }
                        }
                    }
                    break;

                    case R.id.share_weixin_haoyou_layout: {
                        // 去分享到微信好友
                        url = GlobalConstant.DISCOUNT_URL + goodsId;
                        shareToWeixin(0);
                    }
                    break;

                    case R.id.share_weixin_pengyou_layout: {
                        // 去分享到微信朋友圈
                        url = GlobalConstant.DISCOUNT_URL + goodsId;
                        // For example, title "Tea" and groupName "Shop" give "Tea-Shop"; when
                        // groupName is still empty, the content is the title alone.
                        shareContent = shareTitle + "-" + shareContent;
                        if (StringUtil.isEmpty(groupName)) {
                            shareContent = shareTitle;
                        }
                        shareToWeixin(1);
                    }
                    break;

                    case R.id.share_comment_layout: {
                        UserInfoUtil.toHomeActivity(mContext);
                    }
                    break;

                    case R.id.share_search_layout: {
                        Intent intent = new Intent(mContext, SearchMenuActivity.class);
                        // Opens the search screen with position extra 1.
                        intent.putExtra("position", 1);
                        startActivity(intent);

                    }
                    break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Handles the detail response; after the base handling of each message, success or failure, it
     * closes the progress dialog opened in onCreate or onActivityResult.
     */
    private NetHandler DiscountGoodsDetailHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            if (msg.obj != null) {
                if (msg.obj instanceof CheapGoodsDetailResp) {
                    CheapGoodsDetailResp resp = (CheapGoodsDetailResp) msg.obj;
                    detailItems = resp.getDetailItems();

                    if (detailItems != null) {

                        // Only the string "1" counts as collected, and collectId is taken only in
                        // that case, so a later uncollect sends the id from this response.
                        if ("1".equals(detailItems.getIsCollected())) {
                            isCollected = true;
                            collectId = detailItems.getCollectId();
                        } else {
                            isCollected = false;
                        }

                        // Server time is fetched after each detail load; timeHandler compares it
                        // with the start date and can disable the buy button but never re-enables
                        // it.
                        HttpRequestUtil.sendHttpGetRequest(mContext, "timeutil/servertimestamp",
                                ServerTimeResp.class, timeHandler);
                        showDetail(detailItems);

                        // Adds level and label chips to the flow layout.
                        showLables(detailItems);
                    }
                }
            }
        }

        public void onFailed(String errCode, String errMsg, Message msg) {

            // Error code "2086" shows the sold-out toast and closes this screen; any other code
            // shows the server message and keeps the screen open.
            if ("2086".equals(errCode)) {
                showToast("抱歉，该商品已经下架或已售完，下次请赶早哦!");
                DiscountGoodsDetailActivity.this.finish();
            } else {
                showToast(errMsg);
            }
        }

    };

    /**
     * Only messages whose what is 1000 and whose obj is a ServerTimeResp are processed; all others
     * are ignored.
     */
    private android.os.Handler timeHandler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1000: {
                    if (msg.obj != null && msg.obj instanceof ServerTimeResp) {
                        ServerTimeResp resp = (ServerTimeResp) msg.obj;

                        try {
                            // Appending "000" to the decimal string multiplies it by 1000, so "12"
                            // becomes 12000. The start date gets the same treatment, so both sides
                            // compare on one scale. The result is stored on the application
                            // instance.
                            ZNJApplication.getInstance().serverCurrentTime = Long.parseLong(resp.serverTime + "000");
                            long goodTime = Long.parseLong(detailItems.getStart_date() + "000");
                            LogUtil.d("DiscountGoodsDetailActivity", "", "startTime=" + goodTime + "...Now = " + ZNJApplication.getInstance().serverCurrentTime);
                            // If the start is later than server time, the button turns grey and
                            // stops taking clicks. A parse failure or a null detail lands in the
                            // catch and leaves the button as showDetail set it.
                            if (goodTime > ZNJApplication.getInstance().serverCurrentTime) {
                                discount_goods_buynow.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
                                discount_goods_buynow.setClickable(false);
                                Toast.makeText(DiscountGoodsDetailActivity.this, "活动未开始", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
                break;
            }
        }

    };

    /**
     * Handles the purchase check sent by sendGoodsCheckRequest; the progress dialog is closed for
     * every result.
     */
    private NetHandler goodsCheckHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // Success opens the order screen with count "1", matching the goodsnum of 1 sent in
            // the check; name and price come from the last detail load.
            Intent intent = new Intent(mContext, CheapGoodsOrderActivity.class);
            intent.putExtra("goodsname", goodsNameString);
            intent.putExtra("goodsprice", goodsPrice);
            intent.putExtra("goodscount", "1");
            intent.putExtra("goodsid", goodsId);
            intent.putExtra("group_restricted", detailItems.getGroup_restricted());
            intent.putExtra("leftnum", detailItems.getLeftnum());
            intent.putExtra("cateid", detailItems.group_attr);
            intent.putExtra("goodsType", detailItems.getGoodsType());
            startActivity(intent);
        }

        public void onFailed(String errCode, String errMsg, Message msg) {
            // Code "1030" leads to the label dialog, "5010" to the level dialog, and anything else
            // to a toast of the server message.
            if ("1030".equals(errCode)) {
                toUserLablesActivity();
            } else if ("5010".equals(errCode)) {
                toUserMedalsActivity();
            } else {
                showToast(errMsg);
            }
        }

        private void toUserMedalsActivity() {
            final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(DiscountGoodsDetailActivity.this);
            dialog.show();
            // For example, a buy level of "3" produces a message that requires Lv3.
            dialog.setMsg("该商品需等级达到Lv" + detailItems.getBuyLevel() + "才可购买。");
            dialog.getButton().setText("去升级");
            // The dialog's button both closes the dialog and opens the medal list.
            dialog.getButton().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                    dialog.dismiss();
                    Intent intent = new Intent(DiscountGoodsDetailActivity.this, UserMedalListActivity.class);
                    startActivity(intent);
                }
            });
        }

        // Same pattern as the level dialog, but its button leads to the label list screen.
        private void toUserLablesActivity() {
            final NoticeCancleAndOKDialog dialog = new NoticeCancleAndOKDialog(DiscountGoodsDetailActivity.this);
            dialog.show();
            dialog.setMsg("该商品需持有指定标签才可购买。");
            dialog.getButton().setText("去申请");
            dialog.getButton().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                    dialog.dismiss();
                    Intent intent = new Intent(DiscountGoodsDetailActivity.this, UserLableListActivity.class);
                    startActivity(intent);
                }
            });

        }

    };

    private NetHandler goodsCollectHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            // The success toast appears for any success. isCollected and collectId change only
            // when the body is an AddCollectedResp.
            Toast.makeText(mContext, R.string.song_fav_success, Toast.LENGTH_SHORT).show();
            if (msg.obj != null && msg.obj instanceof AddCollectedResp) {
                AddCollectedResp resp = (AddCollectedResp) msg.obj;
                collectId = resp.getCollectId();
                isCollected = true;
            }

            // Relabels the popup's collect entry if the popup exists.
            setCollectView();
        }

        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }
    };

    private NetHandler goodsunCollectHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
        }

        @Override
        public void onSuccess(Message msg) {
            Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
            // Clears only the flag; collectId keeps its old value until the next add or detail
            // load.
            isCollected = false;
            setCollectView();
        }

        public void onFailed(String errCode, String errMsg, Message msg) {
            showToast(errMsg);
        }

    };


    /**
     * Posts goodid and uid to the detail endpoint; DiscountGoodsDetailHandler receives the result.
     */
    private void sendRequest() {              //显示详情的请求
        paramHashMap.put("goodid", goodsId);
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        HttpRequestUtil.sendHttpPostRequest(mContext, "benefitGoodApp/detail",
                paramHashMap, CheapGoodsDetailResp.class, DiscountGoodsDetailHandler);
    }

    /**
     * Fills the page from one detail item: texts first, then the photo pager and shop info, and
     * finally the buy button state.
     */
    private void showDetail(CheapGoodsDetailItem item) {                //设置获取到的详情的数据的显示
        int left;
        goodsNameString = item.getGoodName();
        discount_goods_name.setText(goodsNameString);

        discount_goods_detail_textView.setText(item.getGoodDesc());
        // Hidden first so that a reload whose show_market_price is not "1" hides a previously
        // shown original price.
        discount_goods_price_whole.setVisibility(View.INVISIBLE);

        if ("1".equals(item.getShow_market_price())) {
            //为1表示显示市场价（原价）
            discount_goods_price_whole.setVisibility(View.VISIBLE);
            discount_goods_price_whole.setText("原价:￥" + item.getMarketPrice());
            // setFlags replaces all paint flags with the strike-through flag alone.
            discount_goods_price_whole.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        }

        discount_goods_price_onsale.setText(item.getShopPrice());
        //库存
        if (item.getLeftnum() < 0) {
            left = 0;
        } else {
            left = item.getLeftnum();
        }
        discount_goods_left.setVisibility(View.INVISIBLE);

        if ("1".equals(item.getShow_stock())) {
            //为1表示显示库存
            discount_goods_left.setVisibility(View.VISIBLE);
            discount_goods_left.setText("库存：" + left);
        }
        goodsPrice = item.getShopPrice();        //商品的价格
        LogUtil.e("DiscountListAdapter", "", "show_marketprice=" + item.getShow_market_price() + ",show_sellnum=" + item.getShow_stock());

        // The pager is rebuilt only for a non-empty gallery; otherwise the earlier lists and
        // adapter stay as they were.
        if (item.getGallery() != null && item.getGallery().length > 0) {
            // The counter starts at "1/n"; three photos give "1/3", and MyPageChangeListener
            // updates it on swipes.
            goodsPhotoCount.setText("1/" + item.getGallery().length);
            imageUrlList.clear();

            // 初始化页卡视图集合
            if (mViewList == null) {
                mViewList = new ArrayList<ImageView>();
            } else {
                mViewList.clear();
            }
            // Each view starts with the default square background; the pager loads the real image
            // later.
            for (int i = 0; i < item.getGallery().length; i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ScaleType.CENTER_CROP);
                imageView.setBackgroundResource(R.drawable.lhyz_default_square);
                mViewList.add(imageView);        //将标签加到ArrayList中
                imageUrlList.add(item.getGallery()[i]);        //将图片的url加到ArrayList中
            }
            // A fresh adapter is set because MyPageAdapter keeps the default item positions, so
            // the pages would not refresh otherwise.
            mViewPager.setAdapter(new MyPageAdapter());        //填充视图
            mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        }

        shopInfoItem = item.getShopinfo();

        // Without shopinfo, the title, address and phone keep their old texts and shopInfoItem
        // stays null, so the map row does nothing and the shop row shows a toast.
        if (shopInfoItem != null) {
            titleTextView.setText(shopInfoItem.getBname());
            imgUrl = shopInfoItem.getShopImg();
            addressTextView.setText(Util.checkNull(shopInfoItem.getBaddress()));
            phoneTextView.setText(Util.checkNull(shopInfoItem.getPhone()));
        }

        // The raw leftnum is tested, not the clamped value. At zero or below, the button stays
        // visible but turns grey, loses its listener and a toast shows; otherwise this activity
        // becomes its listener again.
        if (item.getLeftnum() <= 0) {
            discount_goods_buynow.setVisibility(View.VISIBLE);
            discount_goods_buynow.setBackgroundResource(R.drawable.common_new_red_corner_gray_bg);
            discount_goods_buynow.setOnClickListener(null);
            discount_goods_buynow.setFocusable(false);
            showToast("抱歉，该商品已经售完，下次请赶早哦!");
        } else {
            discount_goods_buynow.setVisibility(View.VISIBLE);
            discount_goods_buynow.setBackgroundResource(R.drawable.common_new_red_corner_bg_160);
            discount_goods_buynow.setFocusable(true);
            discount_goods_buynow.setOnClickListener(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // sendRequest reads goodsId, so it must already hold the intent's goodid at this point.
        super.onCreate(savedInstanceState);

        // The detail handler closes this dialog whether the request succeeds or fails.
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
        sendRequest();
    }


    @Override
    public void initViews() {
        // Title bar with empty text and a share icon on the right; showDetail later puts the shop
        // name in the centre text.
        CommonTitleUtil.initCommonTitle(this, "", R.drawable.news_share_icon, false, false);
        titleTextView = (TextView) findViewById(R.id.common_title_center_text);
        rightLayout = findViewById(R.id.common_title_right);
        discount_goods_pic = (FrameLayout) findViewById(R.id.discount_goods_picture);
        discount_goods_detail = (LinearLayout) findViewById(R.id.discount_goods_detail);
        discount_goods_map = (RelativeLayout) findViewById(R.id.discount_goods_map);
        discount_goods_evaluation = (RelativeLayout) findViewById(R.id.discount_goods_evaluation);
        discount_goods_other = (RelativeLayout) findViewById(R.id.discount_goods_other);
        discount_goods_businesses = (RelativeLayout) findViewById(R.id.discount_goods_businesses);
        discount_goods_buynow = (Button) findViewById(R.id.discount_goods_buynow);
        discount_goods_phone_layout = findViewById(R.id.discount_goods_phone);

        discount_goods_price_onsale = (TextView) findViewById(R.id.discount_goods_price_onsale);
        discount_goods_price_whole = (TextView) findViewById(R.id.discount_goods_price_whole);
        discount_goods_left = (TextView) findViewById(R.id.discount_goods_left);
        discount_goods_name = (TextView) findViewById(R.id.discount_goods_name);
        goodsPhotoCount = (TextView) findViewById(R.id.discount_goods_photo_count);
        discount_goods_detail_textView = (TextView) findViewById(R.id.discount_goods_detail_textView);
        addressTextView = (TextView) findViewById(R.id.discount_goods_address_textview);
        phoneTextView = (TextView) findViewById(R.id.discount_goods_phone_textview);
        mViewPager = (ViewPager) findViewById(R.id.goods_detail_image_viewpager);

        // Flow layout that receives the chips created by showLables.
        vDetailLables = (FlowLayout) findViewById(R.id.group_autolinefeed);
    }

    @Override
    public void bindListener() {
        // The buy button gets its listener here, and showDetail removes or restores it depending
        // on stock.
        rightLayout.setOnClickListener(this);
        discount_goods_pic.setOnClickListener(this);
        discount_goods_detail.setOnClickListener(this);
        discount_goods_map.setOnClickListener(this);
        discount_goods_evaluation.setOnClickListener(this);
        discount_goods_businesses.setOnClickListener(this);
        discount_goods_other.setOnClickListener(this);
        discount_goods_buynow.setOnClickListener(this);
        discount_goods_phone_layout.setOnClickListener(this);

    }

    @Override
    public int getActivityLayout() {
        return R.layout.discount_goods_detail;
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void getBundle() {
        // getStringExtra returns null when an extra is absent, which replaces the empty default of
        // goodsId.
        goodsId = getIntent().getStringExtra("goodid");
        groupName = getIntent().getStringExtra("groupname");
    }

    @Override
    public void onClick(View v) {
    	NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.common_title_right: {
                // Each tap builds a new popup. setCollectView labels its collect entry before the
                // popup drops below the title bar.
                topSharePopupWindow = new TopSharePopupWindow(mContext, R.layout.news_detail_share_popwindow, topSharePopWindowOnClick);
                setCollectView();
                topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
            }
            break;

            case R.id.discount_goods_picture:                    //进入轮播图大图浏览
            {
                // Opens the album at the first photo; before any gallery loads the list is empty
                // and nothing happens.
                if (imageUrlList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ViewPagerAlbumActivity.class);
                    intent.putExtra("index", 0);
                    intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                    startActivity(intent);
                }
            }


            break;

            case R.id.discount_goods_buynow:                        //点击起抢按钮
            {

                if (detailItems != null) {
                    // Only the value 1 allows buying; any other value shows the sold-out toast.
                    if (detailItems.getIsOnSale() != 1) {
                        showToast("抱歉，该商品已经售完，下次请赶早哦!");
                    } else {
                        if (LoginUtil.isLogin(mContext, true)) {
                            // A non-empty outlink skips the purchase check and opens the link in
                            // the in-app browser with CLEAR_TOP and the goods name as title.
                            if (!StringUtil.isEmpty(detailItems.getOutlink())) {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(mContext, XweiBrowerActivity.class);
                                intent.setData(Uri.parse(detailItems.getOutlink()));
                                intent.putExtra("title", detailItems.getGoodName());
                                startActivity(intent);
                            } else {
                                sendGoodsCheckRequest();
                            }
                        }

                    }
                }
            }
            break;

            case R.id.discount_goods_detail: {
                if (detailItems != null) {
                    // An empty detail shows a toast. Otherwise the introduction screen opens with
                    // index 0, while the shop row sends index 1 with a photo.
                    if (StringUtil.isEmpty(detailItems.getGoodDetail())) {
                        Toast.makeText(this, "暂无商品详情", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent_goods_detail = new Intent(this, CheapGoodsDetailIntroductionActivity.class);
                        intent_goods_detail.putExtra("goodsdetail", detailItems.getGoodDetail());
                        intent_goods_detail.putExtra("index", 0);
                        startActivity(intent_goods_detail);
                    }
                }
            }
            break;

            case R.id.discount_goods_map: {
                // 跳转到地图展现
                if (shopInfoItem != null && !StringUtil.isEmpty(shopInfoItem.getLatitude()) && !StringUtil.isEmpty(shopInfoItem.getLongitude())) {
                    Intent intent_map = new Intent(this, ShowLocationMapActivity.class);
                    intent_map.putExtra("data", shopInfoItem.getLatitude() + "," + shopInfoItem.getLongitude());
                    startActivity(intent_map);
                }
            }
            break;

            case R.id.discount_goods_businesses:            //商家介绍
            {
                if (shopInfoItem != null) {//商家介绍
                    Intent intent_goods_detail = new Intent(this, CheapGoodsDetailIntroductionActivity.class);
                    intent_goods_detail.putExtra("goodsdetail", shopInfoItem.getBdesc());
                    intent_goods_detail.putExtra("goodsphoto", imgUrl);
                    intent_goods_detail.putExtra("index", 1);
                    startActivity(intent_goods_detail);
                } else {
                    showToast("暂无商家介绍");
                }
            }
            break;

            case R.id.discount_goods_other:
            {
                // This row opens even before the detail loads; the "name" extra is then empty and
                // no "bid" extra is added.
                Intent intent_goods_other = new Intent(this, DiscountOtherActivity.class);
                intent_goods_other.putExtra("name", goodsNameString);

                if (detailItems != null) {
                    // This local variable shadows the field; both come from the same detail item.
                    ShopInfoItem shopInfoItem = detailItems.getShopinfo();
                    if (shopInfoItem != null) {
                        intent_goods_other.putExtra("bid", shopInfoItem.getBid());
                    }
                }

                startActivity(intent_goods_other);
            }
            break;

            case R.id.discount_goods_evaluation: {
                if (detailItems != null) {//评论
                    try {
                        // A non-numeric count throws a NumberFormatException, which is caught and
                        // logged, so no screen opens.
                        int count = Integer.parseInt(detailItems.getCommentNum());
                        if (count > 0) {
                            Intent intent_goods_evaluation = new Intent(this, CheapGoodsEvaluationActivity.class);
                            intent_goods_evaluation.putExtra("ttype", "group");
                            intent_goods_evaluation.putExtra("itemid", goodsId);
                            startActivity(intent_goods_evaluation);
                        } else {
                            showToast("暂无评价");
                        }
                    } catch (Exception e) {
                        LogX.getInstance().e(Util.makeLogTag(getClass()), e.toString());
                    }
                }
            }
            break;

            case R.id.discount_goods_phone:
                // The number comes from the displayed text, so it reflects the last loaded shop
                // phone.
                String phone = phoneTextView.getText().toString().trim();
                if (!StringUtil.isEmpty(phone)) {
                    showPhoneDialog(phone);
                }
                break;
        }
    }

    /**
     * Posts the goods id, quantity 1 and action "groupon"; a local map leaves the field map for
     * the detail request.
     */
    private void sendGoodsCheckRequest() {
        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));

        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("goodsid", goodsId);
        paramHashMap.put("goodsnum", 1);
        paramHashMap.put("action", "groupon");

        HttpRequestUtil.sendHttpPostRequest(mContext, "choicenessGoodApp/goodscheck",
                paramHashMap, CommonResp.class, goodsCheckHandler);


    }

    /**
     * Asks for confirmation before dialling; the cancel button only closes the dialog.
     */
    private void showPhoneDialog(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认拨打电话吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);

                // ACTION_CALL with a "tel:" URI places the call directly, which on Android needs
                // the CALL_PHONE permission.
                intent.setData(Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
            }

        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Adds one level chip when the buy level is positive, then one chip per label, all with
     * 10-pixel side and bottom margins.
     */
    private void showLables(CheapGoodsDetailItem item) {
        TextView vLv;
        String lv = item.getBuyLevel();
        LogUtil.d("", "", "level=" + lv);
        try {
            // A non-numeric level throws and is swallowed, so no level chip appears; "0" or a
            // negative level also adds none.
            if (Integer.parseInt(lv) > 0) {
                vLv = new TextView(mContext);
                vLv.setText("Lv" + lv);
                vLv.setTextColor(0xfff97891);
                vLv.setTextSize(10);
                vDetailLables.addView(vLv);
                // Background and margins are applied after addView; setLayoutParams then lays the
                // chip out with its margins.
                vLv.setBackgroundResource(R.drawable.bg_good_medal_level);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 0, 10, 10);
                vLv.setLayoutParams(lp);

            }
        } catch (Exception e) {

        }
        List<UserLableListItem> list = item.getLables();
        // Each label becomes a chip that shows the label's name.
        for (UserLableListItem lable : list) {

            vLv = new TextView(mContext);
            vLv.setText(lable.name);
            vLv.setTextColor(0xff58baa0);
            vLv.setTextSize(10);
            vDetailLables.addView(vLv);
            vLv.setBackgroundResource(R.drawable.bg_good_lables);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 10);
            vLv.setLayoutParams(lp);
        }
    }

    /**
     * Adds this goods to the user's collection with ctype "1"; goodsCollectHandler stores the
     * returned collectId.
     */
    private void sendCollectRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("itemid", goodsId);
        paramHashMap.put("ctype", "1");

        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));

        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/addcollect",
                paramHashMap, AddCollectedResp.class, goodsCollectHandler);
    }

    /**
     * Deletes the collect record named by collectId, using the same ctype "1" as the add request.
     */
    private void sendUncollectRequest() {
        HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("collectedid", collectId);
        paramHashMap.put("ctype", "1");

        ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));

        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
                paramHashMap, CommonResp.class, goodsunCollectHandler);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child screen that returns RESULT_OK triggers a fresh detail load with the progress
        // dialog.
        if (resultCode == Activity.RESULT_OK) {
            ProgressUtil.showProgressDialog(mContext, "加载中...");
            sendRequest();
        } else if ((requestCode == 999) && data != null && resultCode == 2) { //腾讯微博登录
            mTencentOauth = (OAuthV2) data.getExtras().getSerializable("oauth");
            if (mTencentOauth.getStatus() == 0) {
                AccessTokenKeeper.writeTencentAccessToken(mContext, mTencentOauth);

                Intent intent = new Intent(mContext, WXEntryActivity.class);
                intent.putExtra("shareType", 1);    // 1：腾讯微博
                intent.putExtra("shareContent", shareContent);
                startActivity(intent);
            } else {
                showToast(getString(R.string.share_oauth_failure));
            }
        }
    }


    /**
     * Does nothing until the popup and its view exist, so calls from the collect handlers before
     * the first popup are harmless.
     */
    private void setCollectView() {
        if (topSharePopupWindow != null && topSharePopupWindow.view != null) {
            TextView tv = (TextView) topSharePopupWindow.view.findViewById(R.id.share_fav_textview);

            if (isCollected) {
                tv.setText("取消收藏");
            } else {
                tv.setText("添加收藏");
            }
        }
    }

    // 设置页卡内容提供器
    class MyPageAdapter extends PagerAdapter {

        // 获取当前窗体界面数
        @Override
        public int getCount() {
            // The page count equals the number of photo views built in showDetail.
            return mViewList.size();
        }

        // 判断是否由对象生成界面
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key is the view itself, because instantiateItem returns the view.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default POSITION_UNCHANGED, so the pager never drops or moves existing
            // pages on its own.
            return super.getItemPosition(object);
        }

        // 销毁position位置的界面
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mViewList.get(position));
        }

        // 初始化position位置的界面
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(mViewList.get(position));
            // Only page 0 loads its image here, since onPageSelected does not fire for the
            // starting page; the other pages load when selected.
            if (position == 0) {
                if (imageUrlList.size() > 0) {
                    imageLoader.displayImage(imageUrlList.get(position), mViewList.get(position), ZNJApplication.getInstance().options);
                }
            }

            // Tapping a photo opens the album at the pager's current page.
            mViewList.get(position).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                	NBSEventTrace.onClickEvent(v);
                    if (!ListUtil.isEmpty(imageUrlList)) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, ViewPagerAlbumActivity.class);
                        intent.putExtra("index", mViewPager.getCurrentItem());
                        intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                        startActivity(intent);
                    }
                }


            });
            return mViewList.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, and restoreState ignores its input.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    /**
     * Keeps the counter and image loading in step with swipes.
     */
    class MyPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {


        }

        @Override
        public void onPageSelected(int position) {
            // For example, selecting index 2 of three photos shows "3/3".
            goodsPhotoCount.setText((position + 1) + "/" + mViewList.size());

            ImageView imageView = mViewList.get(position);
            // Loads the image each time its page is selected, including revisits.
            imageLoader.displayImage(imageUrlList.get(position), imageView, ZNJApplication.getInstance().options);

        }
    }
}
