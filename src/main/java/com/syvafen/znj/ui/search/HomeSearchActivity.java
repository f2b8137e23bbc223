/*
 * Search screen for one of four result kinds: cheap goods, news, group-buy discounts or forum
 * posts. The kind is fixed by the type field that getBundle sets from the intent. The first
 * request goes out in onCreate, and later ones come from the search button and from
 * pull-to-refresh. Every request goes through sendRequest with the shared paramHashMap and the
 * single searchHandler. The handler picks the list and adapter to fill by switching on type. Page
 * 1 replaces the shown results and later pages append to them. A tap on a result opens the detail
 * screen that fits the current type.
 */
package com.syvafen.znj.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.DiscountRecommentItem;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.logic.model.response.CheapGoodsListResp;
import com.syvafen.znj.logic.model.response.DiscountRecommendListResp;
import com.syvafen.znj.logic.model.response.NewsListResp;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsDetailActivity;
import com.syvafen.znj.ui.cheap.CheapGoodsListItem;
import com.syvafen.znj.ui.cheap.adapter.CheapGoodsListAdapter;
import com.syvafen.znj.ui.discount.DiscountGoodsDetailActivity;
import com.syvafen.znj.ui.discount.adapter.DiscountListAdapter;
import com.syvafen.znj.ui.forum.ForumDetailWebViewActivity;
import com.syvafen.znj.ui.forum.my.post.ForumMyPostItem;
import com.syvafen.znj.ui.forum.my.post.ForumSearchMyPostListAdapter;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumPostListResp;
import com.syvafen.znj.ui.news.adapter.NewsAdapter;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.view.PullToRefreshBase;
import com.syvafen.znj.widget.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索界面
 */
