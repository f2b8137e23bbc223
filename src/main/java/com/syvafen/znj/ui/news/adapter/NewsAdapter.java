/*
 * Binds news rows into a list item view and handles two row actions: tapping the favorite icon
 * posts an add-collect or delete-collect request, and tapping the row opens the detail activity
 * while marking the article read. The click handler stores the row index in pos before a request.
 * When the response message arrives, the matching handler uses pos to update that NewsItem,
 * refreshes the list and resets pos to -1. Read state lives in shared preferences keyed by article
 * id. A delayed handler writes it, and every bind reads it back to pick the row background.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public class NewsAdapter extends ListViewAdapter<NewsItem> {

	/**
	 * When true, add_time is parsed as a "yyyy-MM-dd HH:mm:ss" string in GMT+08:00 and the detail
	 * intent also carries the whole item; otherwise add_time is treated as epoch seconds.
	 */
	private boolean isNewsTVPage = false;
	/**
	 * Index of the row whose collect request is in flight, or -1 for none; a click sets it and
	 * both collect handlers read it and then reset it.
	 */
	private int pos = -1;
	/**
	 * Read flag and article id of the last tapped row, copied on click so the delayed read handler
	 * knows which article to mark.
	 */
	private String currentIsRead,currentArticleId;
	@SuppressLint("HandlerLeak")
	private Handler newsHasReadHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(StringUtil.isEmpty(currentIsRead)){
				SharedPreferencesUtil.saveSharedPreferences(mContext, currentArticleId, "isRead");
				Intent i = new Intent("com.znj.syvafen.home.pagerview.isread.action");
				mContext.sendBroadcast(i);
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
			case 500:// 网路异常
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:// 请求超时
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1000:// 成功
				// The returned collected id is kept on the item because a later tap on the
				// favorite icon sends it in the delete request.
				if (msg.obj != null && msg.obj instanceof CollectSuccessResp) {
					CollectSuccessResp resp = (CollectSuccessResp) msg.obj;
					String collectId = resp.getCollectedid();
					getList().get(pos).setCollectedid(collectId);
				}
				// Code 1000 marks the item collected even when no CollectSuccessResp came back, so
				// the icon flips on the next bind.
				getList().get(pos).setIscollect(1);
				NewsAdapter.this.notifyDataSetChanged();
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
			case 500:// 网路异常
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:// 请求超时
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1000:// 成功
				getList().get(pos).setIscollect(0);
				NewsAdapter.this.notifyDataSetChanged();
				Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			}
			pos = -1;
		}
	};

	public NewsAdapter(Context context) {
		super(context);
	}

	public void setNewsTVPage(boolean isNewsTVPage) {
		this.isNewsTVPage = isNewsTVPage;
	}

	public void setListView(ListView listView) {
		super.setListView(listView);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		final ViewHolder holder;
		if (contentView == null) {
			holder = new ViewHolder();
			// Rows are recycled through the holder kept in the view's tag, so every bind below
			// must set each field again, not only on inflate.
			contentView = mInflater.inflate(R.layout.news_list_item, null);
			contentView.setBackgroundResource(R.drawable.common_white_bg);
			holder.mTextImageLayout = contentView.findViewById(R.id.news_content_all);
			holder.mTextLayout = contentView.findViewById(R.id.news_item_text_layout);
			holder.mTextImageImg = (ImageView) contentView.findViewById(R.id.news_item_text_image_img);
			holder.mTextImageTitle = (TextView) contentView.findViewById(R.id.news_item_text_title);
			holder.mTextImageContent = (TextView) contentView.findViewById(R.id.news_item_text_content);
			holder.mNewsTime = (TextView) contentView.findViewById(R.id.news_item_time_textview);
			holder.mFavorite = (ImageView) contentView.findViewById(R.id.favorite_icon);
			holder.mTop = (ImageView) contentView.findViewById(R.id.news_item_top_imageview);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		if (mList != null && mList.get(position) != null) {
			final NewsItem item = mList.get(position);
			if (item != null) {
				holder.mTextImageTitle.setText(item.getTitle());
				holder.mTextImageContent.setText(item.getDescription());
				if ("1".equals(item.getArticleType())) {
					holder.mTop.setVisibility(View.VISIBLE);
				} else {
					holder.mTop.setVisibility(View.GONE);
				}
				// Age is measured against the server time held by the application, not the device
				// clock.
				long currentTime = ZNJApplication.getInstance().serverCurrentTime;
				long timeLong = 0;
				String publishTime = item.getAdd_time();
				if (isNewsTVPage) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
						// A parse failure is swallowed and leaves timeLong at 0.
						Date date = sdf.parse(publishTime);
						timeLong = date.getTime();
					} catch (Exception e) {
					}

				} else {
					try {
						// add_time is in seconds here
						timeLong = Long.valueOf(item.getAdd_time() + "000");
					} catch (Exception e) {
					}
				}
				String dateStr = DateTools.showTodayDate(timeLong, currentTime);
				holder.mNewsTime.setText(dateStr);
				// The color follows the text DateTools returns: a label containing today's word is
				// red, yesterday's is dark gray, anything else is light gray.
				if (dateStr.contains("今天")) {
					holder.mNewsTime.setTextColor(mContext.getResources().getColor(R.color.red_e1676b_color));
				} else if (dateStr.contains("昨天")) {
					holder.mNewsTime.setTextColor(mContext.getResources().getColor(R.color.ysh_title_454545_color));
				} else {
					holder.mNewsTime.setTextColor(mContext.getResources().getColor(R.color.ysh_date_929292_color));
				}
				
				final String article_id= item.getArticle_id();
				// An empty default means never opened; the value is read at bind time and captured
				// for the row click below.
				final String isRead = SharedPreferencesUtil.getSharedPreferences(mContext, article_id, "");
				
				if (!StringUtil.isEmpty(isRead)) {
					holder.mTextImageLayout.setBackgroundResource(R.drawable.common_gray_bg);
				} else {
					holder.mTextImageLayout.setBackgroundResource(R.drawable.common_white_bg);
				}
				imageLoader.displayImage(item.getImg_url(), holder.mTextImageImg, ZNJApplication.getInstance().options);

				if (1 == item.getIscollect()) {
					holder.mFavorite.setBackgroundResource(R.drawable.news_item_favorite);
				} else {
					holder.mFavorite.setBackgroundResource(R.drawable.news_item_unfavorite);
				}

				holder.mFavorite.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						if (LoginUtil.isLogin(mContext, true)) {
							// The row index is recorded before the request so the response handler
							// updates the right item; a collected item is removed by its collected
							// id, an uncollected one added by article id.
							pos = position;
							if (1 == item.getIscollect()) {
								sendCollectDeleteRequest(item.getCollectedid());
							} else {
								sendCollectRequest(item.getArticle_id());
							}
						}
					}
				});

				holder.mTextImageLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// Checks the size against the captured position, since the list may have
						// shrunk after this row was bound.
						if (mList != null && mList.size() > position) {
							currentIsRead=isRead;
							currentArticleId=article_id;
							
							// The read mark is posted with a 500 ms delay while the detail
							// activity is started right away.
							newsHasReadHandler.sendEmptyMessageDelayed(0, 500);
							Intent intent = new Intent();
							intent.putExtra("article_id", article_id);
							if (isNewsTVPage) {
								// Only this page passes the full item to the detail screen, cast
								// to Serializable.
								intent.putExtra("newsItem", (Serializable) mList.get(position));
								intent.putExtra("isNewsTVPage", true);
							} 
							intent.setClass(mContext, NewsDetailWebViewActivity.class);
							mContext.startActivity(intent);
						}
					}
				});
			}
		}
		return contentView;
	}

	private class ViewHolder {
		private View mTextImageLayout;
		private View mTextLayout;
		private ImageView mTextImageImg;
		private TextView mTextImageTitle;
		private TextView mTextImageContent;
		private TextView mNewsTime;
		private ImageView mFavorite;
		private ImageView mTop;
	}

	private void sendCollectRequest(String article_id) {
		// Sends user id, article id and ctype "2"; newsCollectHandler dismisses the progress
		// dialog shown here when the result arrives.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("itemid", article_id);
		paramHashMap.put("ctype", "2");
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/addcollect", paramHashMap,
				CollectSuccessResp.class, newsCollectHandler);
	}

	private void sendCollectDeleteRequest(String collectedid) {
		// Deletion is keyed by the stored collected id rather than the article id;
		// deleteCollectHandler dismisses this dialog.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("collectedid", collectedid);
		paramHashMap.put("ctype", "2");
		ProgressUtil.showProgressDialog(mContext, mContext.getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect", paramHashMap, CommonResp.class,
				deleteCollectHandler);
	}
}
