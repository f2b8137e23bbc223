/*
 * Shows the logged-in user's stored profile for editing, uploads a new avatar, and sends the
 * edited profile to the server. onCreate fills the views from the UserItem that LoginUtil returns
 * and requests the user's labels; the click handlers open pickers or child edit screens, whose
 * results land in onActivityResult and update the string fields that later become request
 * parameters. Save validates the input, builds the parameter map and posts it; mHandler then
 * writes the same values back into the stored login info and closes the screen. The avatar takes a
 * separate path: popup, then camera or gallery, then CompressPhotoActivity, then delayHandler,
 * FileUploadManager, uploadPictureHandler and finally showUserImage.
 */
package com.syvafen.znj.ui.userinfo;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.model.UploadItem;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.logic.model.UserLableListItem;
import com.syvafen.znj.logic.model.response.CommonResp;
import com.syvafen.znj.logic.model.response.UserLableListResp;
import com.syvafen.znj.logic.model.response.UserUploadPicResp;
import com.syvafen.znj.logic.upload.FileUploadManager;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.forum.request.ForumHttpRequestUtil;
import com.syvafen.znj.ui.photo.CompressPhotoActivity;
import com.syvafen.znj.ui.userinfo.deliveryaddress.UserDeliveryAddressActivity;
import com.syvafen.znj.ui.userinfo.lable.UserLableListActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.HttpRequestUtil;
import com.syvafen.znj.util.LogUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.MyDatePickDialog;
import com.syvafen.znj.util.ProgressUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.FlowLayout;
import com.syvafen.znj.widget.SettingGesturPwdWindow;
import com.syvafen.znj.widget.UploadPicturePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class UserInformationActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{

	private static final String TYPE_PHOTO = "image/*";
	/**
	 * Request code for the gallery picker. CAMERA below has three roles: request code for the
	 * camera, request code for the compress step, and the result code that onActivityResult
	 * expects back from that step.
	 */
	private static final int SELECT_PHOTO = 3000;
	private static final int CAMERA = 1000;

	private TextView userBirthday;
	private TextView userHobby;
	private TextView userEducation;
	private TextView userIncome;
	private TextView userMarriage;
	private TextView userJob;
	private TextView userHavecar;
	
	private View titleRight;
	private ImageView userInfoIcon;
	private EditText userName;
	private EditText realName;
	private TextView userGender;
	private ImageView userGenderImg;
	private EditText userPhoneNumber;

	private View userInfoLayout;
	private View userGenderLayout;
	private View userHobbyLayout;
	private View userEducationLayout;
	private SettingGesturPwdWindow genderPopupWindowGender = null;
	private View userIncomeLayout;
	private View userJobLayout;
	private View userMarriageLayout;
	private View userHavecarLayout;
	/**
	 * Static, so it is created once when the class loads and is not refreshed here; onDateSet
	 * builds "today" from it.
	 */
	private static Calendar calendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * These three are set to fixed defaults each time showDateDialog runs, before the stored
	 * birthday overrides them.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;

	private UploadPicturePopupWindow uploadPicturePopupWindow;
	/**
	 * Reused for every save; initParamsMap overwrites the same eleven keys each time, so no stale
	 * keys build up.
	 */
	private HashMap<String, Object> paramHashMap = new HashMap<String, Object>();

	/**
	 * Values sent on save. showUserInfo seeds them from the stored UserItem and onActivityResult
	 * replaces them with the edit screens' results; gender uses "0" for 男, "1" for 女 and "2" for
	 * 保密.
	 */
	private String income = "";
	private String gender = "0";
	private String birth = "";
	private String favourite = "";
	private String education = "";
	private String job = "";
	private String ismarried = "";
	private String hascar = "";

	/**
	 * Path returned by the compress step; sendPictureRequest uploads only this one file.
	 */
	private String picPath = "";
	/**
	 * Static and also written to the saved instance state, so the camera's target file can still
	 * be found when the result arrives after the activity was recreated.
	 */
	private static File picFile;
	private static Uri picFileUri;

	private View mDeliveryAddressView; // 收货地址
	private FlowLayout vUserLables;
	private String[] conteStrings = new String[]
	{ "男", "女" };
	private int[] back = new int[]
	{ R.drawable.lable_bg_1, R.drawable.lable_bg_3, R.drawable.lable_bg_4 };

	private boolean isChange; // 标记信息是否有修改

	/**
	 * True only for stored usernames that start with "cat_"; when false, the nickname checks on
	 * save are skipped.
	 */
	private boolean editable = false; // 是否可以编辑昵称

	/**
	 * Saves the URL in the "userinfo_preference" preferences, puts it into the login UserItem and
	 * the application's loginUserItem, then shows the avatar as a circle, or the default picture
	 * when the URL is empty.
	 */
	protected void showUserImage(String userIconUrl)
	{
		final SharedPreferences preferences = getSharedPreferences("userinfo_preference", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("head_image_url", userIconUrl);
		editor.commit();
		UserItem userItem = LoginUtil.getLoginInfo(mContext);
		userItem.setHeadImageUrl(userIconUrl);
		ZNJApplication.getInstance().loginUserItem = userItem;
		if (!TextUtils.isEmpty(userIconUrl))
		{
			imageLoader.displayImage(userIconUrl, userInfoIcon, ZNJApplication.getInstance()
					.optionsCircleNoCacheOnDisk);
		} else
		{
			userInfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
		}

	}

	/**
	 * Runs the upload when the message posted 200 ms after the compress step returns arrives; the
	 * upload therefore starts on the main thread's message queue.
	 */
	@SuppressLint("HandlerLeak")
	private Handler delayHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// 发送上传请求
			sendPictureRequest();
		}
	};
	/**
	 * Receives the profile-save response. The progress dialog is dismissed first on every code;
	 * 1000 carries a CommonResp, while -1, 500 and 2000 map to the system, network and timeout
	 * messages.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			ProgressUtil.dismissProgressDialog();
			Toast toast = null;
			String msgStr = "";
			switch (msg.what)
			{
			case 1000:
				String errorCode = ((CommonResp) msg.obj).getError();
				String msga = ((CommonResp) msg.obj).getMsg();
				// On "200" the stored login info is updated and the screen is closed; any other
				// error code shows the server's own msg text.
				if ("200".equals(errorCode))
				{
					toast = Toast.makeText(mContext, "个人信息修改成功", Toast.LENGTH_SHORT);
					// 更新本地保存的用户信息
					UserItem loginInfo = LoginUtil.getLoginInfo(mContext);
					// Values are read again from the views and fields at response time, not from
					// paramHashMap; edits made while the request was running would be stored
					// locally even though they were not sent.
					loginInfo.setUsername(userName.getText().toString().trim());
					loginInfo.setFullname(realName.getText().toString().trim());
					loginInfo.setGender(gender);
					loginInfo.setBirthday(userBirthday.getText().toString().trim());
					loginInfo.setFavourite(favourite);
					loginInfo.setEducation(education);
					loginInfo.setIncome(income);
					loginInfo.setJob(job);
					loginInfo.setMarry(ismarried);
					loginInfo.setHascar(hascar);
					LoginUtil.saveLoginInfo(mContext, loginInfo);
					UserInformationActivity.this.finish();
				}else
					showToast(msga);
				break;
			case -1:
			{
				msgStr = getString(R.string.system_error);
				toast = Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT);
			}
				break;

			case 500:
			{
				msgStr = getString(R.string.network_error);
				toast = Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT);
			}
				break;

			case 2000:
			{
				msgStr = getString(R.string.network_timeout);
				toast = Toast.makeText(mContext, msgStr, Toast.LENGTH_SHORT);
			}
				break;
			default:
				break;
			}
			if (toast != null)
				toast.show();
		}
	};
	/**
	 * Receives FileUploadManager's callbacks for the avatar upload; on success msg.obj is the raw
	 * response text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uploadPictureHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case UploadItem.UPLOAD_SUCCESS:// 图片上传成功回调
				String rspJson = (String) msg.obj;
				if (StringUtil.isEmpty(rspJson))
				{
					ProgressUtil.dismissProgressDialog();
					showToast("图片上传失败");
					return;
				}
				UserUploadPicResp resp = null;
				// Parse errors are swallowed, so a body that is not JSON leaves resp null and none
				// of the branches below run.
				try
				{
					resp = new Gson().fromJson(rspJson, UserUploadPicResp.class);
				} catch (Exception e)
				{// 返回的可能不是JSON
				}
				if (resp != null)
				{
					String errCode = resp.getError();
					String uid = resp.uid;
					String headImageUrl = resp.headImageUrl;
					if ("200".equals(errCode))
					{
						// An upload counts as successful only when the error is "200" and uid is
						// neither empty nor "0"; only then is the new URL stored and shown.
						if (!StringUtil.isEmpty(uid) && !"0".equals(uid))
						{
							showToast("上传成功");
							ProgressUtil.dismissProgressDialog();
							showUserImage(headImageUrl);
							// Broadcast with this action so screens that listen for it can reload
							// the user's info.
							Intent intent = new Intent("com.znj.syvafen.forum.my.info.action");
							sendBroadcast(intent);
						} else
						{
							ProgressUtil.dismissProgressDialog();
							showToast("图片上传失败");
						}
					} else
					{
						ProgressUtil.dismissProgressDialog();
						showToast("图片上传失败");
					}
				}
				break;
			case 500:// 系统异常
				ProgressUtil.dismissProgressDialog();
				// No toast when the user cancelled the upload; sendPictureRequest resets this flag
				// to false before each upload.
				if (!ProgressUtil.isUploadCancel)
					Toast.makeText(mContext, R.string.system_error, Toast.LENGTH_SHORT).show();
				break;
			case 502:// 网络异常
				ProgressUtil.dismissProgressDialog();
				if (!ProgressUtil.isUploadCancel)
					Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Handles the label list response. The server's list replaces the field, and one extra entry
	 * with labelId "-1" is always appended as the last item, titled 标签申请 when the user has no
	 * labels and 申请更多标签 otherwise; showLabes depends on it being last.
	 */
	@SuppressLint("HandlerLeak")
	private Handler lableHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (1000 == msg.what && msg.obj != null)
			{
				LogUtil.e("", "getLables", "");
				UserLableListResp resp = (UserLableListResp) msg.obj;
				list = resp.list;
				UserLableListItem item = new UserLableListItem();
				item.labelId = "-1";
				item.name ="申请更多标签";
				if(list.isEmpty())
					item.name ="标签申请";
				list.add(item);
				showLabes();
			}
		}
	};
	/**
	 * Closes the popup before starting the camera or gallery activity.
	 */
	private View.OnClickListener picturePopWindowOnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			uploadPicturePopupWindow.dismissWindow();
			switch (v.getId())
			{
			case R.id.select_picture:
				selectPhoto();
				break;
			case R.id.camara_picture:
				cameraImage();
				break;
			}
		}
	};
	private List<UserLableListItem> list = new ArrayList<UserLableListItem>();

	/**
	 * Dispatches every click bound in bindListener. Save checks the nickname only when it is
	 * editable, then requires a real name and a birthday, and only after that shows the progress
	 * dialog that mHandler dismisses.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_title_right:
			if (editable)
			{
				String name = userName.getText().toString();
				if (StringUtil.isEmpty(name))
				{
					showToast("昵称不能为空");
					return;
				} else
				{
					if (name.contains(" "))
					{
						showToast("昵称中不能含有空格");
						return;
					} else
					{
						// Length counts Java chars: "ab" passes, while "a" and a 16-character name
						// are rejected.
						if (name.length() < 2 || name.length() > 15)
						{
							showToast("昵称长度为2-15字符");
							return;
						}
					}
				}
			}

			if (StringUtil.isEmpty(realName.getText().toString().trim()))
			{
				showToast("请输入真实姓名");
				return;
			}
			if (StringUtil.isEmpty(userBirthday.getText().toString().trim()))
			{
				showToast("请选择生日");
				return;
			}
			ProgressUtil.showProgressDialog(mContext, "个人信息保存中...");
			sendRequest();
			break;
		case R.id.group_autolinefeed:
			startActivity(new Intent(this, UserLableListActivity.class));
			break;
		case R.id.user_info_icon_layout:
			// A new popup is built on each tap, and its buttons go to picturePopWindowOnClick.
			uploadPicturePopupWindow = new UploadPicturePopupWindow(mContext,
					R.layout.upload_picture_popwindow, picturePopWindowOnClick);
			uploadPicturePopupWindow.showWindow(findViewById(R.id.user_info_mainlayout));
			break;
		case R.id.user_info_gender_layout:
			// The gender window is built once and reused for later taps.
			if (genderPopupWindowGender == null)
			{
				genderPopupWindowGender = new SettingGesturPwdWindow(this,
						R.layout.setting_gestur_pwd_popwindow, "男", "女", "保密", true, true, true,
						itemsOnClickGender);
			}
			genderPopupWindowGender.showWindow(findViewById(R.id.user_info_mainlayout));
			break;
		case R.id.user_info_birthday:
			/* 显示一个dialog让用户选择出生日期 */
			showDateDialog();
			break;
		case R.id.user_info_delivery_layout:
		    Intent intent=new Intent(this,UserDeliveryAddressActivity.class);
		    startActivity(intent);
			break;
		// Request codes 0 to 5 stand for hobby, education, job (2), income (3), marriage (4) and
		// car (5); onActivityResult uses the same numbers to decide which field to update. The
		// "request" extra passes the text currently shown.
		case R.id.user_info_hobby_layout:
			Intent intentHobby = new Intent(this, UserInfoHobbyEditActivity.class);
			intentHobby.putExtra("request", userHobby.getText().toString());
			startActivityForResult(intentHobby, 0);
			break;
		case R.id.user_info_education_layout:
			Intent intentEducation = new Intent(this, UserInfoEducationEditActivity.class);
			intentEducation.putExtra("request", userEducation.getText().toString());
			startActivityForResult(intentEducation, 1);
			break;
		case R.id.user_info_income_layout:
			Intent intentIncome = new Intent(this, UserInfoIncomeEditActivity.class);
			intentIncome.putExtra("request", userIncome.getText().toString());
			startActivityForResult(intentIncome, 3);
			break;
		case R.id.user_info_job_layout:
			Intent intentJob = new Intent(this, UserInfoJobEditActivity.class);
			intentJob.putExtra("request", userJob.getText().toString());
			startActivityForResult(intentJob, 2);
			break;
		case R.id.user_info_marriage_layout:
			Intent intentMarry = new Intent(this, UserInfoMarryEditActivity.class);
			intentMarry.putExtra("request", userMarriage.getText().toString());
			startActivityForResult(intentMarry, 4);
			break;
		case R.id.user_info_havecar_layout:
			Intent intentCar = new Intent(this, UserInfoCarEditActivity.class);
			intentCar.putExtra("request", userHavecar.getText().toString());
			startActivityForResult(intentCar, 5);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps the three popup buttons to gender codes "0", "1" and "2" and updates the label and
	 * icon; the icon is hidden for "2".
	 */
	private View.OnClickListener itemsOnClickGender = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			genderPopupWindowGender.dismissWindow();
			switch (v.getId())
			{
			case R.id.znj_gesture_pwd_modify_button:
				gender = "0";
				userGender.setText("男");
				userGenderImg.setImageResource(R.drawable.znj_gender_boy);
				userGenderImg.setVisibility(View.VISIBLE);
				break;
			case R.id.znj_gesture_pwd_closed_button:
				gender = "1";
				userGender.setText("女");
				userGenderImg.setImageResource(R.drawable.znj_gender_girl);
				userGenderImg.setVisibility(View.VISIBLE);
				break;
			case R.id.znj_gesture_pwd_cancel_button:
				gender = "2";
				userGender.setText("保密");
				userGenderImg.setVisibility(View.GONE);
				break;

			}
		}
	};

	/**
	 * 发送图片到服务器
	 */
	private void sendPictureRequest()
	{
		// The cancel flag is reset before queuing so that error toasts from this upload are shown
		// again.
		ProgressUtil.showUploadProgressDialog(this, getString(R.string.ysh_upload_pic));
		ProgressUtil.isUploadCancel = false;
		UploadItem item = new UploadItem();
		// The upload result comes back to uploadPictureHandler.
		item.handler = uploadPictureHandler;
		item.filePath = new String[]
		{ picPath };
		item.uploadServer = "http://bbs.city-portal.example/api/zainj/index.php?version=1&mobile=yes&zainj=yes&module=uploadavatar";
		FileUploadManager.getInstance().addUploadTask(item);
	}

	/**
	 * 把用户信息发送到服务器
	 */
	protected void sendRequest()
	{
		// The map must be rebuilt right before posting; the response goes to mHandler.
		initParamsMap();
		ForumHttpRequestUtil.sendHttpPostRequest(mContext, "http://jt.city-portal.example/siteapp/users/edituserinfo",
				paramHashMap, CommonResp.class, mHandler);
	}

	/**
	 * The birthday is taken from the view text, which onDateSet sets, and not from the birth
	 * field; the username and full name are trimmed.
	 */
	private void initParamsMap()
	{
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("username", userName.getText().toString().trim());
		paramHashMap.put("fullname", realName.getText().toString().trim());
		paramHashMap.put("gender", gender);
		paramHashMap.put("birthday", userBirthday.getText().toString().trim());
		paramHashMap.put("favourite", favourite);
		paramHashMap.put("education", education);
		paramHashMap.put("income", income);
		paramHashMap.put("job", job);
		paramHashMap.put("ismarried", ismarried);
		paramHashMap.put("hascar", hascar);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the path is stored; onCreate rebuilds picFileUri from it.
		super.onSaveInstanceState(outState);
		if (picFile != null)
		{
			outState.putString("picFile", picFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The camera writes to picFile: after the process is killed it comes back from the saved state.
		if (savedInstanceState != null && savedInstanceState.getString("picFile") != null)
		{
			picFile = new File(savedInstanceState.getString("picFile"));
			picFileUri = Uri.fromFile(picFile);
		}
		// Uses the views looked up in initViews, so it needs them to be set before this call.
		showUserInfo();
		// 获取用户信息扩展字段
		new LoginUtil().sendUserInfoExtraRequest(mContext);
		sendUserLablesRequest();
	}

	/**
	 * 封装http请求并发送
	 */
	private void sendUserLablesRequest()
	{
		// Local map, separate from the field, so fetching labels never changes the profile-save
		// parameters.
		HashMap<String, Object> paramHashMap = new HashMap<String, Object>();
		paramHashMap.put("uid", ZNJApplication.getInstance().uid);
		paramHashMap.put("type", "1"); // 获取当前用户的标签
		// The response goes to lableHandler, which draws the labels.
		HttpRequestUtil.sendHttpPostRequest(this, "ecsLabel/list", paramHashMap,
				UserLableListResp.class, lableHandler);
	}

	private void showUserInfo()
	{
		// If no login info is stored, the views keep their layout defaults and the string fields
		// keep their initial values.
		final UserItem userItem = LoginUtil.getLoginInfo(mContext);
		if (userItem != null)
		{
			String headImg = userItem.getHeadImageUrl();
			if (!TextUtils.isEmpty(headImg))
			{
				imageLoader.displayImage(userItem.getHeadImageUrl(), userInfoIcon, ZNJApplication.getInstance()
						.optionsCircleNoCacheOnDisk);
			} else
			{
				userInfoIcon.setImageResource(R.drawable.ysh_default_user_pic);
			}
			userName.setText(userItem.getUsername());
			// /////修改cat开头的用户的昵称
			if (!TextUtils.isEmpty(userItem.getUsername()) && userItem.getUsername().startsWith("cat_"))
			{// 可以编辑昵称
				editable = true;
				userName.setFocusable(true);
				userName.setEnabled(true);
				userName.setFocusableInTouchMode(true);
			} else
			{
				// A name that is not editable stays enabled but cannot take focus, so it looks
				// normal yet cannot be typed into.
				editable = false;
				userName.setFocusable(false);
				userName.setEnabled(true);
				userName.setFocusableInTouchMode(false);
			}

			realName.setText(userItem.getFullname());
			// Clears and then requests focus so that the real-name field holds the focus.
			realName.clearFocus();
			realName.requestFocus();

			// Kept separately because showDateDialog parses it to open the picker at the stored
			// date.
			birth = userItem.getBirthday();
			userBirthday.setText(birth);
			userPhoneNumber.setText(userItem.getTelphone());
			gender = userItem.getGender();

			// A gender other than "0", "1" or "2" leaves the gender text and icon as they are.
			if ("0".equals(gender))
			{
				userGender.setText("男");
				userGenderImg.setImageResource(R.drawable.znj_gender_boy);
				userGenderImg.setVisibility(View.VISIBLE);
			} else if ("1".equals(gender))
			{
				userGender.setText("女");
				userGenderImg.setImageResource(R.drawable.znj_gender_girl);
				userGenderImg.setVisibility(View.VISIBLE);
			} else if ("2".equals(gender))
			{
				userGender.setText("保密");
				userGenderImg.setVisibility(View.GONE);
			}

			favourite = userItem.getFavourite();
			education = userItem.getEducation();
			income = userItem.getIncome();
			job = userItem.getJob();
			ismarried = userItem.getMarry();
			hascar = userItem.getHascar();

			userHobby.setText(favourite);
			userEducation.setText(education);
			userIncome.setText(income);
			userJob.setText(job);
			userMarriage.setText(ismarried);
			userHavecar.setText(hascar);
		}
	}

	@Override
	public void initViews()
	{
		CommonTitleUtil.initCommonTitle(this, "个人信息", "保存", false, false);
		titleRight = findViewById(R.id.common_title_right);
		// 头像
		userInfoLayout = findViewById(R.id.user_info_icon_layout);
		userInfoIcon = (ImageView) findViewById(R.id.user_info_icon);
		// 用户名
		userName = (EditText) findViewById(R.id.user_info_username);
		// 真实姓名
		realName = (EditText) findViewById(R.id.user_info_realname);
		// 出生日期
		userBirthday = (TextView) findViewById(R.id.user_info_birthday);
		// 联系号码
		userPhoneNumber = (EditText) findViewById(R.id.user_info_phonenumber);
		// 性别
		userGender = (TextView) findViewById(R.id.user_info_gender);
		userGenderImg = (ImageView) findViewById(R.id.user_info_gender_img);
		userGenderLayout = findViewById(R.id.user_info_gender_layout);
		// 兴趣
		userHobby = (TextView) findViewById(R.id.user_info_hobby);
		userHobbyLayout = findViewById(R.id.user_info_hobby_layout);
		// 教育
		userEducation = (TextView) findViewById(R.id.user_info_education);
		userEducationLayout = findViewById(R.id.user_info_education_layout);
		// 收入
		userIncome = (TextView) findViewById(R.id.user_info_income);
		userIncomeLayout = findViewById(R.id.user_info_income_layout);
		// 职业
		userJob = (TextView) findViewById(R.id.user_info_job);
		userJobLayout = findViewById(R.id.user_info_job_layout);
		// 婚姻
		userMarriage = (TextView) findViewById(R.id.user_info_marriage);
		userMarriageLayout = findViewById(R.id.user_info_marriage_layout);
		// 汽车
		userHavecar = (TextView) findViewById(R.id.user_info_havecar);
		userHavecarLayout = findViewById(R.id.user_info_havecar_layout);

		mDeliveryAddressView = findViewById(R.id.user_info_delivery_layout);

		// 用户自定义标签
		vUserLables = (FlowLayout) findViewById(R.id.group_autolinefeed);

	}

	@Override
	public void bindListener()
	{
		titleRight.setOnClickListener(this);
		// 头像
		userInfoLayout.setOnClickListener(this);
		// 出生日期
		userBirthday.setOnClickListener(this);
		// 性别
		userGenderLayout.setOnClickListener(this);
		// 兴趣
		userHobbyLayout.setOnClickListener(this);
		// 教育
		userEducationLayout.setOnClickListener(this);
		// 收入
		userIncomeLayout.setOnClickListener(this);
		// 职业
		userJobLayout.setOnClickListener(this);
		// 婚姻
		userMarriageLayout.setOnClickListener(this);
		// 汽车
		userHavecarLayout.setOnClickListener(this);
		// 收货地址
		mDeliveryAddressView.setOnClickListener(this);
		// 标签
		vUserLables.setOnClickListener(this);
	}

	@Override
	public int getActivityLayout()
	{
		return R.layout.user_information_activity;
	}

	@Override
	public void initAdapter()
	{

	}

	@Override
	public void getBundle()
	{

	}

	private void showLabes()
	{
		int size = list.size();
		for (int i = 0; i < size; i++)
		{
			TextView vTextView = new TextView(this);

			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 80);
			params.setMargins(10, 10, 10, 10);
			vTextView.setLayoutParams(params);
			vTextView.setText(list.get(i).name);
			vTextView.setGravity(Gravity.CENTER);
			vTextView.setTextColor(0xffe70010);
			vTextView.setBackgroundResource(R.drawable.bg_userinfo_lable_1);
			// 最后一项是“申请标签”入口，单独显示为灰色
			if (i == size - 1)
			{
				vTextView.setBackgroundResource(R.drawable.bg_userinfo_lable_gray);
				vTextView.setTextColor(0xffd2d2d2);
			}
			vUserLables.addView(vTextView);
		}
		vUserLables.invalidate();
		vUserLables.setVisibility(View.VISIBLE);
	}

	/**
	 * 照相
	 */
	private void cameraImage()
	{
		if (!Util.isHasSDcard())
		{
			Toast.makeText(mContext, getString(R.string.ysh_sdcard_message), Toast.LENGTH_SHORT)
					.show();
		} else
		{
			File file = Util.makeDirs("/mnt/sdcard/com.syvafen.znj/Cache/");
			picFile = new File(file, Util.getFileNameByTime(0));
			picFileUri = Uri.fromFile(picFile);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, picFileUri);
			startActivityForResult(cameraIntent, CAMERA);
		}
	}

	/**
	 * 选择图片
	 */
	private void selectPhoto()
	{
		// Below KitKat a GET_CONTENT chooser is used, otherwise ACTION_PICK on external images;
		// both return with SELECT_PHOTO and the chosen image's Uri in data.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType(TYPE_PHOTO);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			startActivityForResult(
					Intent.createChooser(intent, getString(R.string.ysh_chose_pic)), SELECT_PHOTO);
		} else
		{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, SELECT_PHOTO);
		}
	}

	/**
	 * 选择出生日期
	 */
	private void showDateDialog()
	{
		currentYear = 1983;
		currentMonth = 0;
		currentDay = 13;

		int fYear = currentYear;
		int fMonth = currentMonth;
		int fDay = currentDay;

		// Expects "year-month-day"; "1990-05-20" gives 1990, 4, 20, since picker months are
		// zero-based. A failed parse keeps any parts already assigned, e.g. the year when only the
		// month is invalid.
		if (!TextUtils.isEmpty(birth) && birth.contains("-"))
		{
			String[] strs = birth.split("[-]");
			if (strs != null && strs.length == 3)
			{
				try
				{
					fYear = Integer.valueOf(strs[0]);
					fMonth = Integer.valueOf(strs[1]) - 1;
					fDay = Integer.valueOf(strs[2]);
				} catch (Exception e)
				{
				}
			}
		}
		MyDatePickDialog myDatePickDialog = new MyDatePickDialog(mContext, onDateSetListener, fYear,
				fMonth, fDay);
		myDatePickDialog.show();
	}

	/**
	 * Builds the chosen date and today's date without zero padding, e.g. year 2000 with picker
	 * month 2 and day 5 gives "2000-3-5", and lets Util.isLegalDate compare them.
	 */
	private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			monthOfYear = monthOfYear + 1;
			currentMonth = currentMonth + 1;

			String date = year + "-" + monthOfYear + "-" + dayOfMonth;
			String curdate = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);

			// When the date is rejected, today's date is shown instead of the chosen one, and that
			// is the value save will send.
			if (!Util.isLegalDate(date, curdate))
			{
				showToast("生日不能大于当前日期");
				userBirthday.setText(curdate);
			} else
			{
				userBirthday.setText(date);
			}
		}
	};

	/**
	 * Handles two kinds of result. Results from the edit screens are read from the "content" extra
	 * by request code, whatever the result code. Photo results go through CompressPhotoActivity,
	 * whose own finish is recognised by resultCode == CAMERA.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (null != data && null != data.getExtras())
		{
			if (!StringUtil.isEmpty(data.getExtras().getString("content")))
			{
				// Set only for non-empty content, yet the field below is still overwritten with
				// whatever "content" holds.
				isChange = true;
			}

			if (requestCode == 0)
			{
				favourite = data.getExtras().getString("content");
				userHobby.setText(favourite);
			}

			if (requestCode == 1)
			{
				education = data.getExtras().getString("content");
				userEducation.setText(education);
			}
			if (requestCode == 2)
			{
				job = data.getExtras().getString("content");
				userJob.setText(job);
			}

			if (requestCode == 3)
			{
				income = data.getExtras().getString("content");
				userIncome.setText(income);
			}
			if (requestCode == 4)
			{
				ismarried = data.getExtras().getString("content");
				userMarriage.setText(ismarried);
			}
			if (requestCode == 5)
			{
				hascar = data.getExtras().getString("content");
				userHavecar.setText(hascar);
			}

		}

		// 根据返回码处理返回数据
		if (resultCode == RESULT_OK)
		{
			if (requestCode == CAMERA)
			{
				// The camera result carries no image, so the compress step gets the path and Uri
				// of the file that cameraImage prepared.
				Bundle bundle = new Bundle();
				bundle.putString("path", picFile.getAbsolutePath());
				bundle.putString("uri", picFileUri.toString());
				Intent intent = new Intent(mContext, CompressPhotoActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, CAMERA);
			} else if (requestCode == SELECT_PHOTO)
			{
				if (data != null)
				{
					Uri originalUri = data.getData();
					// 调用图片处理界面
					Bundle bundle = new Bundle();
					// Gallery picks pass only the Uri; both branches use CAMERA as the request
					// code so that the compress result comes back here.
					bundle.putString("uri", originalUri.toString());
					Intent intent = new Intent(mContext, CompressPhotoActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, CAMERA);
				}
			}
		} else if (resultCode == CAMERA)
		{// 图片处理完成之后的操作
			// The compressed path comes back as "picPath"; when it is present the upload is
			// started 200 ms later through delayHandler.
			picPath = data.getStringExtra("picPath");
			if (picPath != null)
			{
				delayHandler.sendEmptyMessageDelayed(0, 200);
			}
		}
	}

	/**
	 * Any item click opens the label list screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(this, UserLableListActivity.class);
		startActivity(intent);
	}

}