public class HomeSearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private EditText searchEditText;
    private ImageView searchBt;
    /**
     * One map is reused for every request, so keys put by an earlier call stay unless removed.
     * sendRequest puts the common keys again each time, and only the forum and news branches
     * remove any.
     */
    private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
    private CheapGoodsListAdapter mAdapterCheap;
    private DiscountListAdapter discountListAdapter;
    /**
     * Internal category code: 0 cheap goods, 1 news, 2 group buy, 3 forum. It stays -1 when the
     * intent has no extras or an unknown type, and then sendRequest matches no case and sends
     * nothing.
     */
    private int type = -1;
    private String keyword = "";
    /**
     * 1-based page number. A new search and pull-down set it to 1, and pull-up adds one before the
     * request.
     */
    private int page = 1;
    /**
     * Page size sent as "ppp". A new search sets it back to 10 and nothing else changes it.
     */
    private int ppp = 10;
    private ArrayList<CheapGoodsListItem> goodsItemList = new ArrayList<CheapGoodsListItem>();
    private ArrayList<DiscountRecommentItem> discountRecommentItems = new ArrayList<DiscountRecommentItem>();
    private NewsAdapter mAdapterNews;
    private ArrayList<NewsItem> newsItemList = new ArrayList<NewsItem>();
    private ForumSearchMyPostListAdapter mAdapterForum;
    private ArrayList<ForumMyPostItem> forumItemList = new ArrayList<ForumMyPostItem>();
    private String title = "搜索";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is closed in searchHandler.handleMessage. The handler also stops the
        // pull-to-refresh indicator, so the views must exist before a response comes back.
        ProgressUtil.showProgressDialog(mContext, "加载中...");
        sendRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mAdapterNews)
            mAdapterNews.notifyDataSetChanged();

    }

    // handler
    private NetHandler searchHandler = new NetHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message: after the base NetHandler has handled it, the progress
            // dialog is closed and the refresh animation stopped whatever the outcome.
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            mPullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onSuccess(Message msg) {
            switch (type) {
                case 0:// 商品信息
                    if (null != msg.obj && msg.obj instanceof CheapGoodsListResp) {
                        CheapGoodsListResp goodsListResp = (CheapGoodsListResp) msg.obj;
                        if (null != goodsListResp) {
                            // On page 1 the old results are cleared and the adapter attached
                            // again, so a new search starts at the top. Later pages only append
                            // and notify, which keeps the scroll position.
                            if (page == 1) {
                                goodsItemList.clear();
                                mListView.setAdapter(mAdapterCheap);
                            }
                            if (goodsListResp.getOnSaleItems() != null) {
                                goodsItemList.addAll(goodsListResp.getOnSaleItems());
                            }

                            if (null != mAdapterCheap) {
                                mAdapterCheap.setList(goodsItemList);
                                mAdapterCheap.notifyDataSetChanged();
                            }
                        }
                    }
                    // The empty check runs after the merge, so the toast appears only when no
                    // results have been loaded at all, including after a response of the wrong
                    // type.
                    if (goodsItemList.isEmpty()) {
                        showToast("暂无数据");
                    }
                    break;
                case 1:// 资讯
                    if (null != msg.obj && msg.obj instanceof NewsListResp) {
                        NewsListResp newsListResp = (NewsListResp) msg.obj;
                        if (null != newsListResp) {
                            // The news branch clears on page 1 like the others. It calls
                            // setAdapter after every response instead of notifyDataSetChanged, and
                            // it shows no toast for an empty result.
                            if (page == 1) {
                                newsItemList.clear();
                            }
                            if (newsListResp.getNewsItemList() != null) {
                                newsItemList.addAll(newsListResp.getNewsItemList());
                            }
                            if (null != mAdapterNews) {
                                mAdapterNews.setList(newsItemList);
                                mListView.setAdapter(mAdapterNews);
                            }
                        }
                    }
                    break;
                case 2:// 团购
                    if (null != msg.obj && msg.obj instanceof DiscountRecommendListResp) {
                        DiscountRecommendListResp discountRecommendListResp = (DiscountRecommendListResp) msg.obj;
                        if (null != discountRecommendListResp) {
                            if (page == 1) {
                                discountRecommentItems.clear();
                                mListView.setAdapter(discountListAdapter);
                            }
                            if (discountRecommendListResp.getDiscountRecommentList() != null) {
                                discountRecommentItems.addAll(discountRecommendListResp.getDiscountRecommentList());
                            }

                            if (null != discountListAdapter) {
                                discountListAdapter.setList(discountRecommentItems);
                                discountListAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                    if (discountRecommentItems.isEmpty()) {
                        showToast("暂无数据");
                    }
                    break;
                case 3:// 论坛
                    if (null != msg.obj && msg.obj instanceof ForumPostListResp) {
                        ForumPostListResp forumPostListResp = (ForumPostListResp) msg.obj;
                        if (null != forumPostListResp) {
                            if (page == 1) {
                                forumItemList.clear();
                                mListView.setAdapter(mAdapterForum);
                            }
                            if (forumPostListResp.getForumMyPostItemList() != null) {
                                forumItemList.addAll(forumPostListResp.getForumMyPostItemList());
                            }

                            if (null != mAdapterForum) {
                                mAdapterForum.setList(forumItemList);
                                mAdapterForum.notifyDataSetChanged();
                            }

                        }
                    }
                    if (forumItemList.isEmpty()) {
                        showToast("暂无数据");
                    }
                    break;
            }
        }

        @Override
        public void onFailed(String errCode, String errMsg, Message msg) {
            // The server message is shown first. Results are emptied only on page 1, so a failed
            // new search does not leave the previous keyword's results on screen. A failed pull-up
            // keeps the loaded rows and the page counter keeps its incremented value.
            showToast(errMsg);
            switch (type) {
                case 0:// 便宜货
                    if (page == 1) {
                        goodsItemList.clear();
                        mAdapterCheap.setList(goodsItemList);
                        mListView.setAdapter(mAdapterCheap);
                    }
                    break;
                case 1:// 资讯
                    if (page == 1) {
                        newsItemList.clear();
                        mAdapterNews.setList(newsItemList);
                        mListView.setAdapter(mAdapterNews);
                    }
                    break;
                case 2:// 团购
                    if (page == 1) {
                        discountRecommentItems.clear();
                        discountListAdapter.setList(discountRecommentItems);
                        mListView.setAdapter(discountListAdapter);
                    }
                    break;
                case 3:// 论坛
                    if (page == 1) {
                        forumItemList.clear();
                        mAdapterForum.setList(forumItemList);
                        mListView.setAdapter(mAdapterForum);
                    }
                    break;
            }
        }
    };

    /**
     * 搜索网络访问
     */
    private void sendRequest() {
        // The common parameters are written again on each call, so the latest keyword, page and
        // ppp are always sent.
        paramHashMap.put("type", type);
        paramHashMap.put("keyword", keyword);// 搜索关键字
        paramHashMap.put("page", page);// 页数
        paramHashMap.put("ppp", ppp);// 每页多少条
        switch (type) {
            case 0:// 便宜货
                HttpRequestUtil.sendHttpPostRequest(mContext, "search/info",
                        paramHashMap, CheapGoodsListResp.class, searchHandler);
                break;
            case 1:// 资讯
                // For news the uid of a logged-in user is added. Otherwise it is removed, so a uid
                // put by an earlier request is not sent again.
                if (!TextUtils.isEmpty(ZNJApplication.getInstance().uid)) {
                    paramHashMap.put("uid", ZNJApplication.getInstance().uid);
                } else {
                    paramHashMap.remove("uid");
                }
                HttpRequestUtil.sendHttpPostRequest(mContext, "search/info",
                        paramHashMap, NewsListResp.class, searchHandler);
                break;
            case 2:// 团购
                HttpRequestUtil.sendHttpPostRequest(mContext, "search/info",
                        paramHashMap, DiscountRecommendListResp.class, searchHandler);
                break;
            case 3:// 论坛
                // The forum search goes through ForumHttpRequestUtil to a separate forum endpoint
                // and expects the keyword under "key". For that reason "type" and "keyword" are
                // removed from the shared map first.
                paramHashMap.remove("type");
                paramHashMap.remove("keyword");
                paramHashMap.put("key", keyword);// 搜索关键字
                ForumHttpRequestUtil.sendHttpPostRequest(
                        mContext,
                        "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=globalsearch",
                        paramHashMap, ForumPostListResp.class, searchHandler);
                break;
        }
    }



    @Override
    public void initViews() {
        CommonTitleUtil.initCommonTitle(this, title, null, false, true);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.home_search_listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        searchEditText = (EditText) findViewById(R.id.home_search_edit);
        searchBt = (ImageView) findViewById(R.id.home_search_imageview);
        // The field is filled with the keyword from the intent. Clearing focus and then requesting
        // it again puts the cursor in the search field.
        searchEditText.setText(keyword);
        // 设置光标选择
        searchEditText.clearFocus();
        searchEditText.requestFocus();
    }

    @Override
    public void bindListener() {
        searchBt.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // Both pull directions reuse sendRequest with the current keyword and type. Only page
        // differs: it is reset to 1 on pull-down and increased on pull-up.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page = 1;
                sendRequest();
            }

            // 上拉加载
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                page++;
                sendRequest();
            }
        });
    }

    @Override
    public int getActivityLayout() {
        return R.layout.home_search_activity;
    }

    @Override
    public void initAdapter() {
        // 便宜货
        mAdapterCheap = new CheapGoodsListAdapter(this);
        // 资讯
        mAdapterNews = new NewsAdapter(this);
        // 团购
        discountListAdapter = new DiscountListAdapter(this, 3);
        // 论坛
        mAdapterForum = new ForumSearchMyPostListAdapter(this);
    }

    @Override
    public void getBundle() {
        // Nothing is read without extras, so keyword stays "" and type -1. A missing "type" extra
        // reads as 0, which maps to 2 (group buy).
        if (null != getIntent().getExtras()) {
            keyword = getIntent().getStringExtra("keyword");
            int i = getIntent().getIntExtra("type", 0);
            // The incoming codes differ from the internal ones: for example an incoming 1 becomes
            // type 0 (cheap goods) and an incoming 3 becomes type 1 (news).
            switch (i) {
                case 0:// 团购搜索过滤类型2
                    type = 2;
                    break;
                case 1:// 便宜货搜索过滤类型0
                    type = 0;
                    break;
                case 2:// 论坛搜索过滤类型3
                    type = 3;
                    break;
                case 3:// 资讯搜索过滤类型1
                    type = 1;
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.home_search_imageview:
                hideSoftInputFromWindow(searchEditText);
                // The keyword is trimmed, so a blank entry shows the prompt toast and leaves the
                // shown results and keyword unchanged.
                String searchKey = searchEditText.getText().toString().trim();

                if (StringUtil.isEmpty(searchKey)) {
                    showToast("请输入搜索关键字");
                    return;
                }

                // A new keyword restarts paging, so the response is handled as page 1 and replaces
                // the old results.
                keyword = searchKey;
                page = 1;
                ppp = 10;

                sendRequest();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long arg3) {
        // The click position is lowered by one before it indexes the result lists, so the list
        // view's second position maps to the first result.
        position -= 1;
        // News (1) results have no click handling here.
        switch (type) {
            case 0:// 便宜货
                // Each branch reads from the list that matches type and checks it against the list
                // size. It then passes the item's ids to the detail screen as intent extras.
                if (null != goodsItemList && goodsItemList.size() > position) {
                    String id = goodsItemList.get(position).getGoodId();
                    String name = goodsItemList.get(position).getGoodName();
                    String goods_brief = goodsItemList.get(position).getGoodsBrief();
                    Intent intent = new Intent(this, CheapGoodsDetailActivity.class);
                    intent.putExtra("goodsid", id);
                    intent.putExtra("goodsname", name);
                    intent.putExtra("goods_brief", goods_brief);
                    startActivity(intent);
                }
                break;
            case 2:// 团购
                if (null != discountRecommentItems && discountRecommentItems.size() > position) {
                    Intent intent = new Intent(mContext, DiscountGoodsDetailActivity.class);
                    intent.putExtra("goodid", discountRecommentItems.get(position).getGoodid());
                    intent.putExtra("name", discountRecommentItems.get(position).getGoodname());
                    intent.putExtra("groupname", discountRecommentItems.get(position).getGroupname());
                    startActivity(intent);
                }
                break;
            case 3:// 论坛
                if (null != forumItemList && forumItemList.size() > position) {
                    // Forum posts open in ForumDetailWebViewActivity, which gets the post's fid
                    // and tid.
                    Intent intent = new Intent(mContext, ForumDetailWebViewActivity.class);
                    intent.putExtra("fid", forumItemList.get(position).fid);
                    intent.putExtra("tid", forumItemList.get(position).tid);
                    startActivity(intent);
                }
                break;
        }
    }
}
