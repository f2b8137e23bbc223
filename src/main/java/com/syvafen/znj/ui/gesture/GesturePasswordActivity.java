/*
 * Runs the gesture-password screen in one of four modes (set, change, unlock or close), picked by
 * an int extra that getBundle reads into pwdType. initViews branches on pwdType, so getBundle must
 * have filled it first for the mode to take effect. bindListener routes each finished drawing from
 * LocusPassWordView to onComplete. onComplete then saves, clears or checks the stored pattern
 * through SharedPreferencesUtil, opens a fresh instance, or goes home. Failed checks share
 * errorCount with countError, which logs out at zero. Two main-thread Handlers copy the grid into
 * resultView and clear the grid.
 */
package com.syvafen.znj.ui.gesture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.UserItem;
import com.syvafen.znj.ui.BaseActivity;
import com.syvafen.znj.ui.gesture.locus.LocusPassWordView;
import com.syvafen.znj.ui.home.HomeActivity;
import com.syvafen.znj.ui.userinfo.UserHomepageActivity;
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MarketToast;
import com.syvafen.znj.widget.SettingGesturPwdWindow;

/**
 * Also acts as the click listener for the title buttons and the forget link, and as the completion
 * listener for the pattern grid.
 */
public class GesturePasswordActivity extends BaseActivity implements View.OnClickListener, LocusPassWordView.OnCompleteListener{

	//手势密码类型
	public static final int GESTURE_PWD_TYPE_SET = 0;//设置
	/**
	 * These values travel under INTENT_GESTURE_PWD_KEY; an intent without that extra opens in set
	 * mode (0).
	 */
	public static final int GESTURE_PWD_TYPE_CHANGE =1;//修改
	public static final int GESTURE_PWD_TYPE_UNLOCK =2;//解锁
	public static final int GESTURE_PWD_TYPE_CLOSE =3;//关闭

	/**
	 * Key of the int extra that selects the mode in getBundle.
	 */
	public static final String INTENT_GESTURE_PWD_KEY = "intent.gesture.pwd.key";//手势密码类型意图
	/**
	 * Used as both the extra key and its expected value; callers compare the extra with this
	 * constant to tell that the screen was opened from settings.
	 */
	public static final String FROM_MANAGE_SETTING = "intent.gesture.from.manage.setting";//来自设置界面的手势密码设置
	/**
	 * Change mode, after the old pattern passes, restarts this activity with this extra and no
	 * mode extra, so it opens in set mode while the left button and the back key skip the popup.
	 */
	public static final String FROM_UPDATE_PWD = "intent.gesture.from.update.pwd";//来自修改页面获取原密码

	/**
	 * Preference key; countError stores the key itself as the value after too many failures, and
	 * every successful check or forced re-login stores an empty string.
	 */
	public static final String GETSTURE_PWD_TYPE_INPUT_ERROR = "znj.getsture.pwd.type.input.error";//手势密码输入错误

    /**
     * Values saved under "gesture.pwd.input.page.key" by itemsOnClickGender: 4 for the closed
     * button, 5 for the modify button.
     */
    public static final String GESTURE_PWD_NOT_SHOW ="4";//不再显示手势密码输入界面
    public static final String GESTURE_PWD_NEXT_TIME_SHOW ="5";//下次再设置手势密码

	private LocusPassWordView locusPassWordView;
	private TextView noteTxt;
	private ImageView headImg;
	private ImageView resultView;// 显示二次绘制图案用的宫格
	private View forgetGestureView;//忘记手势密码

	public View leftView;
	public View rightView;

	/**
	 * Stays 0 (set) when there is no intent.
	 */
	private int pwdType = GESTURE_PWD_TYPE_SET;

	/**
	 * In set mode newPwd holds the first drawing and confirmPwd the second; confirmPwd is what the
	 * save button writes. Other modes put each attempt in confirmPwd.
	 */
	private String newPwd;
	private String confirmPwd;

	/**
	 * Remaining attempts, shared by the change, unlock and close modes; for example, five wrong
	 * drawings take it 5→0, and countError then resets it to 5.
	 */
	private int errorCount = 5;//手势密码错误次数

