/*
 * Shows the private-message conversation with one user, whose id arrives in the intent as touid,
 * as generated HTML in a WebView, and lets the current user reply with text, emoticons or a photo.
 * onCreate restores any pending camera file and posts the list request; mHandler takes the parsed
 * reply, and initData rebuilds the whole page, drawing each message as a right-hand bubble when
 * its uid matches the logged-in uid and a left-hand bubble otherwise. Text replies go through
 * sendReplyRequest and sendReplyHandler. Photos go from the popup to the camera or gallery, then
 * through CompressPhotoActivity, then delayHandler and sendPictureRequest, which queues an upload
 * whose result reaches uploadPictureHandler. Every successful send clears the input and reloads
 * the conversation.
 */
package com.syvafen.znj.ui.forum.my.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.upload.FileUploadManager;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.item.ForumPostItem;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.ForumMessageDetailListResp;
import com.syvafen.znj.ui.forum.response.ForumReplyResp;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.ForumFaceUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BrowserLinkWebViewClient;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 论坛我的消息详情页面
 */
public class ForumMyMessageInfoActivity extends BaseActivity implements View.OnClickListener {
	private final static int CAMERA = 1;// 拍照
	private final static int SELECT_PHOTO = 3;// 相册选取
	private static final String TYPE_PHOTO = "image/*"; // 图片类型
	private static File picFile;// 调用系统相机拍照时，拍照输出位置
	/**
	 * Passed to the camera as its output target and later forwarded to the compress screen; static
	 * like picFile so onActivityResult can still read it after the camera returns.
	 */
	private static Uri picFileUri;
	private String title = "";
	private String touid = "";
	/**
	 * Holds only touid and is reused unchanged for every reload of the conversation.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();// 请求参数
	private ArrayList<ForumMessageDetailItem> forumMyMessageItemList = new ArrayList<ForumMessageDetailItem>();
	private WebView mWebView;// 评论详情
	private ForumMyMessageInfoListAdapter mAdapter;
	private ListView mListView;
	private ImageView faceBt;// 表情切换按钮
	private ImageView camaraBt;
	private View faceView;
	private ViewPager faceViewPager;// 页卡内容
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private UploadPicturePopupWindow uploadPicturePopupWindow;// 选取图片弹出框
	/**
	 * Path of the compressed image returned by CompressPhotoActivity; sendPictureRequest uploads
	 * this file.
	 */
	private String picPath = "";
	private String imageId = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when a camera capture has been started; onCreate reads the same "picFile" key
		// back.
		if (picFile != null) {
			outState.putString("picFile", picFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera writes to picFile: after the process is killed it comes back from the saved state.
		if (savedInstanceState != null && savedInstanceState.getString("picFile") != null) {
			picFile = new File(savedInstanceState.getString("picFile"));
			picFileUri = Uri.fromFile(picFile);
		}
		// Reads touid, so getBundle must already have filled it, otherwise the request goes out
		// with an empty or null touid.
		initParamsMap();
		// Relies on faceViewPager and sendCommentEditText already being set by initViews; the
		// listener keeps the three page dots in step with the emoticon pages.
		ForumFaceUtil.initFaceViewPager(this, faceViewPager, sendCommentEditText, new GuidePageChangeListener());
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));// 显示圆形进度条ProgressDialog
		sendRequest();
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void initViews() {
		CommonTitleUtil.initCommonTitle(this, title, null, false, true);
		mWebView = (WebView) findViewById(R.id.forum_my_message_info_webview);
		mWebView.clearCache(false);
		// JavaScript is needed for the inline scripts from getHeadHtml, which reach WebviewUtil
		// through the name "JS" registered on the next line.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new WebviewUtil(), "JS");
		faceBt = (ImageView) findViewById(R.id.send_comment_face_imageview);
		camaraBt = (ImageView) findViewById(R.id.send_comment_camara_imageview);
		initFaceView();// 初始化表情
		sendCommentLayout = (LinearLayout) findViewById(R.id.news_detail_send_comment_layout);
		sendCommentEditText = (EditText) findViewById(R.id.news_detail_send_comment_edittext);
		sendCommentButton = (Button) findViewById(R.id.news_detail_send_button);
	}

