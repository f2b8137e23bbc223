/*
 * Binds NewsItem rows into a news list: each row is sized from the screen height, its date label
 * is colored by age, rows already read get a gray background, and a favorite icon toggles
 * collection on the server. getView reuses or inflates a row and attaches two click listeners. A
 * favorite click stores the row index in pos and posts an add or delete request, and
 * newsCollectHandler or deleteCollectHandler then updates the item at pos, refreshes the list and
 * resets pos to -1. A row click opens the detail screen, and 500 ms later newsHasReadHandler
 * records the article as read and broadcasts that change.
 */
package com.syvafen.znj.ui.news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.logic.model.response.CollectSuccessResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.ui.adapter.ListViewAdapter;
import com.syvafen.znj.ui.news.NewsDetailWebViewActivity;
import com.syvafen.znj.util.DateTools;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;

import java.util.HashMap;

/**
 * 新闻列表适配器
 */
public class NewsListAdapter extends ListViewAdapter<NewsItem> {

    /**
     * Index of the row whose favorite request is pending, or -1 when none is. It is set by the
     * favorite click and read and then reset by both collect handlers, so a second click before
     * the reply arrives overwrites it.
     */
    private int pos = -1;

    public NewsListAdapter(Context context) {
        super(context);
    }

    public void setListView(ListView lv) {
        super.setListView(lv);
    }