	/**
	 * Built on first use and reused by showSetGestureDialog and showPopView.
	 */
	private SettingGesturPwdWindow settingGesturPwdWindow;

	private String fromManageSetting = null;//来自设置的手势密码入口
    /**
     * Filled from the "isToUserInfoHome" extra; it makes the popup buttons open
     * UserHomepageActivity before finishing.
     */
    private boolean isToUserInfo = false;//关闭后是否跳转到用户主页


	private String fromUpdatePwdPage = null;//来自修改手势密码页面
    /**
     * Starts at 0, so the first back press in unlock mode is always more than 1000 ms after it.
     */
    private long mExitTime;//按钮第一次按下的系统时间

	private String usernameStringExtra = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Cancel does nothing. OK opens the same two-button window that showPopView uses, anchored on
	 * the page root and created only once.
	 */
	private void showSetGestureDialog() {
		GestureDialog dialog = new GestureDialog(mContext, "\u63d0\u793a", "\u662f\u5426\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801",new GestureDialog.CancelButton() {
			@Override
			public void click() {
			}
		}, new GestureDialog.OkButton() {
			@Override
			public void click() {
				if (settingGesturPwdWindow == null) {
					settingGesturPwdWindow = new SettingGesturPwdWindow(mContext, R.layout.setting_gestur_pwd_popwindow, "\u4e0b\u6b21\u518d\u8bf4", "\u4e0d\u518d\u8bbe\u7f6e", null, true, true, false, itemsOnClickGender);
					settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
				}else {
					settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
				}
			}
		});
		// Touching outside cannot dismiss it, so the user must pick one of the buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(GlobalVariable.onKeyListener);
		dialog.showDialog();
	}

	@Override
	public void initViews() {
        noteTxt = (TextView) findViewById(R.id.znj_gesture_unlock_msg);
        headImg = (ImageView) findViewById(R.id.znj_gesture_header_img);
        resultView = (ImageView) findViewById(R.id.gesture_locus_result_bmp_view);// 显示二次绘制图案用的宫格
        locusPassWordView = (LocusPassWordView) findViewById(R.id.gesture_locus_password_view);
        // Must follow the lookup of locusPassWordView, since it reads that view's layout params.
        setLayoutParams();
        forgetGestureView = findViewById(R.id.znj_forget_passwor_txt);

		// Default text that the set branch overwrites.
		noteTxt.setText("\u7ed8\u5236\u6b63\u786e\u7684\u89e3\u9501\u7ebf\u8def");
        if (pwdType == GESTURE_PWD_TYPE_SET) {
			CommonTitleUtil.initCommonTitle(this, "\u8bbe\u7f6e\u624b\u52bf\u5bc6\u7801", "\u4fdd\u5b58", false, false);
            noteTxt.setText(R.string.znj_gesture_note_msg);
            forgetGestureView.setVisibility(View.GONE);

			// An empty value means the prompt has never been shown; saving a non-empty marker
			// right after showing it keeps it from appearing again.
			String isShow = SharedPreferencesUtil.getSharedPreferences(mContext, "gesture_pwd_dialog_key", "");
			if (StringUtil.isEmpty(isShow)) {
				showSetGestureDialog();
				SharedPreferencesUtil.saveSharedPreferences(mContext, "gesture_pwd_dialog_key", "isShow");
			}

        } else if (pwdType == GESTURE_PWD_TYPE_CHANGE) {
            CommonTitleUtil.initCommonTitle(this, "\u4fee\u6539\u624b\u52bf\u5bc6\u7801", null, false, true);
            showUserHeader();
            forgetGestureView.setVisibility(View.VISIBLE);

        } else if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
            CommonTitleUtil.initCommonTitle(this, "\u89e3\u9501\u624b\u52bf\u5bc6\u7801", null, true, true);
            showUserHeader();
            forgetGestureView.setVisibility(View.VISIBLE);
        }else if(pwdType ==GESTURE_PWD_TYPE_CLOSE){
            CommonTitleUtil.initCommonTitle(this, "\u5173\u95ed\u624b\u52bf\u5bc6\u7801", null, false, true);
            showUserHeader();
            forgetGestureView.setVisibility(View.VISIBLE);
        }