	@Override
	public void bindListener() {
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press stops the WebView's own text-selection handling.
				return true;// 禁止长按弹出复制功能
			}
		});
		mWebView.setWebViewClient(new BrowserLinkWebViewClient());
		sendCommentButton.setOnClickListener(this);
		faceBt.setOnClickListener(this);
		camaraBt.setOnClickListener(this);
		// Focusing or tapping the input hides the emoticon panel, so the panel and the soft
		// keyboard are not shown at the same time.
		sendCommentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				faceView.setVisibility(View.GONE);
			}
		});
		sendCommentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				faceView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void getBundle() {
		title = getIntent().getStringExtra("title");
		touid = getIntent().getStringExtra("touid");
	}

	@Override
	public int getActivityLayout() {
		return R.layout.forum_my_message_info_activity;
	}

	private String getHeadHtml() {
		StringBuffer bodyHtmlBuffer = new StringBuffer();
		bodyHtmlBuffer.append("<html>");
		bodyHtmlBuffer.append("<head>");
		bodyHtmlBuffer.append("<meta charset=\"utf-8\" />");
		bodyHtmlBuffer.append("<script>");
		// Each page function forwards to the object registered as "JS"; the avatars built in
		// getMyHtml and getOtherHtml call userInfo with the sender's uid.
		bodyHtmlBuffer.append("function reply(obj){var position = obj; window.JS.reply(position);}");
		bodyHtmlBuffer.append("function userInfo(obj){var userid = obj; window.JS.userInfo(userid);}");
		bodyHtmlBuffer.append("function commentList(){ window.JS.commentList();}");
		bodyHtmlBuffer.append("</script>");
		bodyHtmlBuffer.append("</head>");
		return bodyHtmlBuffer.toString();
	}

	private void initData(ArrayList<ForumMessageDetailItem> list) {
		// The asset base URL lets the relative default avatar path
		// "images/ysh_default_user_pic.png" load from the app's assets folder.
		mWebView.loadDataWithBaseURL("file:///android_asset/", getHeadHtml() + "<body style=\"padding:0;margin:0;background:#f5f5f5;\">"
				+ getReplyHtml(list) + "</body></html>", "text/html", "UTF-8", "");
	}

	private String getReplyHtml(ArrayList<ForumMessageDetailItem> list) {
		StringBuffer bodyHtmlBuffer = new StringBuffer("");
		// A null or empty list yields an empty body, and null entries are skipped, so the page may
		// render blank.
		if (!ListUtil.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				ForumMessageDetailItem item = list.get(i);
				if (item != null) {
					// A message with a null uid is drawn as the other party's message.
					if(item.uid != null && item.uid.equals(ZNJApplication.getInstance().uid)){
						bodyHtmlBuffer.append(getMyHtml(item));
					}else{
						bodyHtmlBuffer.append(getOtherHtml(item));
					}
				}
			}
		}
		return bodyHtmlBuffer.toString();
	}
	
	private StringBuffer getMyHtml(ForumMessageDetailItem item){
		StringBuffer bodyHtmlBuffer = new StringBuffer("");
		String imageUrl = item.avatar;
		// The text is decoded with unicode2String, the counterpart of string2Unicode used when
		// sending, and then HTML-escaped, so any markup arrives as escaped text; only escaped img
		// tags are rebuilt later by dealImgStr.
		String content = TextUtils.htmlEncode(StringUtil.unicode2String(item.text));
		bodyHtmlBuffer.append("<div style=\"clear:both;position:relative;margin-top:10px;padding-left:10px;padding-right:10px;color:#3c3c3c;font-size:14px;\">");
		// Own messages: the avatar is absolutely positioned at the right edge, and the white
		// bubble below floats right inside a block with a 60px right margin that leaves room for
		// it.
		bodyHtmlBuffer.append("<img onClick='userInfo(\"" + item.uid
				+ "\")' style=\"position:absolute;right:10px;width:50px;height:50px;border-radius:25px;margin-top:5px;\" src=\"");
		if (!StringUtil.isEmpty(imageUrl)) {
			bodyHtmlBuffer.append(imageUrl);
		} else {
			bodyHtmlBuffer.append("images/ysh_default_user_pic.png");
		}
		bodyHtmlBuffer.append("\"/>");
		bodyHtmlBuffer.append("<div style=\"margin-left:40px; min-height:50px;margin-right:60px;color:#3c3c3c;font-size:14px;\">");
		bodyHtmlBuffer
				.append("<div style=\"background:#ffffff;min-width:20px;min-height:30px;line-height:25px;border-radius:5px;border:1px solid #ffffff;float:right;padding-left:10px;padding-right:10px;padding-top:5px;margin-top:10px;text-align:center-right;\">");
		if (!StringUtil.isEmpty(content)) {
			content = dealImgStr(content);
			bodyHtmlBuffer.append(content);
		}
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		return bodyHtmlBuffer;

	}
	
	private StringBuffer getOtherHtml(ForumMessageDetailItem item){
		StringBuffer bodyHtmlBuffer = new StringBuffer("");
		String imageUrl = item.avatar;
		String content = TextUtils.htmlEncode(StringUtil.unicode2String(item.text));
		// Other party's messages: the avatar sits in its own 50px block, and the next block is
		// pulled up by a -40px top margin so the red, white-text bubble floats left beside it.
		bodyHtmlBuffer.append("<div style=\"clear:both;width:50px;height:50px;margin-left:10px;margin-right:10px;\">");
		bodyHtmlBuffer.append("<img onClick='userInfo(\"" + item.uid
				+ "\")' style=\"width:50px;height:50px;border-radius:25px;margin-top:5px;\" src=\"");
		if (!StringUtil.isEmpty(imageUrl)) {
			bodyHtmlBuffer.append(imageUrl);
		} else {
			bodyHtmlBuffer.append("images/ysh_default_user_pic.png");
		}
		bodyHtmlBuffer.append("\"/>");
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer
				.append("<div style=\"margin-left:70px; min-height:50px;margin-top:-40px;margin-right:40px;color:#ffffff;font-size:14px;\">");
		bodyHtmlBuffer
				.append("<div style=\"background:#d7010d;min-width:20px;min-height:30px;line-height:25px;border-radius:5px;border:1px solid #d7010d;float:left;padding-left:10px;padding-right:10px;padding-top:5px;text-align:center-left;\">");
		if (!StringUtil.isEmpty(content)) {
			content = dealImgStr(content);
			bodyHtmlBuffer.append(content);
		}
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		return bodyHtmlBuffer;
	}

	private String dealImgStr(String imgStr) {
		// Work is done only when the lowercase escaped form "&lt;img" occurs; otherwise the text
		// is returned unchanged.
		if (imgStr.contains("&lt;img")) {
			HashMap<String, String> map = new HashMap<String, String>();
			// 获取img标签整体正则（文字已做HTML转义）
			String imgreg = "&lt;[Ii]mg(.+?)/&gt;";
			java.util.regex.Pattern commtP = java.util.regex.Pattern.compile(imgreg);
			java.util.regex.Matcher commtM = commtP.matcher(imgStr);
			while (commtM.find()) {
				String commtM_str = commtM.group();
				// In that example the inner match is src=&quot;data/a.jpg&quot;; splitting on
				// &quot; gives "src=" and "data/a.jpg", and the second part is the image address.
				String srcreg = "[Ss]rc=&quot;(.+?)&quot;";
				Pattern srcP = Pattern.compile(srcreg);
				Matcher srcM = srcP.matcher(commtM_str);
				while (srcM.find()) {
					String srcM_str = srcM.group();
					if (!StringUtil.isEmpty(srcM_str)) {
						String srcArray[] = srcM_str.split("&quot;");
						try {
							String src = srcArray[1];
							// Relative addresses such as data/a.jpg get the forum host prefixed,
							// while http and https addresses are kept as they are.
							if (!src.startsWith("http://") && !src.startsWith("https://")) {
								src = "http://bbs.forum.example/" + src;
							}
							srcM_str = srcM_str.replace(srcArray[1], src);
						} catch (Exception e) {
						}
						// Restoring real quotes gives src="…", so the rebuilt tag keeps only the
						// src attribute and drops every other attribute of the original.
						srcM_str = srcM_str.replace("&quot;", "\"");
						String value = "<img style=\"max-width:220px;\" " + srcM_str + "/>";
						// GIFs keep only the width cap; other images also get top and bottom
						// margins.
						if (!TextUtils.isEmpty(srcM_str) && srcM_str.indexOf(".gif") != -1) {
							value = "<img style=\"max-width:220px;\" " + srcM_str + "/>";
						} else {
							value = "<img style=\"max-width:220px;margin-bottom:10px;margin-top:4px;\" " + srcM_str + "/>";
						}
						// Keyed by the whole escaped tag, so repeated identical tags share one
						// entry, and a tag with several src matches keeps the last one.
						map.put(commtM_str, value);
					}
				}
			}
			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// String.replace swaps every occurrence of the escaped tag for its rebuilt img
				// element.
				imgStr = imgStr.replace(key, map.get(key));
			}
			return imgStr;
		}
		return imgStr;
	}

	public class WebviewUtil {
		@JavascriptInterface
		public void userInfo(String uid) {

		}
	}

	private void initParamsMap() {
		paramHashMap.put("touid", touid);
	}

	private void initFaceView() {
		faceView = findViewById(R.id.face_view);
		faceViewPager = (ViewPager) findViewById(R.id.face_viewpager);
		page0 = (ImageView) findViewById(R.id.page0_select);
		page1 = (ImageView) findViewById(R.id.page1_select);
		page2 = (ImageView) findViewById(R.id.page2_select);
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Indices 0 to 2 highlight the matching dot and dim the other two; any other index
			// leaves the dots as they are.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				break;
			case 1:
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				break;
			case 2:
				page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 发送post请求
	 */
	private void sendRequest() {
		String url = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=viewpm";
		// The response is parsed into ForumMessageDetailListResp and delivered to mHandler; the
		// same call is repeated after each successful reply to refresh the page.
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, url, paramHashMap, ForumMessageDetailListResp.class, mHandler);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissing before the switch closes the loading dialog for every outcome, including
			// codes not listed below.
			ProgressUtil.dismissProgressDialog();// 销毁圆形进度条ProgressDialog
			switch (msg.what) {
			// 1000 carries the parsed response; 500, 2000 and -1 show network-error, timeout and
			// system-error toasts.
			case 1000:
				if (msg.obj != null && msg.obj instanceof ForumMessageDetailListResp) {
					ForumMessageDetailListResp bean = (ForumMessageDetailListResp) msg.obj;
					ArrayList<ForumMessageDetailItem> list = bean.getPms();
					// The whole page is regenerated from the new list; an empty list leaves the
					// previous page on screen.
					if (!ListUtil.isEmpty(list)) {
						initData(list);
					} else {
						showToast(getString(R.string.loading));
					}
				}
				break;
			case 500:
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		// 发送回复
		case R.id.news_detail_send_button:
			// Trimmed, so whitespace-only input counts as empty and triggers the "请输入回复内容" prompt
			// instead of a request.
			String commentContent = sendCommentEditText.getText().toString().trim();
			if (!StringUtil.isEmpty(commentContent)) {
				hideSoftInputFromWindow(sendCommentEditText);
				faceView.setVisibility(View.GONE);
				// 登录判断
				if (LoginUtil.isLogin(mContext, true)) {
					sendReplyRequest(commentContent);
				}
			} else {
				showToast("请输入回复内容");
			}
			break;
		// 切换表情
		case R.id.send_comment_face_imageview:
			// Toggles the emoticon panel; the keyboard is hidden before the panel is shown so the
			// two do not overlap.
			if (faceView.getVisibility() == View.VISIBLE) {
				faceView.setVisibility(View.GONE);
			} else {
				hideSoftInputFromWindow(sendCommentEditText);
				faceView.setVisibility(View.VISIBLE);
			}
			break;
		// 拍照
		case R.id.send_comment_camara_imageview:
			hideSoftInputFromWindow(sendCommentEditText);
			faceView.setVisibility(View.GONE);
			if (LoginUtil.isLogin(mContext, true)) {
				// A new popup is created on every tap; its buttons are handled by
				// picturePopWindowOnClick.
				uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow, picturePopWindowOnClick);
				uploadPicturePopupWindow.showWindow(findViewById(R.id.forum_my_message_info_layout));
			}
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler sendReplyHandler = new NetHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog opened in sendReplyRequest is closed before the base handler
			// dispatches the result.
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		}

		@Override
		public void onSuccess(Message msg) {
			if (msg.obj != null && msg.obj instanceof ForumReplyResp) {
				ForumReplyResp resp = (ForumReplyResp) msg.obj;
				// Success needs error "200" and a pmid that is neither empty nor "0"; a response
				// with no post item shows no toast at all.
				if ("200".equals(resp.getError())) {
					ForumPostItem forumPostItem = resp.forumPostItem;
					if (forumPostItem != null) {
						String pmid = forumPostItem.pmid;
						if (!StringUtil.isEmpty(pmid) && !"0".equals(pmid)) {
							showToast("回复成功");
							// Clearing the input and reloading keeps the page in sync with the
							// server instead of appending the reply locally.
							reSetEditText();
							sendRequest();
						} else {
							showToast("回复失败");
						}
					}
				} else {
					showToast(resp.getMsg());
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};

	/**
	 * 发送回复请求
	 */
	private void sendReplyRequest(String content) {
		ProgressUtil.showProgressDialog(this, "正在发表回复...");
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("touid", touid);
		// Encoded with string2Unicode so that getMyHtml's unicode2String turns it back into text
		// on display.
		reqMap.put("message", StringUtil.string2Unicode(content));
		// The attachment id is sent only when it is non-empty and not "0".
		if (!StringUtil.isEmpty(imageId) && !"0".equals(imageId)) {
			reqMap.put("attach_id", imageId);
		}
		ForumHttpRequestUtil.sendHttpPostRequest(this,
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=sendpm", reqMap,
				ForumReplyResp.class, sendReplyHandler);
	}

	/**
	 * 选取图片弹出框点击事件
	 */
	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The popup is closed before the camera or gallery screen is launched.
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.camara_picture:
				cameraImage();
				break;
			case R.id.select_picture:
				selectPhoto();
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler delayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs 200 ms after the compress screen returns a path, as scheduled in
			// onActivityResult.
			sendPictureRequest();// 发送图片请求
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler uploadPictureHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the message object is the raw JSON reply string, which is parsed here
			// into ForumReplyResp.
			case UploadItem.UPLOAD_SUCCESS:
				String rspJson = (String) msg.obj;
				if (!StringUtil.isEmpty(rspJson)) {
					ForumReplyResp bean = null;
					try {
						Gson gson = new Gson();
						if (!(gson instanceof Gson)) {
							bean = gson.fromJson(rspJson, ForumReplyResp.class);
						} else {
							bean = NBSGsonInstrumentation.fromJson(gson, rspJson, ForumReplyResp.class);
						}
					} catch (Exception e) {
					}
					// A parse failure leaves bean null and falls through to the "回复失败" toast.
					if (bean != null && bean instanceof ForumReplyResp) {
						ProgressUtil.dismissProgressDialog();
						// Uses the same success rule as sendReplyHandler, and also hides the
						// emoticon panel before reloading.
						if ("200".equals(bean.getError())) {
							ForumPostItem forumPostItem = bean.forumPostItem;
							if (forumPostItem != null) {
								String pmid = forumPostItem.pmid;
								if (!StringUtil.isEmpty(pmid) && !"0".equals(pmid)) {
									showToast("回复成功");
									faceView.setVisibility(View.GONE);
									reSetEditText();
									sendRequest();
								} else {
									showToast("回复失败");
								}
							}
						} else {
							showToast(bean.getMsg());
						}
					} else {
						ProgressUtil.dismissProgressDialog();
						showToast("回复失败");
					}
				} else {
					ProgressUtil.dismissProgressDialog();
					showToast("回复失败");
				}
				break;
			case 502:// 断网
				ProgressUtil.dismissProgressDialog();
				// Error toasts are skipped when the upload was cancelled; the dialog is closed
				// either way.
				if (!ProgressUtil.isUploadCancel) {
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 500:// 服务器出错
				ProgressUtil.dismissProgressDialog();
				if (!ProgressUtil.isUploadCancel) {
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发送图片请求
	 */
	private void sendPictureRequest() {
		ProgressUtil.showUploadProgressDialog(this, getString(R.string.ysh_upload_pic));
		// Reset before each upload so the error cases in uploadPictureHandler show their toasts
		// unless this upload is cancelled.
		ProgressUtil.isUploadCancel = false;
		UploadItem item = new UploadItem();
		item.isFromMessage = true;
		item.touid = touid;
		// The typed text is read at upload time, so text and picture go to the server together in
		// one send.
		item.message = sendCommentEditText.getText().toString().trim();
		item.handler = uploadPictureHandler;
		// Exactly one file, the compressed picPath, is uploaded per send.
		item.filePath = new String[] { picPath };
		item.uploadServer = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=sendpm";
		FileUploadManager.getInstance().addUploadTask(item);
	}

	/**
	 * 选择照片
	 */
	private void selectPhoto() {
		// Below API 19 a content chooser limited to images is shown; from 19 on the media store's
		// image picker is opened; both report back under SELECT_PHOTO.
		if (Build.VERSION.SDK_INT < 19) {

			// 4.4以前调用系统相册
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(TYPE_PHOTO);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(Intent.createChooser(intent, getString(R.string.ysh_chose_pic)), SELECT_PHOTO);
		} else {
			// 调用系统自带相册
			Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pickIntent, SELECT_PHOTO);
		}
	}

	/**
	 * 拍照取图片
	 */
	private void cameraImage() {
		if (!Util.isHasSDcard()) {
			Toast.makeText(mContext, getString(R.string.ysh_sdcard_message), Toast.LENGTH_SHORT).show();
		} else {
			// A time-based file name under a fixed cache folder; the static picFile and picFileUri
			// fields keep it for onActivityResult and onSaveInstanceState.
			File dir = Util.makeDirs("/mnt/sdcard/com.syvafen.znj/Cache/");
			picFile = new File(dir, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相的Intent
			intent.putExtra("orientation", 0);
			// With EXTRA_OUTPUT the camera writes the full image to picFile, so the result intent
			// is not needed later.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent, CAMERA);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picking is a two-stage flow: RESULT_OK from the camera or gallery opens
		// CompressPhotoActivity with request code 1000, and that screen answers with
		// RESULT_COMPRESS.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA:// 拍照取图片
				Bundle bundle = new Bundle();
				// The path comes from picFile, not from data, because the camera wrote straight to
				// that file.
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent cameraIntent = new Intent(mContext, CompressPhotoActivity.class);
				cameraIntent.putExtras(bundle);
				startActivityForResult(cameraIntent, 1000);
				break;
			case SELECT_PHOTO:// 用户选取本地图片
				if (data != null) {
					Uri originalUri = data.getData();
					Bundle bundle2 = new Bundle();
					// The gallery hands over only a content URI, so no file path is passed to the
					// compress screen.
					bundle2.putString("uri", originalUri.toString());
					Intent compressActivityIntent = new Intent(mContext, CompressPhotoActivity.class);
					compressActivityIntent.putExtras(bundle2);
					startActivityForResult(compressActivityIntent, 1000);
				}
				break;
			}
		} else if (resultCode == CompressPhotoActivity.RESULT_COMPRESS) {// 从压缩Activity获取到的数据
			// The request code is not checked here; any RESULT_COMPRESS reply supplies the path to
			// upload.
			picPath = data.getStringExtra("picPath");
			if (picPath != null) {
				// The upload is started 200 ms later through delayHandler rather than directly
				// from this callback.
				delayHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}
}
