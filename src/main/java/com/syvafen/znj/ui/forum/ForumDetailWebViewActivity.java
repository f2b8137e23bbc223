/*
 * Shows one forum thread in a WebView, pages through its posts and lets the user reply with text
 * and up to nine pictures, favorite the thread or share it. sendRequest posts the tid, page size
 * and page number, and postDetailHandler takes the ForumPostDetailResp. For page 1 it builds a
 * full HTML page of opening post plus replies through initData; later pages render only replies
 * through initReplyData. Each post body runs through dealImgStr, dealPStr, dealSpanStr and
 * dealAttachStr, then cleanHtml, before it is joined into markup loaded with the asset folder as
 * base URL. A reply first uploads every path in uploadImageList, gathers the returned ids in
 * imageIdList and, once all have arrived, calls sendReplyRequest with the formhash that onResume
 * refreshes; the favorite state lives in isFavorited, shared by the detail, favorite and popup
 * code.
 */
package com.syvafen.znj.ui.forum;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalConstant;
import com.syvafen.znj.logic.model.ImageItem;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.ImageResp;
import com.syvafen.znj.logic.upload.FileUploadManager;
import com.syvafen.znj.ui.forum.adapter.ThreadContentPageAdapter;
import com.syvafen.znj.ui.forum.image.ImagesLocalActivity;
import com.syvafen.znj.ui.forum.item.ForumAttachmentItem;
import com.syvafen.znj.ui.forum.item.ForumPostItem;
import com.syvafen.znj.ui.forum.my.message.ForumMyMessageInfoActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.forum.response.FormHashResp;
import com.syvafen.znj.ui.forum.response.ForumPostDetailResp;
import com.syvafen.znj.ui.forum.response.ForumReplyResp;
import com.syvafen.znj.ui.home.SearchMenuActivity;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.photo.Photoutil;
import com.syvafen.znj.ui.userinfo.UserInfoUtil;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.ForumFaceUtil;
import com.syvafen.znj.util.ListUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.TimeUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.BrowserLinkWebViewClient;
import com.syvafen.znj.widget.NetHandler;
import com.syvafen.znj.widget.TopRightPopupWindow;
import com.syvafen.znj.widget.TopSharePopupWindow;
import com.syvafen.znj.widget.UploadPicturePopupWindow;
import com.syvafen.znj.wxapi.WXEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Safelist;

