/*
 * Shows one news article in a WebView by assembling the whole HTML page in Java and loading it
 * with the asset folder as base, so the relative "images/..." paths resolve to bundled files. The
 * article item either arrives in the intent and is rendered at once, or is fetched by article_id,
 * and newsInfoHandler then calls initData. initData renders the page, then requests comments;
 * commentListHandler rebuilds and reloads the full page with those comments and restores the
 * scroll offset. Script in the page calls back into Java through the "JS" object (WebviewUtil). A
 * title-bar popup toggles collection, shares and navigates, keeping collection state in the item's
 * collectedid, where "0" means not collected.
 */
package com.syvafen.znj.ui.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.qingningfm.ui.live.LiveDetailActivity;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.logic.model.NewsItem;
import com.syvafen.znj.logic.model.response.CollectSuccessResp;
import com.syvafen.znj.logic.model.response.CommentResp;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.NewsInfoResp;
import com.syvafen.znj.ui.comment.CommentListActivity;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.ui.video.VideoActivity;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BrowserLinkWebViewClient;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class NewsDetailWebViewActivity extends WXEntryActivity implements OnClickListener {
	// onActivityResult compares against this code and re-fetches the article details when such a
	// result comes back RESULT_OK.
	public static final int NEWSDETAILWEBVIEWACTIVITY_REQUESTCODE = 1;
	// A message "what" value for the two collect handlers that opens the soft keyboard on the
	// comment box; 2 does not clash with the status codes 1000, -1, 500 and 2000 they also switch
	// on.
	public static final int DISPLAY_SOFT_WINDOW = 2;

	private View mBottomView;
	private WebView mWebView;
	/** 评论点击位置 **/
	private int currentPosition;

	private NewsItem mNewsItem;
	private RelativeLayout rightLayout;
	private boolean isNewsTVPage = false;

	private TopSharePopupWindow topSharePopupWindow;
	// Comments currently drawn in the page. getCommentHtml replaces its contents whenever it is
	// given a non-empty list, replyHandler indexes it by currentPosition, and it is cleared before
	// each comment re-request.
	private ArrayList<CommentItem> commentItemList = new ArrayList<CommentItem>();
	/** 得到文章详情接口返回的contentStr内容 **/
	String contentStr = "";
	/** 从上个页面传过来的新闻的ID值 **/
	private String article_id = "";
	/** 热门评论列表页码 **/
	private int page = 1;

	/** 热门评论列表数量 **/
	private int pageSize = 5;

	/** 处理评论回复点击 **/
	@SuppressLint("HandlerLeak")
	private Handler replyHandler = new Handler() {
		// Runs on the main thread for reply() in WebviewUtil, which is called from the WebView's
		// script thread.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The size check drops positions past the end; with three comments shown, position 3
			// is ignored.
			if (commentItemList != null && commentItemList.size() > currentPosition) {
				replyClick(commentItemList.get(currentPosition));
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler newsInfoHandler = new Handler() {
		// Result of the article-details request; the codes mean success (1000), system error (-1),
		// network error (500) and timeout (2000).
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch so the loading dialog from sendRequest closes on every
			// outcome, including unknown codes.
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case 1000:
				if (msg.obj != null && msg.obj instanceof NewsInfoResp) {
					NewsInfoResp resp = (NewsInfoResp) msg.obj;
					mNewsItem = resp.getNewsItem();
					// Replacing mNewsItem before initData makes the page, the comment request and
					// later collect and share actions all use the freshly fetched item.
					initData(); // 初始化新闻详情页html内容
				}
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler newsCollectHandler = new Handler() {
		// Result of sendCollectRequest; its case DISPLAY_SOFT_WINDOW is unrelated to the request
		// and only focuses the comment box.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case 1000:
				if (msg.obj != null && msg.obj instanceof CollectSuccessResp) {
					CollectSuccessResp resp = (CollectSuccessResp) msg.obj;
					String collectId = resp.getCollectedid();
					// Storing the returned id flips the toggle, so the next tap on the collect
					// entry sends a delete with this id.
					mNewsItem.setCollectedid(collectId);
					Intent intent = new Intent();
					intent.setAction("com.znj.newsmain");
					intent.putExtra("article_id", article_id);
					intent.putExtra("collectId", collectId);
					// Tells whatever listens for "com.znj.newsmain" that this article is now
					// collected under collectId.
					sendBroadcast(intent);
				}
				// The success toast is shown for any 1000 message, even one whose obj is not a
				// CollectSuccessResp.
				Toast.makeText(mContext, R.string.song_fav_success, Toast.LENGTH_SHORT).show();
				break;
			case DISPLAY_SOFT_WINDOW:
				showSoftInputFromWindow();
				sendCommentEditText.requestFocus();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler deleteCollectHandler = new Handler() {
		// Result of sendCollectDeleteRequest; it mirrors newsCollectHandler.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch (msg.what) {
			case 1000:
				// "0" is the not-collected marker, so the popup label and the next tap switch back
				// to adding.
				mNewsItem.setCollectedid("0");

				Intent intent = new Intent();
				intent.setAction("com.znj.newsmain");
				intent.putExtra("article_id", article_id);
				intent.putExtra("collectId", "0");
				// Same broadcast action as on collect, with "0" as collectId, so the listener can
				// treat both through one path.
				sendBroadcast(intent);
				Toast.makeText(mContext, "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case DISPLAY_SOFT_WINDOW:
				showSoftInputFromWindow();
				sendCommentEditText.requestFocus();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private NetHandler sendCommentHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			// Closes the "posting comment" dialog from sendCommentRequest before handing the
			// message to the NetHandler base.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {

			showToast("评论成功");
			reSetEditText();
			// After a new comment the list is cleared and page 1 is re-requested, so the reloaded
			// page includes the posted comment.
			commentItemList.clear();
			page = 1;
			pageSize = 2;
			commentListRequest();
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			// Shows the server's error text as it comes.
			showToast(errMsg);
		}

	};

	/** 重新加载页面后恢复的滚动位置 **/
	private int srollY = 0;

	@SuppressLint("HandlerLeak")
	private NetHandler commentListHandler = new NetHandler(this) {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {

			// The instanceof check also rejects a null obj.
			if (msg.obj != null && msg.obj instanceof CommentResp) {
				CommentResp resp = (CommentResp) msg.obj;
				// This local list shadows the field; getCommentHtml later copies it into the
				// field.
				ArrayList<CommentItem> commentItemList = new ArrayList<CommentItem>();
				ArrayList<CommentItem> list = resp.getData().getList();
				if (!ListUtil.isEmpty(list)) {

					// 最多显示3条评论
					if (list.size() > 3) {
						for (int i = 0; i < 3; i++) {
							commentItemList.add(list.get(i));
						}
					} else {
						commentItemList.addAll(list);
					}

					// Works out where the page should be scrolled after the reload. z is the
					// content height in screen pixels and m the bottom edge of the viewport, so z
					// equal to m means the view is at the very bottom.
					srollY = mWebView.getScrollY();
					float s = mWebView.getScale();
					float z = mWebView.getContentHeight() * s;
					float m = mWebView.getHeight() + mWebView.getScrollY();

					if (z - m == 0) {
						// At the bottom the offset becomes the viewport bottom in page units: with
						// scale 2 and m = 1800, srollY = 900.
						srollY = (int) (m / s);
					} else {
						if ((mWebView.getScrollY()) == 0)
							srollY = 0;
						else
							srollY = (int) (mWebView.getScrollY() / s);
					}

					String headHtml = getHeadHtml();
					String bodyHtml = getBodyHtml();
					String commenthtml = getCommentHtml(commentItemList);

					// The body's onload scrolls back to srollY once the reloaded page has laid
					// out, so reading does not jump to the top when comments arrive.
					String html = headHtml + "<body onload=\"window.scrollTo(0," + srollY + "); \""
							+ "style=\"padding:0;margin:0;\"><div><div style=\"padding-left:20px;padding-right:20px;\">"
							+ bodyHtml + "</div>" + "<div style=\"width:100%;text-align:center;\">"
							+ "<img style=\"max-width:100%;height:1px;\" src=\"images/news_detail_divider_line.png\"/>"
							+ "</div>"
							+ "<div style=\"color:#585858;font-size:14px;padding-left:15px;padding-right:15px;padding-left:15px;line-height:30px;\">"
							+ contentStr + "</div></div>" + commenthtml + "</body></html>";

					// The asset base URL is what lets the divider, play-icon and default-avatar
					// image paths load from the app's assets.
					mWebView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", "");
					// Half a second later the page gets a click and its horizontal scroll is reset
					// through run and handlerSroll.
					handlerSroll.postDelayed(run, 500);
					// Reset once baked into the HTML, so a stale offset cannot leak into a later
					// build.
					srollY = 0;
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
		}
	};
	// Only sends a message, so the WebView work happens in handlerSroll's handleMessage on the
	// thread that created the handler.
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			handlerSroll.sendEmptyMessage(0);
		}
	};
	private Handler handlerSroll = new Handler() {

		// Clicks the WebView and pins horizontal scroll to 0 after the delayed reload.
		public void handleMessage(Message msg) {
			mWebView.performClick();
			mWebView.setScrollX(0);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// An item read from the intent in getBundle is rendered without a network round trip;
		// otherwise the details are fetched by article_id.
		super.onCreate(savedInstanceState);
		if (mNewsItem != null) {
			initData();
		} else {
			sendRequest();

		}
	}

	/**
	 * 初始化新闻详情数据
	 * 
	 **/
	private void initData() {
		// Without an item no page is loaded, but comments are still requested below, with no
		// itemid in that request.
		if (mNewsItem != null) {
			String content = mNewsItem.getContent();
			// The content is cleaned in order: images first, then paragraph tags, then span tags.
			// When content is empty, contentStr keeps whatever value it already held.
			if (!StringUtil.isEmpty(content)) {
				contentStr = dealImgStr(content);
				contentStr = dealPStr(contentStr);
				contentStr = dealSpanStr(contentStr);
			}
			// This first render uses the comments carried inside the item; commentListHandler
			// later reloads the page with the fetched ones.
			String data = getHeadHtml()
					+ "<body style=\"padding:0;margin:0;\"><div><div style=\"padding-left:20px;padding-right:20px;\">"
					+ getBodyHtml() + "</div>" + "<div style=\"width:100%;text-align:center;\">"
					+ "<img style=\"max-width:100%;height:1px;padding-top:5px;\" src=\"images/news_detail_divider_line.png\"/>"
					+ "</div>"
					+ "<div style=\"color:#585858;font-size:14px;padding-top:5px;padding-left:15px;padding-right:15px;line-height:30px;\">"
					+ contentStr + "</div></div>" + getCommentHtml(mNewsItem.getComments()) + "</body></html>";

			mWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "UTF-8", "");
		}
		// Asks for page 1 with two per page; the response arrives in commentListHandler, which
		// reloads the whole page.
		commentItemList.clear();
		page = 1;
		pageSize = 2;
		commentListRequest();
	}

	/**
	 * 解析文章详情<p>
	 * <p>
	 * 
	 **/
	private String dealPStr(String imgStr) {
		// 获得网络数据并处理
		if (imgStr.contains("<p")) {
			// Maps each distinct opening paragraph tag that carries a style attribute to a bare
			// "<p >", so server-side styling cannot override the page layout.
			HashMap<String, String> map = new HashMap<String, String>();
			// The lazy group needs at least one character after "<p", so a bare "<p>" is not
			// matched by itself.
			Pattern p = Pattern.compile("<p(.+?)>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();

				Pattern p1 = Pattern.compile("style=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) {
					String replaceStr = "<p >";
					if (!TextUtils.isEmpty(s)) {
						// A bare "<p>" directly followed by an image is matched as one run up to
						// the end of the image tag. Skipping it keeps the image's rewritten tag
						// intact.
						if (s.contains("<p><img")) {
							continue;
						}
					}
					// Duplicate tags collapse to one map key; replace below then rewrites every
					// occurrence: both copies of '<p style="color:red">' become "<p >".
					map.put(s, replaceStr);
				}
			}

			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// String.replace substitutes all literal occurrences, not regex matches, so tag
				// text with special characters is handled as written.
				imgStr = imgStr.replace(key, map.get(key));
			}
			return imgStr;
		} else {
			return imgStr;
		}
	}

	/**
	 * 解析文章详情<span>
	 * <p>
	 * 
	 **/
	private String dealSpanStr(String imgStr) {
		// 获得网络数据并处理
		if (imgStr.contains("<span")) {
			// Same idea as dealPStr for span tags: any span opening tag with a style attribute
			// becomes "<span >".
			HashMap<String, String> map = new HashMap<String, String>();
			Pattern p = Pattern.compile("<span(.+?)>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();

				Pattern p1 = Pattern.compile("style=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) {
					String replaceStr = "<span >";
					map.put(s, replaceStr);
				}
			}

			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				imgStr = imgStr.replace(key, map.get(key));
			}
			return imgStr;
		} else {
			return imgStr;
		}
	}

	/**
	 * 解析文章详情内容的<img>标签内容<p>
	 * <p>
	 * 
	 **/
	private String dealImgStr(String imgStr) {
		// 获得网络数据并处理
		if (imgStr.contains("<img")) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Matches image tags closed with "/>", with either case of the first letter, and
			// rebuilds each tag from its src attribute alone.
			Pattern p = Pattern.compile("<[Ii]mg(.+?)/>");
			Matcher m = p.matcher(imgStr);
			while (m.find()) {
				String s = m.group();
				Pattern p1 = Pattern.compile("[Ss]rc=\"(.+?)\"");
				Matcher m1 = p1.matcher(s);
				while (m1.find()) {
					// Width, height and style attributes are dropped, and max-width keeps images
					// inside the screen: '<img width="800" src="a.jpg" />' becomes '<img
					// style="max-width:100%;" src="a.jpg"/>'.
					String replaceStr = "<img style=\"max-width:100%;\" " + m1.group() + "/>";
					// When one matched tag holds several src matches, the last one is the value
					// kept.
					map.put(s, replaceStr);
				}
			}

			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				imgStr = imgStr.replace(key, map.get(key));
			}
			return imgStr;
		} else {
			return imgStr;
		}
	}

	/**
	 * 返回新闻详情的html头部<p>
	 * <p>
	 * 
	 **/
	private String getHeadHtml() {
		// The script defines the functions the generated markup calls. They forward to window.JS,
		// so "JS" must match the name given to addJavascriptInterface in initViews.
		StringBuffer bodyHtmlBuffer = new StringBuffer();
		bodyHtmlBuffer.append("<html>");
		bodyHtmlBuffer.append("<head>");
		bodyHtmlBuffer.append("<meta charset=\"utf-8\" />");
		bodyHtmlBuffer.append("<script>");
		// 视频播放
		bodyHtmlBuffer
				.append("function playVideo(obj){var path = obj; window.JS.playVideo(path);}");
		bodyHtmlBuffer.append("function commentList(){ window.JS.commentList();}");
		// On load, sizes the element with id "box" to the height of "imgbox"; only the video-page
		// layout in getBodyHtml creates both ids.
		bodyHtmlBuffer
				.append("window.onload = function(){ var _imgbox = document.getElementById('imgbox');var _box = document.getElementById('box');var _h = _imgbox.offsetHeight; _box.style.height=_h+\"px\";}");
		bodyHtmlBuffer.append("</script>");
		bodyHtmlBuffer.append("</head>");

		return bodyHtmlBuffer.toString();
	}

	/**
	 * 返回新闻详情的html<p>
	 * <p>
	 * 
	 **/
	private String getBodyHtml() {
		// Builds the header: a 70%/30% row of editor and date, the title, then an optional cover
		// image.
		StringBuffer bodyHtmlBuffer = new StringBuffer();
		bodyHtmlBuffer.append("<div style=\"height:20px;\">");
		bodyHtmlBuffer
				.append("<div style=\"width:70%;height:20px;float:left;color:#a7a7a7;text-overflow:ellipsis;white-space:nowrap;overflow:hidden;margin-top:10px;text-align:left;font-size:14px;\">");
		bodyHtmlBuffer.append("编辑:" + htmlText(mNewsItem.getAuthor()));
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer
				.append("<div style=\"width:30%;height:20px;color:#a7a7a7;float:left;margin-top:10px;text-align:right;font-size:14px;\">");

		// Only the first ten characters of the formatted time are kept; a 16-character value keeps
		// characters 0 to 9.
		String time = TimeUtil.formatTime(mNewsItem.getAdd_time());
		if (time != null && time.length() > 10) {
			time = time.substring(0, 10);
		}
		bodyHtmlBuffer.append(time);

		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer
				.append("<div style=\"word-wrap:break-word;width:100%;text-align:left;margin-top:5px;margin-bottom:10px;color:#454545;font-size:16px;\">");
		bodyHtmlBuffer.append(htmlText(mNewsItem.getTitle()));
		bodyHtmlBuffer.append("</div>");
		// With no image URL there is no cover block, and so no element from which to start a
		// video.
		if (!StringUtil.isEmpty(mNewsItem.getImg_url())) {
			// Video page: a zero-height relative box holds a centred play icon, and the image is
			// positioned absolutely over it; the window.onload script then gives the box the
			// image's height.
			if (isNewsTVPage) {

				// The video URL is stored escaped in data-path, and the click passes it to
				// playVideo, which reaches WebviewUtil.playVideo.
				bodyHtmlBuffer.append("<div data-path=\""
						+ htmlText(mNewsItem.getVideo_url())
						+ "\" onClick='playVideo(this.getAttribute(\"data-path\"))' style=\"position:relative;height:0;oveflow:hidden;\" id=\"box\">");

				bodyHtmlBuffer
						.append("<div style=\"width:100%;height:100%;display:table;position:static;\">");
				bodyHtmlBuffer
						.append("<div style=\"display:table-cell;vertical-align:middle;position:static;top: 50%;text-align: center;\">");
				bodyHtmlBuffer
						.append("<i style=\"position:relative;top:-50%;width:30px;margin:0 auto;display:block;background:url('images/news_video_play_icon.png');height:30px;z-index:2;\">");
				bodyHtmlBuffer.append("</i>");
				bodyHtmlBuffer.append("</div>");
				bodyHtmlBuffer.append("</div>");

				bodyHtmlBuffer
						.append("<div style=\"width:100%;display:table;position:absolute;top:0;\">");
				bodyHtmlBuffer
						.append("<div style=\"display:table-cell;vertical-align:middle;position:static;top: 50%;text-align: center;\">");
				bodyHtmlBuffer
						.append("<img style=\"position: relative;top: -50%; margin: 0 auto;max-width:100%;\" id=\"imgbox\" src=\"");

				bodyHtmlBuffer.append(htmlText(mNewsItem.getImg_url()));
				bodyHtmlBuffer.append("\">");
				bodyHtmlBuffer.append("</img>");
				bodyHtmlBuffer.append("</div>");
				bodyHtmlBuffer.append("</div>");

				bodyHtmlBuffer.append("</div>");

			} else {
				// Regular page: the same click-to-play hook sits on a plain centred image.
				bodyHtmlBuffer.append("<div data-path=\""
						+ htmlText(mNewsItem.getVideo_url())
						+ "\" onClick='playVideo(this.getAttribute(\"data-path\"))' style=\"width:100%;text-align:center;\">");
				bodyHtmlBuffer.append("<img style=\"max-width:100%;\" src=\"");
				bodyHtmlBuffer.append(htmlText(mNewsItem.getImg_url()));
				bodyHtmlBuffer.append("\"/>");
				bodyHtmlBuffer.append("</div>");
			}
		}

		return bodyHtmlBuffer.toString();
	}

	private static String htmlText(String s) {
		// htmlEncode escapes markup characters and quotes, so the value can sit in element text or
		// in a double-quoted attribute. A null value is written as the four letters "null".
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	// 初始化
	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, getString(R.string.news_detail),
				R.drawable.news_share_icon, false, false);
		rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
		mWebView = (WebView) findViewById(R.id.news_detail_webview);
		// 清除缓存
		mWebView.clearCache(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Exposes WebviewUtil's annotated methods to page script under the name "JS", which the
		// script in getHeadHtml uses.
		mWebView.addJavascriptInterface(new WebviewUtil(), "JS");
		mWebView.getSettings().setSavePassword(false);
		mBottomView = findViewById(R.id.send_comment_bottom_layout);
		// The video page has no comment bar.
		if (isNewsTVPage) {
			mBottomView.setVisibility(View.GONE);
		}
		sendCommentLayout = (LinearLayout) findViewById(R.id.news_detail_send_comment_layout); // 发表评论布局
		sendCommentEditText = (EditText) findViewById(R.id.news_detail_send_comment_edittext); // 发表评论输入
		sendCommentButton = (Button) findViewById(R.id.news_detail_send_button); // 发表评论发送button
		mRootView = (LinearLayout) findViewById(R.id.news_detail_layout); // 包裹所有控件的布局
		sendCommentPeopleLayout = (LinearLayout) findViewById(R.id.send_comment_people_layout); // 评论人土输入布局
		sendCommentPeopleEditText = (EditText) findViewById(R.id.send_comment_people_edittext); // 评论人土编辑框
		sendCommentPeopleButton = (Button) findViewById(R.id.send_comment_people_button); // 。评论人发送button

	}

	// 绑定监听
	@Override
	public void bindListener() {
		rightLayout.setOnClickListener(this);
		sendCommentButton.setOnClickListener(this);
		sendCommentPeopleButton.setOnClickListener(this);
		editTextListener();
		mRootViewListener();
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// starts.
		mWebView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// 不在Webview中加载tel:链接
		mWebView.setWebViewClient(new BrowserLinkWebViewClient());
		// Set up after the WebView client, the last step of listener binding.
		initPushBackView();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.news_detail;
	}

	@Override
	public void initAdapter() {
	}

	// 跳转到新闻详情界面提交的数据整理
	@Override
	public void getBundle() {

		// article_id is used by the detail, collect and comment-list requests and by the share
		// URL, even when an item is also supplied.
		article_id = getIntent().getStringExtra("article_id"); // 从上个页面传过来的新闻的ID值
		mNewsItem = (NewsItem) getIntent().getSerializableExtra("newsItem");
		isNewsTVPage = getIntent().getBooleanExtra("isNewsTVPage", false);
		// Reads the extra data needed when the screen is entered from a push message.
		getIntentPushFlagValue(); // 获取由推送消息跳入到回退栈的数据
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		// Sends the text from the people input box with the shared replyId. It checks for empty
		// text before login, and does not apply the unicode conversion the main send button uses.
		case R.id.send_comment_people_button:

			String content = sendCommentPeopleEditText.getText().toString().trim();
			if (StringUtil.isEmpty(content)) {
				showToast("请输入评论内容");
				return;
			} else {
				hideSoftInputFromWindow(sendCommentPeopleEditText);
				if (LoginUtil.isLogin(mContext, true)) {
					sendCommentRequest(content, replyId);
				}
			}
			break;
		case R.id.common_title_right:
			// A new popup is built on each tap, so its label and visibility reflect the current
			// item state.
			topSharePopupWindow = new TopSharePopupWindow(mContext,
					R.layout.news_detail_share_popwindow, topSharePopWindowOnClick);
			View favView = topSharePopupWindow.view.findViewById(R.id.share_fav_layout);
			View hideView = topSharePopupWindow.view.findViewById(R.id.share_hide_layout);
			// On the video page the collect entry is swapped for the hide entry.
			if (isNewsTVPage) {
				// 隐藏收藏
				favView.setVisibility(View.GONE);
				hideView.setVisibility(View.VISIBLE);
			}

			TextView textView = (TextView) topSharePopupWindow.view
					.findViewById(R.id.share_fav_textview);

			topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			// Any collectedid other than "0", including null, shows the cancel-collect label.
			if (mNewsItem != null && !"0".equals(mNewsItem.getCollectedid())) {
				textView.setText("取消收藏");
			} else {
				textView.setText("添加收藏");
			}
			break;
		case R.id.news_detail_send_button:

			if (LoginUtil.isLogin(mContext, true)) {
				String commentContent = sendCommentEditText.getText().toString().trim();
				// Text is sent in the form string2Unicode produces; getCommentHtml reverses it
				// with unicode2String when it displays comments.
				commentContent = StringUtil.string2Unicode(commentContent);
				// Clears the shared replyId, so a top-level comment never carries a reply target
				// left by an earlier reply.
				replyId = "";
				if (StringUtil.isEmpty(commentContent)) {
					showToast("请输入评论内容");
					return;
				} else {
					hideSoftInputFromWindow(sendCommentEditText);
					sendCommentRequest(commentContent, replyId);
				}
			}
			break;
		default:
			break;
		}

	}

	private void sendCommentRequest(String content, String replyId) {

		// The dialog is closed in sendCommentHandler.handleMessage whatever the result.
		ProgressUtil.showProgressDialog(this, "正在发表评论...");
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("uid", ZNJApplication.getInstance().uid);
		reqMap.put("content", content);
		if (mNewsItem != null) {
			// Without an item the request goes out with no itemid.
			reqMap.put("itemid", mNewsItem.getArticle_id());
		}
		reqMap.put("ttype", "news");
		HttpRequestUtil.sendHttpPostRequest(this, "commentApp/addComment", reqMap,
				CommonResp.class, sendCommentHandler);

	}

	private void commentListRequest() {
		Map<String, Object> reqMap = new HashMap<String, Object>();

		if (mNewsItem != null) {
			reqMap.put("itemid", mNewsItem.getArticle_id());
		}
		reqMap.put("ttype", "news");
		// page and pageSize are set by the callers right before this call; "ppp" is the per-page
		// count.
		reqMap.put("page", page);
		reqMap.put("ppp", pageSize);
		HttpRequestUtil.sendHttpPostRequest(this, "commentApp/getCommentList", reqMap,
				CommentResp.class, commentListHandler);

	}

	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		// uid is sent only when set, so guests can still load articles.
		if (!TextUtils.isEmpty(ZNJApplication.getInstance().uid)) {
			paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		}
		paramHashMap.put("article_id", article_id);
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteNewsContentApp/details",
				paramHashMap, NewsInfoResp.class, newsInfoHandler);
	}

	private void sendCollectRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		// Uses the id from the intent, not the item's article_id; ctype "2" matches the value sent
		// on delete.
		paramHashMap.put("itemid", article_id);
		paramHashMap.put("ctype", "2");
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/addcollect",
				paramHashMap, CollectSuccessResp.class, newsCollectHandler);
	}

	private void sendCollectDeleteRequest() {
		HashMap<String, Object> deleteHashMap = new HashMap<String, Object>();
		deleteHashMap.put("uid", ZNJApplication.getInstance().uid);
		deleteHashMap.put("ctype", "2");
		if (mNewsItem != null) {
			// The delete is keyed by the item's collectedid, which newsCollectHandler stored after
			// a successful collect.
			deleteHashMap.put("collectedid", mNewsItem.getCollectedid());
		}
		// No progress dialog is opened here, though deleteCollectHandler still dismisses one.
		HttpRequestUtil.sendHttpPostRequest(mContext, "siteCollectApp/deletecollect",
				deleteHashMap, CommonResp.class, deleteCollectHandler);
	}

	/**
	 * 返回评论内容html<p>
	 * <p>
	 */
	private String getCommentHtml(ArrayList<CommentItem> list) {
		if (mNewsItem != null) {
			mContext.getString(R.string.comment);
			StringBuffer bodyHtmlBuffer = new StringBuffer();
			// A non-empty list replaces commentItemList and gets a top divider. A null or empty
			// list leaves the field as it is, so comments already held are drawn again.
			if (!ListUtil.isEmpty(list)) {
				commentItemList.clear();
				commentItemList.addAll(list);
				bodyHtmlBuffer
						.append("<div style=\"width:100%;text-align:center;margin-top:5px;margin-bottom:5px;\">");
				bodyHtmlBuffer
						.append("<img style=\"max-width:100%;height:20px;\" src=\"images/news_detail_divider_line.png\"/>");
				bodyHtmlBuffer.append("</div>");
			}

			if (!ListUtil.isEmpty(commentItemList)) {
				for (int i = 0; i < commentItemList.size(); i++) {
					// 用户手机号
					String username = Util.gethidePhoneMiddle(commentItemList.get(i).getUsername());
					String imageUrl = commentItemList.get(i).getHeadimg();
					String date = commentItemList.get(i).getCtime();
					// Falls back to addTime when ctime is empty.
					if (TextUtils.isEmpty(date)) {
						date = commentItemList.get(i).getAddTime();
					}
					date = TimeUtil.formatPHPTime(date);
					String content = StringUtil.unicode2String(commentItemList.get(i).getContent());

					// Over 100 characters, the text is cut to 95 plus "...": a 120-character
					// comment shows 98 characters.
					if (content.length() > 100) {
						content = content.substring(0, 95) + "...";
					}

					bodyHtmlBuffer
							.append("<div style=\"margin-left:15px;\"><img style=\"width:50px;height:50px;border-radius:25px;float:left;margin-top:5px;margin-bottom:5px;\" src=\"");
					// Users without an avatar get the bundled default image, loaded through the
					// asset base URL.
					if (!StringUtil.isEmpty(imageUrl)) {
						bodyHtmlBuffer.append(htmlText(imageUrl));
					} else {
						bodyHtmlBuffer.append("images/ysh_default_user_pic.png");
					}
					bodyHtmlBuffer.append("\"/></div>");

					bodyHtmlBuffer
							.append("<div style=\"height:50px;margin-left:13px;margin-right:10px;\">");

					bodyHtmlBuffer.append("<div style=\"height:20px;float:left;\">");
					bodyHtmlBuffer
							.append("<div style=\"height:20px;text-align:left;line-height:20px;padding-left:10px;padding-right:5px;padding-top:3px;color:#878787;font-size:15px;\">");
					bodyHtmlBuffer.append(htmlText(Util.subStringBigen8(username)));
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");

					bodyHtmlBuffer.append("<div style=\"height:20px;float:right;\">");
					bodyHtmlBuffer
							.append("<div style=\"height:20px;text-align:right;line-height:20px;padding-left:5px;padding-right:5px;padding-top:3px;color:#878787;font-size:13px;\">");
					bodyHtmlBuffer.append(htmlText(date));
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");

					bodyHtmlBuffer.append("</div>");

					// 内容
					bodyHtmlBuffer
							.append("<div style=\"word-wrap:break-word;margin-top:-15px;padding-left:74px;padding-right:10px;color:#3c3c3c;font-size:14px;\">");
					// 评论由用户输入，转义后再插入页面
					bodyHtmlBuffer.append(TextUtils.htmlEncode(content));
					bodyHtmlBuffer.append("</div>");

					bodyHtmlBuffer
							.append("<div style=\"width:100%;text-align:center;margin-top:5px;margin-bottom:3px;\">");
					bodyHtmlBuffer
							.append("<img style=\"max-width:100%;height:1px;\" src=\"images/news_detail_divider_line.png\"/>");
					bodyHtmlBuffer.append("</div>");
				}

				// The "more comments" row calls the page's commentList(), which opens
				// CommentListActivity through WebviewUtil. It appears only when there is at least
				// one comment.
				bodyHtmlBuffer
						.append("<div onClick='commentList()' style=\"margin-top:3px;margin-bottom:3px;padding-left:10px;padding-right:10px;background:#ffffff;height:40px;\">");
				bodyHtmlBuffer
						.append("<div style=\"width:100%;height:20px;margin-top:10px;float:left;color:#D6020E;font-size:16px; text-align:center \">");

				bodyHtmlBuffer.append(mContext.getString(R.string.comment_more));
				bodyHtmlBuffer
						.append("<div style=\"height:20px;float:right;margin-bottom:3px;text-align:right;\">");

				bodyHtmlBuffer
						.append("<img style=\"height:20px;width:12px; align=\"middle\" src=\"images/arrow_right.png\">");

				bodyHtmlBuffer.append("</div>");
				bodyHtmlBuffer.append("</div>");
				bodyHtmlBuffer.append("</div>");

				bodyHtmlBuffer
						.append("<div style=\"width:100%;text-align:center;margin-top:2px;margin-bottom:5px;\">");
				bodyHtmlBuffer
						.append("<img style=\"max-width:100%;height:40px;\" src=\"images/news_detail_divider_line.png\"/>");
				bodyHtmlBuffer.append("</div>");
			}

			return bodyHtmlBuffer.toString();
		}

		return "";
	}

	// Methods marked with JavascriptInterface are run by the WebView on its own background thread,
	// not the main thread; reply therefore hands off to a Handler.
	public class WebviewUtil {

		@JavascriptInterface
		public void commentList() {
			// Does nothing until an item is loaded, since the list screen is given the title,
			// author and time.
			if (mNewsItem != null) {
				Intent intent = new Intent(mContext, CommentListActivity.class);
				intent.putExtra("itemid", article_id);
				intent.putExtra("ttype", "news");
				intent.putExtra("news_time",
						TimeUtil.formatTime(mNewsItem.getAdd_time()));
				intent.putExtra("news_title", mNewsItem.getTitle());
				intent.putExtra("author", mNewsItem.getAuthor());
				mContext.startActivity(intent);
			}

		}

		@JavascriptInterface
		public void userInfo(String uid) {
			// 跳转到评论人的详情页面
			LoginUtil.jumpUserInfoPage(mContext, uid);
		}

		@JavascriptInterface
		public void reply(int position) {
			// currentPosition is written here and read in replyHandler, which then picks the
			// comment from commentItemList.
			currentPosition = position;
			replyHandler.sendEmptyMessage(0);
		}

		@JavascriptInterface
		public void playVideo(String path) {
			// An empty path does nothing. Otherwise the radio service is sent flag 1, any
			// live-view video is stopped, and VideoActivity plays the path.
			if (!StringUtil.isEmpty(path)) {
				// 停止收音机
				mContext.startService(new Intent(
						"com.syvafen.qingningfm.service.music.meidaplayerqingning").setPackage(
						mContext.getPackageName()).putExtra("flag", 1));
				if (LiveDetailActivity.mVideoView != null) {
					LiveDetailActivity.mVideoView.stopPlayback();
				}

				Intent intent = new Intent(mContext, VideoActivity.class);
				intent.putExtra("path", path);
				mContext.startActivity(intent);
			}
		}
	}

	private OnClickListener topSharePopWindowOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The popup is closed first, so every entry leaves the screen clean.
			topSharePopupWindow.dismissWindow();
			if (mNewsItem != null) {
				String title = Util.getShareTitleStr(mNewsItem.getTitle());
				// shareContent is set before the switch, so the share entries and the later OAuth
				// result in onActivityResult have it ready.
				shareContent = String.format(getString(R.string.share_news_content), title);
			}
			switch (v.getId()) {
			case R.id.share_home_layout: // 回首页
				UserInfoUtil.gotoUserHomeActivity(NewsDetailWebViewActivity.this);
				break;
			case R.id.share_search_layout: // 搜索
				Intent intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
				break;
			case R.id.share_fav_layout: // 收藏点击
				if (LoginUtil.isLogin(mContext, true) && mNewsItem != null) {
					// Toggles by collectedid: "0" sends a collect request, and any other value
					// deletes that collection.
					if ("0".equals(mNewsItem.getCollectedid())) {
						sendCollectRequest();
					} else {
						sendCollectDeleteRequest();
					}
				}
				break;
			case R.id.share_comment_layout: // 评论点击
				UserInfoUtil.toHomeActivity(mContext);
				break;
			case R.id.share_weixin_haoyou_layout: // 微信好友
				// The shared link is NEWS_URL with article_id appended; the argument passed to
				// shareToWeixin is the only difference between the two share entries.
				url = GlobalConstant.NEWS_URL + article_id;
				shareToWeixin(0);
				break;
			case R.id.share_weixin_pengyou_layout: // 微信朋友圈
				url = GlobalConstant.NEWS_URL + article_id;
				shareToWeixin(1);
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// The default back handling runs first, then lauchApp from the base class.
		super.onBackPressed();
		super.lauchApp();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a result with this screen's request code and RESULT_OK, the details are fetched
		// again and the page re-renders.
		if (requestCode == NEWSDETAILWEBVIEWACTIVITY_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				sendRequest();
			}

		}
		// Handles the OAuth screen's result: request code 999, result code 2 and a non-null
		// intent.
		if (999 == requestCode && data != null
				&& 2 == resultCode) {
			mTencentOauth = (OAuthV2) data.getExtras().getSerializable("oauth");
			// Status 0 stores the token and opens WXEntryActivity with shareType 1 and the
			// prepared shareContent; any other status shows the failure toast.
			if (mTencentOauth.getStatus() == 0) {
				AccessTokenKeeper.writeTencentAccessToken(mContext, mTencentOauth);
				Intent intent = new Intent(mContext, WXEntryActivity.class);
				intent.putExtra("shareType", 1);
				intent.putExtra("shareContent", shareContent);
				startActivity(intent);
			} else {
				showToast(getString(R.string.share_oauth_failure));
			}
		}
		// Always passed on to the base class, whatever the codes.
		super.onActivityResult(requestCode, resultCode, data);

	}

}