    @Override
    public View getView(final int position, View view, ViewGroup group) {
        ViewHolder viewHolder = null;
        // A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
        // run only when a new row is inflated.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.news_list_item, null);
            viewHolder.mLayout = view.findViewById(R.id.news_item_layout);
            viewHolder.mTextImageLayout = view.findViewById(R.id.news_content_all);
            viewHolder.mTextLayout = view.findViewById(R.id.news_item_text_layout);
            viewHolder.mTextImageImg = (ImageView) view.findViewById(R.id.news_item_text_image_img);
            viewHolder.mTextImageTitle = (TextView) view.findViewById(R.id.news_item_text_title);
            viewHolder.mNewsTime = (TextView) view.findViewById(R.id.news_item_time_textview);
            viewHolder.mFavorite = (ImageView) view.findViewById(R.id.favorite_icon);
            viewHolder.mDividerLine = (ImageView) view.findViewById(R.id.news_list_item_divider_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Content is bound only when both the list and the item at this position are non-null;
        // otherwise the row is returned as it was.
        if (mList != null && mList.get(position) != null) {
            final NewsItem item = mList.get(position);
            if (item != null) {
                viewHolder.mTextImageLayout.setVisibility(View.VISIBLE);

                // 设置新闻项的高度
                int height = (GlobalVariable.screenHeight - Util.dpToPixel(mContext, 120) - GlobalVariable.statusBarHeight) / 4;
                // The height above reserves 120dp plus the status bar and splits the rest into
                // four rows. For example, with a 1920 px screen, a 72 px status bar and 120dp
                // converting to 360 px, the result is (1920 - 360 - 72) / 4 = 372 px.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mTextImageLayout.getLayoutParams();
                params.height = height;
                viewHolder.mTextImageLayout.setLayoutParams(params);

                // 设置新闻的图片宽高
                int imgHeight = height - Util.dpToPixel(mContext, 21);
                // The image is 21dp shorter than the row and 1.25 times as wide as it is tall
                // (5:4). Continuing the example, if 21dp is 63 px, then 372 - 63 = 309 px high and
                // (int) 386.25 = 386 px wide.
                int imgWidth = (int) (imgHeight * 1.25);
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) viewHolder.mTextImageImg.getLayoutParams();
                imgParams.width = imgWidth;
                imgParams.height = imgHeight;
                viewHolder.mTextImageImg.setLayoutParams(imgParams);

                // 设置新闻标题和时间栏的高度
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) viewHolder.mTextLayout.getLayoutParams();
                // Giving the title and time block the image's height keeps the text aligned with
                // the picture.
                textParams.height = imgHeight;
                viewHolder.mTextLayout.setLayoutParams(textParams);


                viewHolder.mTextImageTitle.setText(item.getTitle());

                // 时间显示
                long sysCurrentTime = ZNJApplication.getInstance().serverCurrentTime;
                long addNewsTime = 0L;
                // add_time is extended with three zeros so it can be used as milliseconds, for
                // example 42 becomes "42000". Any value that fails to parse leaves addNewsTime at
                // 0.
                String addTime = item.getAdd_time() + "" + "000";
                try {
                    addNewsTime = Long.valueOf(addTime);
                } catch (Exception e) {
                }
                // The returned label decides the color: "今天" is shown in red, "昨天" in the dark
                // title color, and any other label in gray.
                String timeStr = DateTools.showTodayDate(addNewsTime, sysCurrentTime);
                viewHolder.mNewsTime.setText(timeStr);
                if ("今天".equals(timeStr)) {
                    viewHolder.mNewsTime.setTextColor(mContext.getResources().getColor(R.color.red_e1676b_color));
                } else if ("昨天".equals(timeStr)) {
                    viewHolder.mNewsTime.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
                } else {
                    viewHolder.mNewsTime.setTextColor(mContext.getResources().getColor(R.color.ysh_date_929292_color));
                }

                final String article_id = item.getArticle_id();
                // A non-empty value stored under the article id means the article was opened
                // before. newsHasReadHandler writes that value.
                final String isRead = SharedPreferencesUtil.getSharedPreferences(mContext, article_id, "");
                // 已阅读过的新闻项背景置灰
                if (!StringUtil.isEmpty(isRead)) {
                    viewHolder.mTextImageLayout.setBackgroundResource(R.drawable.common_gray_bg);
                } else {
                    viewHolder.mTextImageLayout.setBackgroundResource(R.drawable.common_white_bg);
                }

                imageLoader.displayImage(item.getImg_url(), viewHolder.mTextImageImg, ZNJApplication.getInstance().options);

                // An iscollect value of 1 marks the item as already favorited; any other value
                // shows the unfavorite icon.
                if (1 == item.getIscollect()) {
                    viewHolder.mFavorite.setBackgroundResource(R.drawable.news_item_favorite);
                } else {
                    viewHolder.mFavorite.setBackgroundResource(R.drawable.news_item_unfavorite);
                }

                // The listener is replaced on every bind, so it always captures the current
                // position and item. When the login check fails, nothing is sent and pos is left
                // unchanged.
                viewHolder.mFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTrace.onClickEvent(view);
                        if (LoginUtil.isLogin(mContext, true)) {
                            pos = position;
                            // Removing a favorite needs the collected id that the add request
                            // returned, while adding a favorite needs the article id.
                            if (1 == item.getIscollect()) {
                                sendCollectDeleteRequest(item.getCollectedid());
                            } else {
                                sendCollectRequest(item.getArticle_id());
                            }
                        }
                    }
                });


                viewHolder.mTextImageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTrace.onClickEvent(view);
                        // The size is checked again at click time because the list may have shrunk
                        // since this row was bound.
                        if (mList != null && mList.size() > position) {
                            // The read state captured when the row was bound is copied into the
                            // shared fields that the delayed message reads. Clicks on two rows
                            // within 500 ms therefore leave only the later article in those fields
                            // when both messages are handled.
                            currentIsRead = isRead;
                            currentArticleId = article_id;
                            newsHasReadHandler.sendEmptyMessageDelayed(0, 500);

                            Intent intent = new Intent();
                            intent.putExtra("article_id", article_id);
                            intent.setClass(mContext, NewsDetailWebViewActivity.class);
                            mContext.startActivity(intent);
                        }
                    }
                });


                // A visible value of 0 shows a normal row with a placeholder background and no
                // favorite icon. A value of 1 hides everything, leaving a blank spacer row. Any
                // other value keeps whatever visibility the recycled row already had.
                if (item.getVisible() == 0) {
                    viewHolder.mTextImageImg.setBackgroundResource(R.drawable.lhyz_default_square);
                    viewHolder.mFavorite.setVisibility(View.INVISIBLE);
                    viewHolder.mTextImageTitle.setVisibility(View.VISIBLE);
                    viewHolder.mNewsTime.setVisibility(View.VISIBLE);
                    viewHolder.mDividerLine.setVisibility(View.VISIBLE);
                } else if (item.getVisible() == 1) {
                    viewHolder.mTextImageImg.setBackgroundResource(R.drawable.ysh_transparent_img); //无图片/背景透明色
                    viewHolder.mFavorite.setVisibility(View.INVISIBLE);   //无收藏图标
                    viewHolder.mTextImageTitle.setVisibility(View.INVISIBLE);  //无标题
                    viewHolder.mNewsTime.setVisibility(View.INVISIBLE);  //无时间
                    viewHolder.mDividerLine.setVisibility(View.INVISIBLE);  //无间隔线
                }
            }
        }
        return view;
    }

    /**
     * Caches the row's child views so that rebinding does not search the view tree again.
     */
    private class ViewHolder {
        private View mLayout;
        private View mTextImageLayout;   //图片新闻
        private View mTextLayout;        //新闻文字背景
        private ImageView mTextImageImg; //新闻图片
        private ImageView mDividerLine;  //分割线
        private TextView mTextImageTitle; //新闻标题
        private TextView mNewsTime;       //新闻时间
        private ImageView mFavorite;      //新闻收藏图标
    }

    private String currentIsRead;
    private String currentArticleId;

    @SuppressLint("HandlerLeak")
    private Handler newsHasReadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (StringUtil.isEmpty(currentIsRead)) {
                SharedPreferencesUtil.saveSharedPreferences(mContext, currentArticleId, "isRead");
                Intent intent_news_hasread = new Intent("com.znj.syvafen.home.pagerview.isread.action");
                mContext.sendBroadcast(intent_news_hasread);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler newsCollectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // The collected id is kept on the item so that a later un-favorite can send
                    // it. The flag is set to 1 even when the reply carries no CollectSuccessResp.
                    if (msg.obj != null && (msg.obj instanceof CollectSuccessResp)) {
                        CollectSuccessResp resp = (CollectSuccessResp) msg.obj;
                        String collectedid = resp.getCollectedid();
                        getList().get(pos).setCollectedid(collectedid);
                    }
                    getList().get(pos).setIscollect(1);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, R.string.song_fav_success, Toast.LENGTH_SHORT).show();
                    break;
            }
            pos = -1;
        }

    };

    @SuppressLint("HandlerLeak")
    private Handler deleteCollectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressUtil.dismissProgressDialog();
            switch (msg.what) {
                case 500:
                    Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
                    break;
                case -1:
                    Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
                    break;
                case 2000:
                    Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    getList().get(pos).setIscollect(0);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    break;
            }
            pos = -1;
        }

    };


    /**
     * 收藏操作
     *
     * @param article_id
     */
    private void sendCollectRequest(String article_id) {
        // Sends the user id, the article as itemid and ctype "2". The loading dialog opened here
        // is closed by newsCollectHandler when the reply arrives.
        HashMap<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("itemid", article_id);
        paramHashMap.put("ctype", "2");

        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/addcollect", paramHashMap, CollectSuccessResp.class, newsCollectHandler);
    }

    /**
     * 取消收藏
     *
     * @param collectedid
     */
    private void sendCollectDeleteRequest(String collectedid) {
        // Mirrors sendCollectRequest but identifies the entry by collectedid, and the reply is
        // parsed as CommonResp and handled by deleteCollectHandler.
        HashMap<String, Object> paramHashMap = new HashMap<>();
        paramHashMap.put("uid", ZNJApplication.getInstance().uid);
        paramHashMap.put("collectedid", collectedid);
        paramHashMap.put("ctype", "2");

        ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
        HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect", paramHashMap, CommonResp.class, deleteCollectHandler);
    }
}