/**
 * mContext, sendCommentEditText, url, shareContent, showToast and the keyboard helpers are used
 * here but not declared in this class, so they come from WXEntryActivity or its ancestors.
 * getActivityLayout, getBundle, initViews, bindListener and initAdapter are overrides that this
 * class never calls itself. onCreate expects initViews to have run inside super.onCreate, because
 * faceViewPager, sendCommentEditText and pictureGridView are assigned only there.
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled"})
public class ForumDetailWebViewActivity extends WXEntryActivity implements View.OnClickListener{
	
	/**Web显示框*/
	private WebView mWebView;
	// Labels for the query-way popup, in the same order as the one_view, two_view and three_view
	// ids in selectPopWindowOnClick. Picking one only changes queryWayTextView; sendRequest does
	// not read it.
	private static final String[] QUERY_WAY_ARRAY = new String[]{"全部", "倒叙", "楼主"};
	private View leftView ,queryWayLayout;
	private RelativeLayout rightLayout;
	// Current page, starting at 1, sent as "page" by sendRequest and bounded by pageCount in the
	// previous and next handlers.
	private int pageNum = 1;
	// Sent to the server as "ppp" and used by showPageView as the divisor that turns allCount into
	// pageCount.
	private int pageSize = 10;
	// Reply count from the response plus one for the opening post; postDetailHandler falls back to
	// 1 when the count does not parse.
	private int allCount = 0;
	// Number of pages derived in showPageView; it caps the next button and sizes the page picker
	// dialog.
	private int pageCount = 1;
	/**查询方式类型*/
	private TopRightPopupWindow typePopupWindow;
	private ArrayList<String> typeList = new ArrayList<String>();
	private TopSharePopupWindow topSharePopupWindow;
	private TextView queryWayTextView;
	// Processed HTML of the opening post's message; it is rebuilt only when that message is
	// non-empty.
	private String contentStr = "";
	// Opening post, taken as element 0 of a page-1 response. getBodyHtml, the single-argument
	// dealAttachStr and the share text all read it, so it must be set before initData builds the
	// page.
	private ForumPostItem forumPostItem;
	// Posts of the page last loaded. Each detail response clears and refills it, and
	// getCommentHtml removes its first element while rendering page 1.
	private ArrayList<ForumPostItem> forumPostItemList = new ArrayList<ForumPostItem>();
	private Button pageButton;
	private Button previousButton;
	private Button nextButton;
	private LinearLayout pageLayout;
	// Forum id from the launching intent; sendRequest sends it only when non-empty.
	private String fid = "";
	// Favorite state of the thread: "0" or empty means not favorited, any other value is the favid
	// that sendDeleteCollectRequest sends to remove it.
	private String isFavorited = "0";
	private ImageView collectImageView;
	private TextView collectTextView;
	// Thread id from the launching intent, used by the detail, favorite, reply and share requests.
	private String tid = "";
	
	/**表情*/
	private ImageView page0,page1, page2;
	private View faceView;
	private ViewPager faceViewPager;
	private ImageView faceBt;
	private ImageView camaraBt;
	private LinearLayout pictureGridView;
	/**拍照存储路径*/
	private static File picFile;

	// file URI of picFile, passed to the camera as EXTRA_OUTPUT and later handed to
	// CompressPhotoActivity.
	private static Uri picFileUri;
	// Path returned by CompressPhotoActivity for the latest picture; sendPictureRequest uploads
	// this single path.
	private String picPath = "";
	// Request code for the camera intent; onActivityResult also uses 1000 for the compress step.
	private static final int CAMERA = 1;
	private static final String TYPE_PHOTO="image/*";
	private static final int SELECT_PHOTO = 3;
	/**发表后返回的图片*/
	private String imageId = "";
	// Set once a compressed picture has been added. The camera button then shows the thumbnail
	// grid instead of the empty picker layout; a successful reply sets it back to false.
	private boolean isShowPicture = false;
	private View selectImageLayout;
	private View uploadImageLayout;
	private View uploadImageView;
	// Server image ids collected by uploadPictureHandler; the send button clears it before each
	// batch so the count matches that batch only.
	private ArrayList<String> imageIdList = new ArrayList<String>();
	private ArrayList<String> imagePathList = new ArrayList<String>();
	// Local paths of the pictures chosen for the next reply, at most nine since initPhotoAdapter
	// creates nine slots. Slot i of pictureGridView shows entry i.
	private ArrayList<String> uploadImageList = new ArrayList<String>();
	
	// Any message to this handler starts a single-file upload of picPath through
	// sendPictureRequest.
	private Handler delayHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			sendPictureRequest();
		};
	};
	
	// Shows the keyboard and focuses the comment box, for callers that post to it after a delay.
	private Handler delayReplyHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//强制显示键盘
            showSoftInputFromWindow();
            sendCommentEditText.requestFocus();
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler collectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch(msg.what){
			case 500:	//网络错误
				//获取数据失败
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:	//网络超时
				//获取数据失败
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:	//业务错误
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:	//业务成功
				if(msg.obj != null && msg.obj instanceof ForumReplyResp){
					ForumReplyResp resp = (ForumReplyResp) msg.obj;
					if("200".equals(resp.getError())){
						ForumPostItem forumPostItem = resp.forumPostItem;
						// Success needs both error "200" and a favid that is neither empty nor
						// "0". That favid becomes isFavorited, so the next tap on the favorite
						// item sends a delete.
						if(null != forumPostItem && !StringUtil.isEmpty(forumPostItem.favid) && !"0".equals(forumPostItem.favid)){
							showToast("收藏成功");
							isFavorited = forumPostItem.favid;
						}else{
							showToast("收藏失败");
						}
					}else{
						showToast(resp.getMsg());
					}
				}
				break;
			case 2:	//输入版回复
                //强制显示键盘
				showSoftInputFromWindow();
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler deleteCollectHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch(msg.what){
			case 500:	//网络错误
				//获取数据失败
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:	//网络超时
				//获取数据失败
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:	//业务错误
				Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 1000:	//业务成功
				if(msg.obj != null && msg.obj instanceof CommonResp){
					CommonResp resp = (CommonResp) msg.obj;
					if(resp.getError().equals("200")){
						showToast("取消收藏成功");
						collectTextView.setText("添加收藏");
						isFavorited = "0";
					}else{
						showToast(resp.getMsg());
					}
				}
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler uploadPictureHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UploadItem.UPLOAD_SUCCESS:		//上传完成
				String rspJson = (String) msg.obj;
				if(StringUtil.isEmpty(rspJson)){
					ProgressUtil.dismissProgressDialog();
					showToast("图片上传失败");
					return;
				}
				Object object  = null;
				try {
					Gson gson = new Gson();
					object =  gson.fromJson(rspJson, ImageResp.class);
				} catch (Exception e) {
				}
				if(object!=null && object instanceof ImageResp){
					ImageResp resp = (ImageResp) object;
					if(resp != null){
						if(resp.getError().equals("200")){
							ImageItem item = resp.getImageItem();
							if(item != null){
								//发送评论
								imageIdList.add(item.getImageid());
								// The reply is sent only when the count of ids equals the count of
								// pictures queued. With three pictures, the first two successes
								// only add ids and the third makes the sizes 3 and 3, which reads
								// the comment box and posts it. Ids are appended in the order
								// responses arrive.
								if(imageIdList.size() == uploadImageList.size()){
									ProgressUtil.dismissProgressDialog();
									String commentContent = sendCommentEditText.getText().toString().trim();
									ProgressUtil.showProgressDialog(mContext, "正在发表回复...");
									sendReplyRequest(commentContent);
								}
							}
						}else{
							ProgressUtil.dismissProgressDialog();
							showToast("图片上传失败");
						}
					}
				}else{
					ProgressUtil.dismissProgressDialog();
					showToast("图片上传失败");
				}
				break;
			case 500://系统错误
				ProgressUtil.dismissProgressDialog();
				// isUploadCancel is reset to false when uploads start; the toast is skipped when
				// it was set to true after that.
				if(!ProgressUtil.isUploadCancel){
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				}
				break;
			case 502://网络超时或错误
				ProgressUtil.dismissProgressDialog();
				if(!ProgressUtil.isUploadCancel){
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	
	/**
	 * 图片
	 */
	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The popup is dismissed before the chosen action starts the camera or the picker.
			uploadPicturePopupWindow.dismissWindow();
			switch (view.getId()) {
			case R.id.camara_picture:
				cameraImage();
				break;
			case R.id.select_picture:
				//选择图片
				selectPhoto();
				break;
			default:
				break;
			}
			
		}
	};
	/***
	 * 上传图片的弹出框
	 */
	private UploadPicturePopupWindow uploadPicturePopupWindow;
	
	
	/** 分享 */
	private View.OnClickListener topSharePopWindowOnClick = new View.OnClickListener() {
		// Handles every item of the share popup. shareContent is filled from the thread title
		// before the switch, so each branch below sees it once the opening post has loaded.
		@Override
		public void onClick(View view) {
			topSharePopupWindow.dismissWindow();
			if(forumPostItem != null){
				shareContent = getString(R.string.share_forum_content, forumPostItem.title);
			}
			switch (view.getId()) {
			case R.id.share_home_layout:
				//我的
				Intent intent = new Intent();
				UserInfoUtil.gotoUserHomeActivity(mContext);
				break;
			case R.id.share_search_layout:
				//搜索
				intent = new Intent(mContext, SearchMenuActivity.class);
				intent.putExtra("position", 3);
				startActivity(intent);
				break;
			case R.id.share_comment_layout:
				//评论
				UserInfoUtil.toHomeActivity(mContext);
				break;
			case R.id.share_fav_layout:
				//收藏
				if(LoginUtil.isLogin(mContext, true)){
					// Same test as initPopupWindowView: a non-empty favid other than "0" means the
					// thread is already a favorite, so the tap removes it.
					if(!StringUtil.isEmpty(isFavorited) && !"0".equals(isFavorited)){
						sendDeleteCollectRequest();
					}else{
						sendCollectRequest();
					}
				}
				break;
			case R.id.share_weixin_haoyou_layout:
				//微信好友
				url = GlobalConstant.FORUM_PART1_URL + tid + GlobalConstant.FORUM_PART2_URL;
				shareToWeixin(0);
				break;
			case R.id.share_weixin_pengyou_layout:
				//微信朋友圈
				url = GlobalConstant.FORUM_PART1_URL + tid + GlobalConstant.FORUM_PART2_URL;
				shareToWeixin(1);
				break;
			default:
				break;
			}

		}
	};
	

	/**选择种类*/
	private View.OnClickListener selectPopWindowOnClick = new View.OnClickListener(){
		// Updates the query-way label from the tapped row; the array index matches the order of
		// the three rows.
		@Override
		public void onClick(View view) {
			typePopupWindow.dismissWindow();
			switch (view.getId()) {
			case R.id.one_view:
				queryWayTextView.setText(QUERY_WAY_ARRAY[0]);
				break;
			case R.id.two_view:
				queryWayTextView.setText(QUERY_WAY_ARRAY[1]);
				break;
			case R.id.three_view:
				queryWayTextView.setText(QUERY_WAY_ARRAY[2]);
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler replyHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler postDetailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch(msg.what){
			case 500:	//网络错误
				//获取数据失败
				Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			case 2000:	//网络超时
				//获取数据失败
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				break;
			case -1:	//业务错误
				showToast("抱歉，指定的主题不存在或已被删除或正在被审核");
				break;
			case 1000:	//业务成功
				if(msg.obj != null && msg.obj instanceof ForumPostDetailResp){
					ForumPostDetailResp resp = (ForumPostDetailResp) msg.obj;
					isFavorited = resp.isFavorited;
					ArrayList<ForumPostItem> list = resp.forumPostItemList;
					forumPostItemList.clear();
					if(!ListUtil.isEmpty(list)){
						try {
							// allCount counts the opening post as well: a reply count of "23"
							// gives 24. A value that does not parse gives 1, which showPageView
							// treats as a single page.
							allCount = Integer.valueOf(resp.allCount) +1;
						} catch (Exception e) {
							allCount = 1;
						}
						forumPostItemList.addAll(list);
						if(pageNum == 1){
							// On page 1 the first post is the opening post; initData renders it,
							// then getCommentHtml drops it from forumPostItemList and renders the
							// rest as replies.
							forumPostItem = forumPostItemList.get(0);
							initData();
						}else{
							initReplyData(forumPostItemList);
						}
						showPageView();
					}else{
						Toast.makeText(mContext, R.string.no_data, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler hashHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			switch(msg.what){
			case 1000:	//业务成功
				if(msg.obj != null && msg.obj instanceof FormHashResp){
					FormHashResp resp = (FormHashResp) msg.obj;
					String formhash = resp.formhash;
					if(!StringUtil.isEmpty(formhash)){
						SharedPreferencesUtil.saveSharedPreferences(mContext,
								"sp_key_login_hash", formhash);
						ZNJApplication.getInstance().formhash = formhash;
					}
				}
				break;
			}
		}
	};

	// Reply result handler. handleMessage closes the progress dialog before passing the message on
	// to NetHandler.
	private NetHandler sendReplyHandler = new NetHandler(this) {

		public void handleMessage(Message msg) {
			ProgressUtil.dismissProgressDialog();
			super.handleMessage(msg);
		};

		@Override
		public void onSuccess(Message msg) {
			if(msg.obj != null && msg.obj instanceof ForumReplyResp){
				ForumReplyResp resp = (ForumReplyResp) msg.obj;
				ForumPostItem forumPostItem = resp.forumPostItem;
				if(forumPostItem != null){
					String pid = forumPostItem.pid;
					// An empty pid or "0" means the server created no post, even though the
					// response arrived.
					if(StringUtil.isEmpty(pid) || "0".equals(pid)){
						showToast("回复失败");
						return;
					}else{
						showToast("回复成功");
					}
					// After a reply the comment box and the picture state are reset and the
					// current page is requested again, so the new reply shows up if it falls on
					// that page.
					reSetEditText();
                    //清空图片
                    isShowPicture = false;
                    imageIdList.clear();
                    uploadImageList.clear();
                    uploadImageLayout.setVisibility(View.GONE);
                    ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
					sendRequest();
				}
			}
		}

		@Override
		public void onFailed(String errCode, String errMsg, Message msg) {
			showToast(errMsg);
		}
	};
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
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
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		sendRequest();
		initTypeList();
		ForumFaceUtil.initFaceViewPager(this, faceViewPager, sendCommentEditText, new GuidePageChangeListener());
		initPhotoAdapter();
	}
	/**
	 * 动态添加ImageView 
	 */
	private void initPhotoAdapter(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dpToPixel(mContext, 90), LinearLayout.LayoutParams.MATCH_PARENT);
		//九张图片
		for(int i = 0; i < 9; i++){
			final ImageView child = new ImageView(mContext);
			// Each child receives the same LayoutParams object; the width is in dp converted to
			// pixels, while the 4 margins are raw pixels.
			params.setMargins(4, 0, 4, 0);
			child.setScaleType(ImageView.ScaleType.FIT_XY);
			child.setLayoutParams(params);
			child.setTag(i);
			child.setImageResource(R.drawable.lhyz_default_square);
			pictureGridView.addView(child);
			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int index = (Integer) child.getTag();
					// Slots beyond the current picture count still show the placeholder and do
					// nothing when tapped.
					if(index < uploadImageList.size()){
						String path = uploadImageList.get(index);
						if(!StringUtil.isEmpty(path)){
							File file = new File(path);
							if(file != null && file.exists()){
								Intent intent = new Intent(mContext, ImagesLocalActivity.class);
								intent.putExtra("isDelete", true);
								intent.putExtra("index", index);
								intent.putExtra("imageUrlList", uploadImageList);
								startActivityForResult(intent, 0);
							}
						}
					}
				}
			});
		}
	}

	/***
	 * 显示或隐藏分页页面
	 */
	protected void showPageView() {

		if(allCount > 0 && allCount <= pageSize){
			allCount = 1;
		}else{
			if(allCount%pageSize == 0){
				pageCount = allCount/pageSize;
			}else{
				pageCount = (allCount/pageSize) + 1;
			}
		}
		if(allCount <= pageSize){
			pageLayout.setVisibility(View.INVISIBLE);
		}else{
			pageLayout.setVisibility(View.VISIBLE);
		}
		// Page 1 disables previous and the last page disables next; for pages in between, the
		// button states set by the click handlers or the page dialog stay as they are.
		if(pageNum == 1){
			previousButton.setEnabled(false);
			nextButton.setEnabled(true);
			previousButton.setTextColor(getResources().getColor(R.color.ysh_content_a7a7a7_color));
			nextButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			pageButton.setText("第" + 1 +"页");
		}else if(pageNum == pageCount){
			previousButton.setEnabled(true);
			nextButton.setEnabled(false);
			previousButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
			nextButton.setTextColor(getResources().getColor(R.color.ysh_content_a7a7a7_color));
			pageButton.setText("第" + pageCount +"页");

		}
		// Overrides the text set in the branches above, so the button always shows pageNum.
		pageButton.setText("第" + pageNum +"页");
	}

	// Fetches a fresh formhash on every resume, so sendReplyRequest uses the most recent value.
	@Override
	protected void onResume() {
		super.onResume();
		sendFormHashRequest();
	}

	// Copies the three query-way labels into the list that TopRightPopupWindow displays. It runs
	// once from onCreate, so the list does not grow.
	private void initTypeList(){
		for(int i = 0; i < QUERY_WAY_ARRAY.length; i++){
			typeList.add(QUERY_WAY_ARRAY[i]);
		}
	}

	// GET request whose FormHashResp is handled by hashHandler.
	protected void sendFormHashRequest() {
		ForumHttpRequestUtil.sendHttpGetRequest(mContext, 
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=getformhash",
				FormHashResp.class, hashHandler);
	}
	
	// Adds the thread to the user's favorites, sending the user id and tid as "id". The
	// ForumReplyResp goes to collectHandler, whose favid result becomes isFavorited.
	private void sendCollectRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("id", tid);

		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=favthread",
				paramHashMap, ForumReplyResp.class, collectHandler);
	}
	
	// Removes a favorite by the favid kept in isFavorited, so it only works once a favorite
	// response or the detail response has set that value.
	private void sendDeleteCollectRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("favid", isFavorited);
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		
		ProgressUtil.showProgressDialog(mContext, getString(R.string.loading));
		
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=deletefav",
				paramHashMap, CommonResp.class, deleteCollectHandler);
	}
	
	// Builds the page-1 document from the opening post: the title block from getBodyHtml, the
	// message body, image attachments and then the replies from getCommentHtml. The base URL is
	// the asset folder, so relative sources like images/ysh_default_user_pic.png load from bundled
	// assets. Any exception while building the page is swallowed and the WebView keeps its
	// previous content.
	private void initData(){
		if(forumPostItem != null){
			String content = forumPostItem.message;
			if(!StringUtil.isEmpty(content)){
				// Order matters: dealImgStr runs first so every image source is absolute before
				// cleanHtml, and dealAttachStr runs last on the opening post's own attachment
				// list.
				content = StringUtil.unicode2String(content);
				contentStr = dealImgStr(content);
				contentStr = dealPStr(contentStr);
				contentStr = dealSpanStr(contentStr);
				contentStr = dealAttachStr(contentStr);
			}
			try{
				// showAttachInfo appends image attachments to this empty buffer and returns it,
				// and the buffer is then joined into the page string.
				StringBuffer attachInfoHtmlBuffer = new StringBuffer("");
				mWebView.loadDataWithBaseURL("file:///android_asset/", 
						//header 
						getHeadHtml() + 
						//body
						"<body style=\"padding:0;margin:0;\">" + 
						"<div style=\"padding-left:10px;padding-right:10px;color:#f5f5f5;\">" + 
						//主题
						getBodyHtml() + 
						//分享内容
						"<div style=\"color:#585858;font-size:14px;padding-top:5px;padding-left:2px;line-height:30px;word-break:break-all;\">" + cleanHtml(contentStr) + "</div>" + 
						//图片附件
						showAttachInfo(attachInfoHtmlBuffer, forumPostItem) +
						"</div>" + 
						//评论
						getCommentHtml(forumPostItemList) + 
						"</body>" + 
						"</html>", 
						"text/html", "UTF-8", "");
			}catch(Exception e){
			}
		}
	}
	
	// Loads a page after the first: only the script head and the replies, with no title block. All
	// posts in the list are rendered, since on these pages the first item is not the opening post.
	private void initReplyData(ArrayList<ForumPostItem> postItemList){
		try{
			mWebView.loadDataWithBaseURL("file:///android_asset/", 
					//header 
					getHeadHtml() + 
					//body
					"<body style=\"padding:0;margin:0;\">" + 
					//评论
					getNextPageCommentHtml(postItemList) + 
					"</body>" + 
					"</html>", 
					"text/html", "UTF-8", "");
		}catch(Exception e){
		}
	}
	
	/**
	 * 获取评论内容
	 * @return Html页面
	 */
	private String getNextPageCommentHtml(ArrayList<ForumPostItem> list){
		StringBuffer bodyHtmlBuffer = new StringBuffer("");
		if(!ListUtil.isEmpty(list)){
			for(int i = 0; i < list.size(); i++){
				ForumPostItem postItem = list.get(i);
				if(postItem != null){
					//名字
					String username = Util.gethidePhoneMiddle(postItem.publishPeople);
					//头像
					String imageUrl = postItem.headImageUrl;
					//时间
					String date = TimeUtil.formatPHPTime(postItem.replyTime);
					//评论的内容
					String content = StringUtil.unicode2String(postItem
							.message);
					// The same cleaning chain as the opening post, except that attachments are
					// matched against this reply's own attachment list.
					content = dealImgStr(content);
					content = dealPStr(content);
					content = dealSpanStr(content);
					content = dealAttachStr(content, postItem);
					
					bodyHtmlBuffer.append("<div style=\"height:40px;margin-left:10px;margin-right:10px;\">");
					// authorid and the name sit inside double-quoted JS strings within a
					// single-quoted onclick attribute, so escapeJsArg escapes them for both
					// layers.
					bodyHtmlBuffer.append("<img onClick='userInfo(\""+ escapeJsArg(postItem.authorid) +"\",\"" + escapeJsArg(postItem.publishPeople) + "\")' style=\"width:50px;height:50px;border-radius:25px;float:left;margin-top:5px\" src=\"");
					if(!StringUtil.isEmpty(imageUrl)){
						bodyHtmlBuffer.append(escapeHtml(imageUrl));
					}else{
						// Replies without an avatar URL fall back to the default picture in the
						// assets folder, which resolves because of the base URL passed to
						// loadDataWithBaseURL.
						bodyHtmlBuffer.append("images/ysh_default_user_pic.png");
					}
					bodyHtmlBuffer.append("\"/>");
					bodyHtmlBuffer.append("<div style=\"height:30px;float:left;\">");
					bodyHtmlBuffer.append("<div style=\"height:25px;text-align:left;line-height:25px;padding-left:10px;padding-right:5px;padding-top:5px;color:#878787;font-size:13px;\">");
					bodyHtmlBuffer.append(escapeHtml(Util.subStringBigen8(username)));
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("<div style=\"height:30px;float:right;\">");
					bodyHtmlBuffer.append("<div style=\"height:25px;text-align:right;line-height:25px;padding-left:5px;padding-right:5px;padding-top:5px;color:#878787;font-size:13px;\">");
					bodyHtmlBuffer.append(date);
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");
					
					//评论内容
					bodyHtmlBuffer.append("<div style=\"margin-left:10px; min-height:20px;margin-right:10px;margin-top:10px;color:#3c3c3c;font-size:14px;word-break:break-all;\">");
					if(!StringUtil.isEmpty(content)){
						// Runs dealImgStr again on content it has already rewritten. An image it
						// produced matches the same pattern, its src is already absolute, and it
						// is rebuilt the same way.
						content = dealImgStr(content);
						bodyHtmlBuffer.append(cleanHtml(content));
					}
					bodyHtmlBuffer = showAttachInfo(bodyHtmlBuffer, postItem);
					bodyHtmlBuffer.append("</div>");
					
					bodyHtmlBuffer.append("<div style=\"width:100%;text-align:center;margin-top:10px;margin-bottom:5px;\">");
					bodyHtmlBuffer.append("<img style=\"max-width:100%;height:1px;\" src=\"images/news_detail_divider_line.png\"/>");
					bodyHtmlBuffer.append("</div>");
				}
			}
		}
		return bodyHtmlBuffer.toString();
	}
	
	/**
	 * <p style="color：red"> 
	 * @param imgStr
	 * @return
	 */
	private String dealPStr(String imgStr){
		if(!StringUtil.isEmpty(imgStr) && imgStr.contains("<p")){
			HashMap<String, String> map = new HashMap<String, String>();
			//获取<p
			String regex="<p(.+?)>";
			Pattern p = Pattern.compile(regex); 
			Matcher m = p.matcher(imgStr); 
			while (m.find()) { 
				String s = m.group();
				regex = "style=\"(.+?)\"";
				Pattern p1 = Pattern.compile(regex); 
				Matcher m1 = p1.matcher(s);
				while (m1.find()) { 
					String replaceStr = "<p >";
					if(!TextUtils.isEmpty(s) && s.contains("<p><img")){
						continue;
					}else{
						map.put(s, replaceStr);
					}
				}
			}
			
			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
		}
		return imgStr;
	}

	/**
	 * <span style="color：red"> 
	 * @param imgStr
	 * @return
	 */
	private String dealSpanStr(String imgStr){
		if(!StringUtil.isEmpty(imgStr) && imgStr.contains("<span")){
			HashMap<String, String> map = new HashMap<String, String>();
			//获取<span
			String regex="<span(.+?)>";
			Pattern p = Pattern.compile(regex); 
			Matcher m = p.matcher(imgStr); 
			while (m.find()) { 
				String s = m.group();
				regex = "style=\"(.+?)\"";
				Pattern p1 = Pattern.compile(regex); 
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
		}
		return imgStr;
	}
	
	/**
	 * <img width>
	 * @param imgStr
	 * @return
	 */
	private String dealImgStr(String imgStr){
		if(!StringUtil.isEmpty(imgStr) && imgStr.contains("<img")){
			HashMap<String, String> map = new HashMap<String, String>();
			//获取<img
			String regex="<[Ii]mg(.+?)/>";
			Pattern p = Pattern.compile(regex); 
			Matcher m = p.matcher(imgStr); 
			while (m.find()) { 
				String s = m.group();
				regex = "[Ss]rc=\"(.+?)\"";
				Pattern p1 = Pattern.compile(regex); 
				Matcher m1 = p1.matcher(s);
				while (m1.find()) { 
					String src = m1.group();
					if(!StringUtil.isEmpty(src)){
						// Splitting src="x" on the quote gives ["src=", "x"], so parts[1] is the
						// bare URL; if a quote is missing the index fails, the catch leaves src
						// unchanged, and the tag is still rebuilt.
						String[] parts = src.split("\"");
						try{
							String srcStr = parts[1];
							if(!srcStr.startsWith("http://") && !srcStr.startsWith("https://")){
								srcStr = "http://bbs.forum.example/" + srcStr;
							}
							src = src.replace(parts[1], srcStr);
						}catch(Exception e){
						}
						String replaceStr = "<img style=\"max-width:100%;\" " + 
								src + "/>";
						// If a tag carries several src attributes, each one overwrites the map
						// entry, so the last one wins.
						map.put(s, replaceStr);
					}
				}
			}
			
			Set<String> set = map.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
                String key = iter.next();
                imgStr = imgStr.replace(key, map.get(key));
            }
		}
		return imgStr;
	}
	
	// Replaces [attach]id[/attach] markers in the opening post with a block image whose aid
	// matches the id, using forumPostItem's attachment list. Markers with no matching aid are
	// removed, and once the post has attachments every "<br />" in the text is removed too.
	// Without attachments the markers are left in the text.
	private String dealAttachStr(String attachStr){
		if(!StringUtil.isEmpty(attachStr) && attachStr.contains("[attach]")){
			List<ForumAttachmentItem> attachmentModelList = forumPostItem.attachmentItemList;
			if(!ListUtil.isEmpty(attachmentModelList)){
				List<ForumAttachmentItem> attachModels = new ArrayList<ForumAttachmentItem>();
				Map<String, String> attachMap = new HashMap<String, String>();
				String regex = "\\[attach\\][0-9]*\\[/attach\\]";

				Pattern pat = Pattern.compile(regex);
				Matcher matcher = pat.matcher(attachStr);
				while (matcher.find()) {
					String temp = attachStr.substring(matcher.start(),
							matcher.end());
					// Stripping both markers leaves the numeric id: [attach]42[/attach] gives
					// "42", which is compared with each attachment's aid.
					String attachId = temp.replace("[attach]", "").replace("[/attach]", "");
					for (ForumAttachmentItem attachmentModel : attachmentModelList) {
						if (!StringUtil.isEmpty(attachmentModel.aid) && attachmentModel.aid.equals(attachId)) {
							String url = attachmentModel.attachUrl;
							if (!StringUtil.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://bbs.forum.example/" + url;
							}
							String attach = "<div style=\"margin-top:15px;\"><img style=\"max-width:100%;\" src=\"" + url + "\"/></div>";
							attachMap.put(temp, attach);
							attachModels.add(attachmentModel);
						}
					}
				}

				Iterator<String> iter = attachMap.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = attachMap.get(key);
					attachStr = attachStr.replace(key, value);
				}
				if(attachStr.contains("[attach]")){
					attachStr = attachStr.replaceAll(regex, "");
				}
				attachStr = attachStr.replaceAll("<br />", "");
			}
		}
		return attachStr;
	}

	// Same replacement as the single-argument version, but it reads the attachments of the post
	// passed in, so each reply resolves its markers against its own list.
	private String dealAttachStr(String attachStr, ForumPostItem forumPostItem){
		if(!StringUtil.isEmpty(attachStr) && attachStr.contains("[attach]")){
			List<ForumAttachmentItem> attachmentModelList = forumPostItem.attachmentItemList;
			if(!ListUtil.isEmpty(attachmentModelList)){
				List<ForumAttachmentItem> attachModels = new ArrayList<ForumAttachmentItem>();
				Map<String, String> attachMap = new HashMap<String, String>();
				String regex = "\\[attach\\][0-9]*\\[/attach\\]";

				Pattern pat = Pattern.compile(regex);
				Matcher matcher = pat.matcher(attachStr);
				while (matcher.find()) {
					String temp = attachStr.substring(matcher.start(),
							matcher.end());
					String attachId = temp.replace("[attach]", "").replace("[/attach]", "");
					for (ForumAttachmentItem attachmentModel : attachmentModelList) {
						if (!StringUtil.isEmpty(attachmentModel.aid) && attachmentModel.aid.equals(attachId)) {
							String url = attachmentModel.attachUrl;
							if (!StringUtil.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
								url = "http://bbs.forum.example/" + url;
							}
							String attach = "<div style=\"margin-top:15px;\"><img style=\"max-width:100%;\" src=\"" + url + "\"/></div>";
							attachMap.put(temp, attach);
							attachModels.add(attachmentModel);
						}
					}
				}

				Iterator<String> iter = attachMap.keySet().iterator();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = attachMap.get(key);
					attachStr = attachStr.replace(key, value);
				}
				if(attachStr.contains("[attach]")){
					attachStr = attachStr.replaceAll(regex, "");
				}
				attachStr = attachStr.replaceAll("<br />", "");
			}
		}
		return attachStr;
	}
	
	/**
	 * 获取html头部分
	 * @return
	 */
	private String getHeadHtml(){
		StringBuffer bodyHtmlBuffer = new StringBuffer();
		bodyHtmlBuffer.append("<html>");
		bodyHtmlBuffer.append("<head>");
		bodyHtmlBuffer.append("<meta charset=\"utf-8\" />");
		bodyHtmlBuffer.append("<script>");
		bodyHtmlBuffer.append("function reply(obj){var position = obj; window.JS.reply(position);}");
		bodyHtmlBuffer.append("function userInfo(obj1,obj2){var userid = obj1; var username = obj2;window.JS.userInfo(userid,username);}");
		bodyHtmlBuffer.append("function commentList(){ window.JS.commentList();}");
		bodyHtmlBuffer.append("</script>");
		bodyHtmlBuffer.append("</head>");
		return bodyHtmlBuffer.toString();
	}
	/**
	 * 获取题目头部内容
	 * @return
	 */
	private String getBodyHtml(){		
		StringBuffer bodyHtmlBuffer=new StringBuffer();
		//名字
		String username = Util.gethidePhoneMiddle(forumPostItem.publishPeople);
		//头像
		String imageUrl = forumPostItem.headImageUrl;
		//时间
		String date = TimeUtil.formatTime(forumPostItem.date);
		//标题
		String content = StringUtil.unicode2String(forumPostItem.title);
		
		bodyHtmlBuffer.append("<div style=\"height:40px;margin-left:10px;margin-right:10px;\">");
		bodyHtmlBuffer.append("<img onClick='userInfo(\""+ escapeJsArg(forumPostItem.authorid) +"\",\"" + escapeJsArg(forumPostItem.publishPeople) + "\")' style=\"width:50px;height:50px;border-radius:25px;float:left;margin-top:5px\" src=\"");
		if(!StringUtil.isEmpty(imageUrl)){
			bodyHtmlBuffer.append(escapeHtml(imageUrl));
		}else{
			bodyHtmlBuffer.append("images/ysh_default_user_pic.png");
		}
		bodyHtmlBuffer.append("\"/>");
		
		bodyHtmlBuffer.append("<div style=\"height:30px;float:left;\">");
		bodyHtmlBuffer.append("<div style=\"height:25px;text-align:left;line-height:25px;padding-left:10px;padding-right:5px;padding-top:5px;color:#878787;font-size:13px;\">");
		bodyHtmlBuffer.append(escapeHtml(Util.subStringBigen8(username)));
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		
		bodyHtmlBuffer.append("<div style=\"height:30px;float:right;\">");
		bodyHtmlBuffer.append("<div style=\"height:25px;text-align:right;line-height:25px;padding-left:5px;padding-right:5px;padding-top:5px;color:#878787;font-size:13px;\">");
		bodyHtmlBuffer.append(date);
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("</div>");
		bodyHtmlBuffer.append("<div style=\"margin-left:10px;margin-right:10px;color:#3c3c3c;font-size:14px;word-break:break-all;\">");
		bodyHtmlBuffer.append(escapeHtml(content));
		bodyHtmlBuffer.append("</div>");
		
		return bodyHtmlBuffer.toString();
	}
	
	/**附件图片*/
	private StringBuffer showAttachInfo(StringBuffer bodyHtmlBuffer, ForumPostItem forumPostItem){
		if(!ListUtil.isEmpty(forumPostItem.attachmentItemList)){
			for(int i = 0, size = forumPostItem.attachmentItemList.size(); i < size; i++){
				String isImage = forumPostItem.attachmentItemList.get(i).isImage;
				String attachUrl = forumPostItem.attachmentItemList.get(i).attachUrl;
				if(!StringUtil.isEmpty(attachUrl) && !attachUrl.startsWith("http://") && !attachUrl.startsWith("https://")){
					attachUrl = "http://bbs.forum.example/" + attachUrl;
				}
				if("-1".equals(isImage)){
					bodyHtmlBuffer.append("<div style=\"width:100%;margin-top:10px;text-align:center;\">");
					bodyHtmlBuffer.append("<img style=\"max-width:100%;\" src=\"");
					bodyHtmlBuffer.append(attachUrl);
					bodyHtmlBuffer.append("\"/>");
					bodyHtmlBuffer.append("</div>");
				}
			}
		}
		return bodyHtmlBuffer;
	}
	
	/**文本转为html*/
	private String escapeHtml(String value){
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**帖子正文html只留排版用的标签和属性，去掉脚本和事件属性*/
	private String cleanHtml(String value){
		return Jsoup.clean(value, "", Safelist.relaxed().addAttributes(":all", "style"),
				new Document.OutputSettings().prettyPrint(false));
	}
	
	/**文本转为html属性中的js字符串*/
	private String escapeJsArg(String value){
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder(str.length());
		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
			switch(c){
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// Angle brackets and ampersands become JS unicode escapes, so the string keeps its
			// meaning but no raw markup character is left for the HTML layer.
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			case '&': sb.append("\\u0026"); break;
			// U+2028 and U+2029 act as line terminators for older JavaScript parsers, so a raw one
			// would end the string literal early.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return TextUtils.htmlEncode(sb.toString());
	}
	
	// Object exposed to page scripts as "JS"; only methods annotated with JavascriptInterface can
	// be called from the page. These calls come in on a WebView background thread rather than the
	// main thread, and this method only starts an activity.
	public class WebviewUtil {
		@JavascriptInterface
		public void userInfo(final String uid, final String username) {
			if(LoginUtil.isLogin(mContext, true)){
				// Tapping one's own avatar does nothing; anyone else's opens a message screen
				// addressed to that uid, with the name as title. A user who is not logged in goes
				// through LoginUtil instead.
				if(!ZNJApplication.getInstance().uid.equals(uid)){
					Intent intent = new Intent(mContext, ForumMyMessageInfoActivity.class);
					intent.putExtra("title", username);
					intent.putExtra("touid", uid);
					startActivity(intent);
				}
			}
		}
	}
	@Override
	public void initViews() {
		leftView = findViewById(R.id.common_title_left);
		rightLayout = (RelativeLayout) findViewById(R.id.common_title_right);
		queryWayLayout = findViewById(R.id.common_title_query_way_layout);
		queryWayTextView = (TextView) findViewById(R.id.common_title_query_way_textview);
		mWebView = (WebView) findViewById(R.id.forum_detail_webview);
		//清除缓存
		mWebView.clearCache(true);
		//启动javascript支持
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(new WebviewUtil(), "JS");
		pageLayout = (LinearLayout) findViewById(R.id.page_view);
		previousButton = (Button) findViewById(R.id.previous_button);
		nextButton = (Button) findViewById(R.id.next_button);
		pageButton = (Button) findViewById(R.id.page_button);
		selectImageLayout = findViewById(R.id.forum_publish_select_image_layout);
		uploadImageLayout = findViewById(R.id.forum_publish_upload_image_layout);
		uploadImageView = findViewById(R.id.forum_publish_upload_image_view);
		pictureGridView = (LinearLayout) findViewById(R.id.ll_forum_upload_pics_layout);
		//表情
		faceBt = (ImageView) findViewById(R.id.send_comment_face_imageview);
		camaraBt = (ImageView) findViewById(R.id.send_comment_camara_imageview);
		initFaceView();
		sendCommentLayout = (LinearLayout) findViewById(R.id.news_detail_send_comment_layout);
		sendCommentEditText = (EditText) findViewById(R.id.news_detail_send_comment_edittext);
		sendCommentButton = (Button) findViewById(R.id.news_detail_send_button);
		mRootView = (LinearLayout) findViewById(R.id.forum_detail_layout);
		sendCommentPeopleLayout = (LinearLayout) findViewById(R.id.send_comment_people_layout);
		sendCommentPeopleEditText = (EditText) findViewById(R.id.send_comment_people_edittext);
		sendCommentPeopleButton = (Button) findViewById(R.id.send_comment_people_button);
	}
	
	private void initFaceView(){
		faceView = findViewById(R.id.face_view);
		faceViewPager = (ViewPager)findViewById(R.id.face_viewpager);
		page0 = (ImageView)findViewById(R.id.page0_select);
		page1 = (ImageView)findViewById(R.id.page1_select);
		page2 = (ImageView)findViewById(R.id.page2_select);
	}
	
	@Override
	public void bindListener() {
		leftView.setOnClickListener(this);
		queryWayLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		pageButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		sendCommentButton.setOnClickListener(this);
		sendCommentPeopleButton.setOnClickListener(this);
		faceBt.setOnClickListener(this);
		camaraBt.setOnClickListener(this);
		uploadImageView.setOnClickListener(this);
		selectImageLayout.setOnClickListener(this);
		editTextListener();

		mRootViewListener();
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {	
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		mWebView.setWebViewClient(new BrowserLinkWebViewClient());
		sendCommentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				faceView.setVisibility(View.GONE);
				selectImageLayout.setVisibility(View.GONE);
				uploadImageLayout.setVisibility(View.GONE);
			}
		});
		
		initPushBackView();
	}

	@Override
	public int getActivityLayout() {
		return R.layout.forum_detail;
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		fid = getIntent().getStringExtra("fid");
		tid = getIntent().getStringExtra("tid");
		// 获取push标识值
		getIntentPushFlagValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left:
			finish();
			break;
		case R.id.common_title_right:
			hideSoftInputFromWindow(sendCommentEditText);
			//弹出框
			topSharePopupWindow = new TopSharePopupWindow(mContext, R.layout.news_detail_share_popwindow, topSharePopWindowOnClick);
			initPopupWindowView();
			topSharePopupWindow.showAsDropDown(findViewById(R.id.common_title_layout));
			break;
		case R.id.common_title_query_way_layout:
			//弹出框
			typePopupWindow = new TopRightPopupWindow(this, R.layout.select_type_popwindow, typeList, selectPopWindowOnClick);
			typePopupWindow.showAsDropDown(findViewById(R.id.common_title_left));
			break;
		case R.id.previous_button:
			if(pageNum >1){
				pageNum--;
				nextButton.setEnabled(true);
				nextButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
				ProgressUtil.showProgressDialog(mContext, "正在加载第" + pageNum + "页内容");
				sendRequest();
			}
			break;
		case R.id.page_button:
			showPageDialog();
			break;
		case R.id.next_button:
			if(pageNum < pageCount){
				pageNum++;
				previousButton.setEnabled(true);
				previousButton.setTextColor(getResources().getColor(R.color.ysh_title_454545_color));
				ProgressUtil.showProgressDialog(mContext, "正在加载第" + pageNum + "页内容");
				sendRequest();
			}
			break;
		case R.id.news_detail_send_button:
			String commentContent = sendCommentEditText.getText().toString().trim();
			if(StringUtil.isEmpty(commentContent)){
				showToast("请输入评论内容");
				return;
			}
			hideSoftInputFromWindow(sendCommentEditText);
			if(LoginUtil.isLogin(mContext, true)){
				// Clearing here restarts the count that uploadPictureHandler compares with
				// uploadImageList, so ids from an earlier failed batch cannot trigger the reply
				// early.
				imageIdList.clear();
				if(!ListUtil.isEmpty(uploadImageList)){
					ProgressUtil.showUploadProgressDialog(this,  getString(R.string.ysh_upload_pic));
					ProgressUtil.isUploadCancel = false;
					for (int i = 0; i < uploadImageList.size(); i++) {
						String path = uploadImageList.get(i);
						UploadItem item = new UploadItem();
						item.handler = uploadPictureHandler;
						item.filePath = new String[]{path};
						item.uploadServer = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=forumupload";
						FileUploadManager.getInstance().addUploadTask(item);
					}
				}else{
					sendReplyRequest(commentContent);
				}
			}
			break;
		case R.id.send_comment_face_imageview:
			//点击键盘隐藏输入法
			hideSoftInputFromWindow(sendCommentEditText);
			selectImageLayout.setVisibility(View.GONE);
			uploadImageLayout.setVisibility(View.GONE);
			if(faceView.getVisibility() == View.VISIBLE){
				faceView.setVisibility(View.GONE);
			}else{
				faceView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.send_comment_camara_imageview:
			//照相
			hideSoftInputFromWindow(sendCommentEditText);
			faceView.setVisibility(View.GONE);
			// Once a picture has been added, the camera button shows the thumbnail grid; until
			// then it shows the empty picker layout.
			if(isShowPicture){
				uploadImageLayout.setVisibility(View.VISIBLE);
			}else{
				selectImageLayout.setVisibility(View.VISIBLE);
				uploadImageLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.forum_publish_select_image_layout:
		case R.id.forum_publish_upload_image_view:
			//弹出框
			uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext, R.layout.upload_picture_popwindow, picturePopWindowOnClick);
			uploadPicturePopupWindow.showWindow(findViewById(R.id.forum_detail_layout));
			break;
		default:
			break;
		}

	}
	
	// Sets the favorite label of the new popup from isFavorited, using the same
	// non-empty-and-not-"0" test as the favorite click. collectImageView is looked up but not
	// changed.
	private void initPopupWindowView(){
		collectImageView = (ImageView) topSharePopupWindow.view.findViewById(R.id.share_fav_imageview);
		collectTextView = (TextView) topSharePopupWindow.view.findViewById(R.id.share_fav_textview);
		if(!StringUtil.isEmpty(isFavorited) && !"0".equals(isFavorited)){
			collectTextView.setText("取消收藏");
		}else{
			collectTextView.setText("添加收藏");
		}
	}
	
	// Lists pageCount pages through ThreadContentPageAdapter. Picking one enables both arrows,
	// sets pageNum to the page number at that list position and reloads; showPageView then
	// disables whichever arrow hits an end.
	private void showPageDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.page_dialog, null);
		ListView pageListView = (ListView) view.findViewById(R.id.page_listview);
		ThreadContentPageAdapter adapter = new ThreadContentPageAdapter(this, pageCount);
		pageListView.setAdapter(adapter);
		final List<Integer> pages = adapter.getPages();
		dialog.setView(view, 0, 0, 0, 0);
		pageListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				previousButton.setEnabled(true);
				nextButton.setEnabled(true);
				int p = pages.get(position);
				pageNum = p;
				ProgressUtil.showProgressDialog(mContext, "正在加载第" + p + "页内容");
				sendRequest();
			}
		});
		dialog.show();
	}
	
	// Posts the reply with the formhash stored by hashHandler. The text is converted with
	// StringUtil.string2Unicode, the counterpart of the unicode2String call used when posts are
	// displayed.
	private void sendReplyRequest(String content){
		ProgressUtil.showProgressDialog(this, "正在发表回复...");
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put("formhash", ZNJApplication.getInstance().formhash);
		reqMap.put("tid", tid);
		reqMap.put("replysubmit", "yes");
		reqMap.put("message", StringUtil.string2Unicode(content));
		String ids = "";
		int size = imageIdList.size();
		// Joins the uploaded ids with commas and no trailing comma: ["a", "b", "c"] gives "a,b,c".
		// An empty list sends an empty string.
		for(int i = 0; i< size; i++){
			String id = imageIdList.get(i);
			if(i < size -1){
				ids = ids + id +",";
			}
			if(i == size -1){
				ids = ids + id;
			}
		}
		reqMap.put("attach_id", ids);

		ForumHttpRequestUtil.sendHttpPostRequest(this,
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=sendreply",
				reqMap, ForumReplyResp.class, sendReplyHandler);
	}
	
	/**
	 * 发送请求
	 */
	private void sendRequest() {
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		if (!StringUtil.isEmpty(fid)) {
			paramHashMap.put("fid", fid);
		}
		if (!StringUtil.isEmpty(tid)) {
			paramHashMap.put("tid", tid);
		}
		paramHashMap.put("ppp", pageSize);
		paramHashMap.put("page", pageNum);
		ForumHttpRequestUtil.sendHttpPostRequest(mContext,
				"http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=viewthread",
				paramHashMap, ForumPostDetailResp.class, postDetailHandler);
	}
	
	/**
	 * 上传图片
	 */
	private void sendPictureRequest() {
		ProgressUtil.showUploadProgressDialog(this, getString(R.string.ysh_upload_pic));
		ProgressUtil.isUploadCancel = false;
		UploadItem item = new UploadItem();
		item.handler = uploadPictureHandler;
		item.filePath = new String[]{picPath};
		item.uploadServer = "http://bbs.forum.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=forumupload";
		FileUploadManager.getInstance().addUploadTask(item);
	}
	
	/**
	 * 获取评论内容
	 * 
	 * @return Html页面
	 */
	private String getCommentHtml(ArrayList<ForumPostItem> list){
		StringBuffer bodyHtmlBuffer = new StringBuffer("");
		if(!ListUtil.isEmpty(list)){
			list.remove(0);
			if(!ListUtil.isEmpty(list)){
				bodyHtmlBuffer.append("<div style=\"width:100%;text-align:center;\">");
				bodyHtmlBuffer.append("<img style=\"max-width:100%;height:1px;\" src=\"images/news_detail_divider_line.png\"/>");
				bodyHtmlBuffer.append("</div>");
			}
			for(int i = 0; i < list.size(); i++){
				ForumPostItem postItem = list.get(i);
				if(postItem != null){
					//名字
					String username = Util.gethidePhoneMiddle(postItem.publishPeople);
					//头像
					String imageUrl = postItem.headImageUrl;
					//时间
					String date = TimeUtil.formatPHPTime(postItem.replyTime);
					//评论的内容
					String content = StringUtil.unicode2String(postItem
							.message);
					content = dealImgStr(content);
					content = dealPStr(content);
					content = dealSpanStr(content);
					content = dealAttachStr(content, postItem);
					
					bodyHtmlBuffer.append("<div style=\"height:40px;margin-left:10px;margin-right:10px;\">");
					bodyHtmlBuffer.append("<img onClick='userInfo(\""+ escapeJsArg(postItem.authorid) +"\",\"" + escapeJsArg(postItem.publishPeople) + "\")' style=\"width:50px;height:50px;border-radius:25px;float:left;margin-top:5px\" src=\"");
					if(!StringUtil.isEmpty(imageUrl)){
						bodyHtmlBuffer.append(escapeHtml(imageUrl));
					}else{
						bodyHtmlBuffer.append("images/ysh_default_user_pic.png");
					}
					bodyHtmlBuffer.append("\"/>");
					bodyHtmlBuffer.append("<div style=\"height:30px;float:left;\">");
					bodyHtmlBuffer.append("<div style=\"height:25px;text-align:left;line-height:25px;padding-left:10px;padding-right:5px;padding-top:5px;color:#878787;font-size:13px;\">");
					bodyHtmlBuffer.append(escapeHtml(Util.subStringBigen8(username)));
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("<div style=\"height:30px;float:right;\">");
					bodyHtmlBuffer.append("<div style=\"height:25px;text-align:right;line-height:25px;padding-left:5px;padding-right:5px;padding-top:5px;color:#878787;font-size:13px;\">");
					bodyHtmlBuffer.append(date);
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");
					bodyHtmlBuffer.append("</div>");
					
					//评论内容
					bodyHtmlBuffer.append("<div style=\"margin-left:10px; min-height:20px;margin-right:10px;margin-top:10px;color:#3c3c3c;font-size:14px;word-break:break-all;\">");
					if(!StringUtil.isEmpty(content)){
						content = dealImgStr(content);
						bodyHtmlBuffer.append(cleanHtml(content));
					}
					bodyHtmlBuffer = showAttachInfo(bodyHtmlBuffer, postItem);
					bodyHtmlBuffer.append("</div>");
					
					bodyHtmlBuffer.append("<div style=\"width:100%;text-align:center;margin-top:10px;margin-bottom:5px;\">");
					bodyHtmlBuffer.append("<img style=\"max-width:100%;height:1px;\" src=\"images/news_detail_divider_line.png\"/>");
					bodyHtmlBuffer.append("</div>");
				}
			}
		}
		return bodyHtmlBuffer.toString();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		super.lauchApp();
	}
	
	/**
	 * 相机
	 */
	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	private void cameraImage() {
		String picPath = "";
		boolean hasSD = Util.isHasSDcard();
		if (hasSD) {
			// 检查是否有存储卡
			picPath = "/mnt/sdcard/com.syvafen.znj/Cache/";
			File file = null;
			file = Util.makeDirs(picPath);
			picFile = new File(file, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			// 调用相机
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(intent, CAMERA);

		} else {
			Toast.makeText(mContext, getString(R.string.ysh_sdcard_message),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 打开相册
	 */
	@SuppressLint("NewApi")
	private void selectPhoto(){
		if (Build.VERSION.SDK_INT < 19) {
			Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
			innerIntent.setType(TYPE_PHOTO);
			innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(
					Intent.createChooser(innerIntent,
							getString(R.string.ysh_chose_pic)),
							SELECT_PHOTO);
		} else {
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, SELECT_PHOTO);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA) {
				Bundle bundle = new Bundle();
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1000);
			} else if (requestCode == SELECT_PHOTO) {
				if(data != null){
					Uri originalUri = data.getData();
					Bundle bundle = new Bundle();
					// For a gallery pick only the content URI is passed on, while the camera
					// branch also passes the file path.
					bundle.putString("uri", originalUri.toString());
					Intent intent = new Intent(mContext, CompressPhotoActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 1000);
				}
			} else if (requestCode == 1000) {
				sendRequest();
			}
		} else if (resultCode == CompressPhotoActivity.RESULT_COMPRESS) {
			//压缩图片
			picPath = data.getStringExtra("picPath");
			if(picPath != null){
				// Adds the path, switches from the empty picker layout to the thumbnail grid and
				// then redraws the slots.
				uploadImageList.add(picPath);
				isShowPicture = true;
				uploadImageLayout.setVisibility(View.VISIBLE);
				selectImageLayout.setVisibility(View.GONE);
			}
			refreshPathList();
		} else if(resultCode == ImagesLocalActivity.RESULT_DELETE){
			int position = data.getIntExtra("position", 0);
			// The position is checked against the list size before removal; an out-of-range
			// position leaves the list and the grid unchanged.
			if(uploadImageList != null && uploadImageList.size() > position){
				uploadImageList.remove(position);
				refreshPathList();
			}
			
		} else if (requestCode == 999 && data != null && resultCode == 2) {
			// 处理腾讯微博登录回调
			mTencentOauth = (OAuthV2) data.getExtras().getSerializable("oauth");
			// Status 0 of the OAuthV2 result counts as success: the token is stored and
			// WXEntryActivity is started with shareType 1 and the current shareContent.
			if(mTencentOauth.getStatus() == 0){
				AccessTokenKeeper.writeTencentAccessToken(mContext, mTencentOauth);
				//分享到腾讯微博
				Intent intent = new Intent(mContext, WXEntryActivity.class);
				intent.putExtra("shareType", 1);
				intent.putExtra("shareContent", shareContent);
				startActivity(intent);
			}else{
				showToast(getString(R.string.share_oauth_failure));
			}
		}
	}
	
	/**
	 * 刷新图片
	 */
	private void refreshPathList(){
		int upLoadSize = uploadImageList.size();
		for(int i = 0; i < upLoadSize; i++){
			ImageView child = (ImageView) pictureGridView.getChildAt(i);
			Photoutil.readBitmap(child, uploadImageList.get(i), null);
		}
		for(int i = upLoadSize; i < pictureGridView.getChildCount(); i++){
			((ImageView) pictureGridView.getChildAt(i)).setImageResource(R.drawable.lhyz_default_square);
		}
		if(ListUtil.isEmpty(uploadImageList) || uploadImageList.size() < 9){
			uploadImageView.setVisibility(View.VISIBLE);
		}else{
			uploadImageView.setVisibility(View.GONE);
		}
	}

	// Moves the highlight among the three dot indicators under the emoji pager to the selected
	// page; pages other than 0 to 2 change nothing.
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageSelected(int arg0) {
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
}