        // Looked up after initCommonTitle has set up the title bar.
        rightView = findViewById(R.id.common_title_right);
        leftView = findViewById(R.id.common_title_left);

        // Save stays disabled until onComplete sees two matching drawings.
        rightView.setEnabled(false);
	}

	//设置成正方形的宽高
	private void setLayoutParams() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locusPassWordView.getLayoutParams();
		// Width and height both become 0.82 of the screen width, making the grid square; a
		// 1080-px-wide screen gives 885×885.
		params.height = (int) (GlobalVariable.screenWidth * 0.82);
		params.width = (int) (GlobalVariable.screenWidth * 0.82);
		locusPassWordView.setLayoutParams(params);
	}

	/**
	 * 显示用户的头像
	 */
	private void showUserHeader() {
		// Login info is read only when the application holds a non-empty uid; the header is shown
		// even if no image loads.
		String userName = ZNJApplication.getInstance().uid;
		if (!StringUtil.isEmpty(userName)) {
            UserItem userItem = LoginUtil.getLoginInfo(mContext);
            if (userItem != null) {
                imageLoader.displayImage(userItem.getHeadImageUrl(), headImg, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            }
		}
		// Non-set modes show the user header in place of the snapshot view.
		resultView.setVisibility(View.GONE);
		headImg.setVisibility(View.VISIBLE);
	}

	@Override
	public void bindListener() {
        rightView.setOnClickListener(this);
        leftView.setOnClickListener(this);
        locusPassWordView.setOnCompleteListener(this);
        forgetGestureView.setOnClickListener(this);
	}

	@Override
	public void onComplete(String password) {
		// Set mode takes two drawings. The first is stored and copied into resultView 100 ms later
		// by genHandler, and the grid is then cleared for the second.
		if (pwdType == GESTURE_PWD_TYPE_SET) {
            if (TextUtils.isEmpty(newPwd)) {
                newPwd = password;
                MarketToast.showToast(mContext, "\u8bf7\u518d\u6b21\u8f93\u5165\u624b\u52bf\u5bc6\u7801\uff01");
                genHandler.sendEmptyMessageDelayed(0, 100);
                resetGesturePwdView();
            } else {
                confirmPwd = password;
                // On a mismatch newPwd is kept, so every later drawing is compared with the same
                // first drawing until the two agree.
                if (SharedPreferencesUtil.verifyGesturePassWord(mContext, newPwd, confirmPwd)) {
                    rightView.setEnabled(true);
                    MarketToast.showToast(mContext, "\u624b\u52bf\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f\uff0c\u8bf7\u4fdd\u5b58\uff01");
                }else {
                    rightView.setEnabled(false);
                    MarketToast.showToast(mContext, "\u4e24\u6b21\u8f93\u5165\u7684\u624b\u52bf\u5bc6\u7801\u4e0d\u76f8\u540c\uff0c\u8bf7\u518d\u6b21\u8f93\u5165\uff01");
                    resetGesturePwdView();
                }
            }
		} else if (pwdType == GESTURE_PWD_TYPE_CHANGE) {
            confirmPwd = password;
            // A null first argument means only the new drawing is passed; success clears the error
            // marker before moving on.
            if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null, confirmPwd)) {
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
                // No mode extra is added, so the new instance opens in set mode; CLEAR_TOP removes
                // any copies of this activity above it in the stack.
                Intent intent = new Intent(this, GesturePasswordActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(FROM_UPDATE_PWD, FROM_UPDATE_PWD);
                startActivity(intent);
                finish();
            } else {
                errorCount--;
                countError(errorCount);
                resetGesturePwdView();
            }
		} else if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
			confirmPwd = password;
			// Cleared before the check so that a later unlock screen is not stopped by the guard
			// in getBundle.
			ZNJApplication.getInstance().isOpenUnLockPage = false;
			if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null, confirmPwd)) {
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
				startHomeActivity();
				finish();
            } else {
                errorCount--;
                countError(errorCount);
                resetGesturePwdView();
            }
		} else if (pwdType == GESTURE_PWD_TYPE_CLOSE) {
			confirmPwd = password;
			if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null, confirmPwd)) {
				// Close mode turns the feature off by storing an empty pattern.
				SharedPreferencesUtil.setGesturePassWord(mContext,"");
				SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR,"" );
				finish();
            } else {
                errorCount--;
                countError(errorCount);
                resetGesturePwdView();
            }
        }
	}

	/**
	 * Shows the remaining count through a format string. At zero it resets the counter, clears the
	 * stored pattern, sets the error marker, opens home if needed and logs out.
	 */
	private void countError(int count) {
		noteTxt.setText(getResources().getString(R.string.znj_gesture_error_msg,count));
		if(count ==0){
			errorCount =5;
			MarketToast.showToast(mContext, "\u9519\u8bef\u6b21\u6570\u592a\u591a\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55!");
			SharedPreferencesUtil.setGesturePassWord(mContext,"");
			SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, GETSTURE_PWD_TYPE_INPUT_ERROR);
            startHomeActivity();
            LoginUtil.logout(GesturePasswordActivity.this);
        }
	}

	/**
	 * 如果HomeActivity没有打开，启动HomeActivity
	 */
	private void startHomeActivity() {
		// Starts HomeActivity only when the application reports no home page, so no second copy is
		// stacked.
		if (!ZNJApplication.getInstance().isHomePageExist()) {
			Intent intent = new Intent(mContext, HomeActivity.class);
            startActivity(intent);
		}
	}

	private void resetGesturePwdView() {
		// The clear is posted as message 0, which clearPassword(1000) handles on the main thread.
		resetHandler.sendEmptyMessage(0);
	}

	@Override
	public int getActivityLayout() {
		// Picks a layout by screen resolution; the last two choices are the same mdpi layout.
		return Util.getResIdByResolution(R.layout.gesture_password_activity,R.layout.gesture_password_activity_mdpi,R.layout.gesture_password_activity_mdpi);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			pwdType = intent.getIntExtra(INTENT_GESTURE_PWD_KEY, 0);
			fromManageSetting = intent.getStringExtra(FROM_MANAGE_SETTING);
			fromUpdatePwdPage = intent.getStringExtra(FROM_UPDATE_PWD);
            isToUserInfo = intent.getBooleanExtra("isToUserInfoHome",false);
        }
		// If an unlock page is already open, this one finishes. finish does not return, so the
		// flag is still set to true afterwards.
		if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
			if (ZNJApplication.getInstance().isOpenUnLockPage) {
				finish();
			}
			ZNJApplication.getInstance().isOpenUnLockPage = true;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler genHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The drawing cache is enabled and built, but the bitmap is made by redrawing the view
			// onto a new canvas.
			locusPassWordView.setDrawingCacheEnabled(true);
			locusPassWordView.buildDrawingCache();
			Bitmap bitmap = loadBitmapFromView(locusPassWordView);
			BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
			Drawable d = bd;
			// setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= 16) {
				resultView.setBackground(d);
			} else {
				resultView.setBackgroundDrawable(d);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler resetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0: {
					// Only message 0 is handled; any other what value is ignored.
					locusPassWordView.clearPassword(1000);
					break;
				}
			}
		}
	};

	private Bitmap loadBitmapFromView(View view) {
		if (view == null) {
			return null;
		}
		// createBitmap rejects a zero width or height, so the view must already be laid out.
		Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(screenshot);
		view.draw(c);
		return screenshot;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.common_title_left://设置无手势密码的手势，此为下次再说
				// When opened from settings this finishes, and showPopView then shows nothing
				// because its guard repeats the same check.
				if (pwdType == GESTURE_PWD_TYPE_SET && !FROM_UPDATE_PWD.equals(fromUpdatePwdPage)) {//设置手势密码时，弹出下次再说/不再设置窗口
					if (!TextUtils.isEmpty(fromManageSetting) && FROM_MANAGE_SETTING.equals(fromManageSetting)) {
						finish();
					}
					showPopView();
				} else {
					finish();
				}
				break;
			case R.id.common_title_right://设置手势密码，此为保存
				// confirmPwd is non-empty once a second drawing has been made; the button is
				// enabled only when that drawing matched.
				if (!StringUtil.isEmpty(confirmPwd)) {
					SharedPreferencesUtil.setGesturePassWord(mContext, confirmPwd);
					locusPassWordView.clearPassword();
					finish();
				}
				break;
			case R.id.znj_forget_passwor_txt:
				//忘记手势密码
				if (popWindow == null) {
					popWindow = new SettingGesturPwdWindow(this, R.layout.setting_gestur_pwd_popwindow, "\u91cd\u65b0\u767b\u5f55", "", "\u53d6\u6d88", true, false, true, gestureOnclick);
					popWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
				}else {
					popWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
				}
				break;
		}
	}

	private void showPopView() {
        // Only callers that did not come from settings get the window.
        if (TextUtils.isEmpty(fromManageSetting) || !FROM_MANAGE_SETTING.equals(fromManageSetting)) {
			if (settingGesturPwdWindow == null) {
				settingGesturPwdWindow = new SettingGesturPwdWindow(this, R.layout.setting_gestur_pwd_popwindow, "\u4e0b\u6b21\u518d\u8bf4", "\u4e0d\u518d\u8bbe\u7f6e", null, true, true, false, itemsOnClickGender);
				settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			}else {
				settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			}
        }
    }

	/**
	 * 对话框中各个button的点击监听器
	 */
	private View.OnClickListener itemsOnClickGender = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// The window is dismissed first. Either button then records the choice, opens the user
			// homepage if requested, and finishes.
			settingGesturPwdWindow.dismissWindow();
			switch (v.getId()) {
				case R.id.znj_gesture_pwd_modify_button:
				//下次再说
                    SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key",GESTURE_PWD_NEXT_TIME_SHOW);
                    break;
				case R.id.znj_gesture_pwd_closed_button:
				//不再设置
                    SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key",GESTURE_PWD_NOT_SHOW);
                    break;
			}
			if(isToUserInfo){
				Intent intent = new Intent();
				intent.setClass(mContext, UserHomepageActivity.class);
				mContext.startActivity(intent);
			}
			finish();
		}
	};
	/**
	 * Window for the forget link, kept separate from settingGesturPwdWindow because its buttons do
	 * different things.
	 */
	private SettingGesturPwdWindow popWindow;
	private View.OnClickListener gestureOnclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			popWindow.dismissWindow();
			switch (v.getId()) {
				// Re-login clears the pattern and the error marker, makes sure home exists, logs
				// out and finishes; the other button only dismisses.
				case R.id.znj_gesture_pwd_modify_button:
				//重新登录
					SharedPreferencesUtil.setGesturePassWord(mContext,"");
					SharedPreferencesUtil.saveSharedPreferences(mContext, GETSTURE_PWD_TYPE_INPUT_ERROR, "");
					startHomeActivity();
					LoginUtil.logout(GesturePasswordActivity.this);
					finish();
                    break;
				case R.id.znj_gesture_pwd_closed_button:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//如果是返回键
            // In unlock mode, two back presses within 1000 ms close every activity. For example,
            // presses at 5000 and 5600 ms are 600 ms apart, so the app closes; a single press only
            // shows a toast and is consumed.
            if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
                long secondTime = System.currentTimeMillis();
                if (secondTime - mExitTime > 1000) {
                    Toast.makeText(mContext, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f...", Toast.LENGTH_SHORT).show();
                    mExitTime = secondTime;// 更新mExitTime
                    return true;

                } else {// 两次按键间隔不超过1000毫秒则退出程序
                    ZNJApplication.getInstance().isOpenUnLockPage = false;
                    ZNJApplication.existFlag = null;
                    ZNJApplication.getInstance().closedAllActivity();
                    finish();
                }
            } else if(pwdType == GESTURE_PWD_TYPE_SET && !FROM_UPDATE_PWD.equals(fromUpdatePwdPage)){
// 如果是设置状态则先显示popwindow来确认是否设置手势密码
                showPopView();
                if (TextUtils.isEmpty(fromManageSetting) || !FROM_MANAGE_SETTING.equals(fromManageSetting)) {
                    return true;
                }
            }else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
