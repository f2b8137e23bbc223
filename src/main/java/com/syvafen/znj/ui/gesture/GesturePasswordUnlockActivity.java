/*
 * Drives one gesture-pattern screen in four modes (set, change, unlock, close), chosen by an int
 * intent extra read in getBundle and again in onNewIntent. initViews adapts title, header and the
 * forgot-password link to the mode, and every finished drawing arrives in onComplete. Set mode
 * needs two matching drawings before the title's right button saves the pattern. The other modes
 * check one drawing with verifyGesturePassWord and, on success, open set mode, go home or clear
 * the pattern. errorCount is shared across attempts, and countError forces a logout when it
 * reaches zero.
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
import com.syvafen.znj.util.CommonTitleUtil;
import com.syvafen.znj.util.LoginUtil;
import com.syvafen.znj.util.SharedPreferencesUtil;
import com.syvafen.znj.util.StringUtil;
import com.syvafen.znj.util.Util;
import com.syvafen.znj.widget.MarketToast;
import com.syvafen.znj.widget.SettingGesturPwdWindow;

/**
 * 手势解锁页面
 */
public class GesturePasswordUnlockActivity extends BaseActivity implements
        View.OnClickListener, LocusPassWordView.OnCompleteListener {
    /**
     * 设置手势密码
     */
    public static final int GESTURE_PWD_TYPE_SET = 0;

    /**
     * 修改手势密码
     */
    public static final int GESTURE_PWD_TYPE_CHANGE = 1;

    /**
     * 解锁手势密码
     */
    public static final int GESTURE_PWD_TYPE_UNLOCK = 2;
    
    /**
     * Close mode: a correct drawing clears the stored pattern and finishes the screen.
     */
    public static final int GESTURE_PWD_TYPE_CLOSE = 3;
    /**
     * 页面类型的intent键
     */
    public static final String INTENT_GESTURE_PWD_KEY = "intent.gesture.pwd.key";

    /**
     * 从管理设置进入的标记
     */
    public static final String FROM_MANAGE_SETTING = "intent.gesture.from.manage.setting";
    
    /**
     * First drawing in set mode; while it is empty, the next drawing is taken as the first one
     * again.
     */
    private String newPwd;

    /**
     * Latest drawing in every mode; the right title button saves it only in set mode, after it
     * matched newPwd.
     */
    private String confirmPwd;

    private LocusPassWordView locusPassWordView;

    private TextView noteTxt;

    private ImageView resultView;

    private ImageView headImg;

    public View leftView;

    public View rightView;

    /**
     * Defaults to set mode, which is also what getIntExtra returns when the extra is missing (0).
     */
    private int pwdType = GESTURE_PWD_TYPE_SET;
    
    /**
     * Attempts left before a forced logout; it is reset to 5 on a new intent and when it runs out.
     */
    private int errorCount = 5;

    /**
     * Non-null only when the caller passed FROM_MANAGE_SETTING; then leaving set mode finishes the
     * screen quietly, without the popup.
     */
    private String fromManageSetting = null;
    
    private View forgetGestureView;
    
    private SettingGesturPwdWindow popWindow;
    
    private SettingGesturPwdWindow settingGesturPwdWindow;
    
    /**
     * Value stored under "gesture.pwd.input.page.key" when the user picks "不再设置"; the next
     * constant is stored for "下次再说".
     */
    public static final String GESTURE_PWD_NOT_SHOW = "4";

    public static final String GESTURE_PWD_NEXT_TIME_SHOW = "5";
    
    /**
     * Key whose value is set to its own text after too many wrong attempts and to "" after any
     * success or re-login.
     */
    public static final String GETSTURE_PWD_TYPE_INPUT_ERROR = "znj.getsture.pwd.type.input.error";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void initViews() {
        noteTxt = (TextView) findViewById(R.id.znj_gesture_unlock_msg);
        headImg = (ImageView) findViewById(R.id.znj_gesture_header_img);
        resultView = (ImageView) findViewById(R.id.gesture_locus_result_bmp_view);
        locusPassWordView = (LocusPassWordView) findViewById(R.id.gesture_locus_password_view);
        setLayoutParams();
        forgetGestureView = findViewById(R.id.znj_forget_passwor_txt);
        noteTxt.setText("绘制正确的解锁线路");
        // Only set mode hides the forgot-password link; the other three show the user's avatar
        // instead of the trace preview.
        if (pwdType == GESTURE_PWD_TYPE_SET) {
        	CommonTitleUtil.initCommonTitle(this, "设置手势密码", "保存", false, false);
            noteTxt.setText(R.string.znj_gesture_note_msg);
            forgetGestureView.setVisibility(View.GONE);
        } else if(pwdType == GESTURE_PWD_TYPE_CHANGE) {
        	CommonTitleUtil.initCommonTitle(this, "修改手势密码", null, false, true);
            showUserHeader();
            forgetGestureView.setVisibility(View.VISIBLE);
        } else if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
        	CommonTitleUtil.initCommonTitle(this, "解锁手势密码", null, true, true);
        	// Unlock mode hides the back arrow, and onClick ignores the left title area there, so
        	// only the back key or a correct pattern leaves it.
        	findViewById(R.id.common_left_back_imageview).setVisibility(View.INVISIBLE);
            showUserHeader();
            forgetGestureView.setVisibility(View.VISIBLE);
        } else if (pwdType == GESTURE_PWD_TYPE_CLOSE) {
        	CommonTitleUtil.initCommonTitle(this, "关闭手势密码", null, false, true);
            showUserHeader();
            forgetGestureView.setVisibility(View.VISIBLE);
        }
        rightView = findViewById(R.id.common_title_right);
        leftView = findViewById(R.id.common_title_left);
        // Saving stays disabled until two matching drawings enable it in onComplete.
        rightView.setEnabled(false);
    }

    /**
     * 根据手机的分辨率设置手势密码的大小
     */
    private void setLayoutParams() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locusPassWordView
                .getLayoutParams();
        // Square board 82% of the screen width, e.g. 1080 px gives (int)885.6 = 885 px per side;
        // the cast requires the view's parent to be a LinearLayout.
        params.height = (int) (GlobalVariable.screenWidth * 0.82);
        params.width = (int) (GlobalVariable.screenWidth * 0.82);
        locusPassWordView.setLayoutParams(params);
    }

    private void showUserHeader() {
        // The avatar loads only for a logged-in uid with stored login info; the header image is
        // shown either way.
        if (!StringUtil.isEmpty(ZNJApplication.getInstance().uid)) {
            UserItem userItem = LoginUtil.getLoginInfo(mContext);
            if (userItem != null) {
                imageLoader.displayImage(userItem.getHeadImageUrl(),
                        headImg, ZNJApplication.getInstance().optionsCircleNoCacheOnDisk);
            }
        }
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
        if (pwdType == GESTURE_PWD_TYPE_SET) {
            // First drawing: store it, snapshot it into the preview after 100 ms through
            // genHandler, and clear the board for the confirmation.
            if (TextUtils.isEmpty(newPwd)) {
                newPwd = password;
                MarketToast.showToast(mContext, "请再次输入手势密码！");
                // 延迟生成第一次绘制的轨迹预览图
                genHandler.sendEmptyMessageDelayed(0, 100);
                resetGesturePwdView();
            } else {
                confirmPwd = password;
                // A mismatch keeps newPwd, so only the confirmation is redrawn, not both drawings.
                if (SharedPreferencesUtil.verifyGesturePassWord(mContext,
                        newPwd, confirmPwd)) {
                    rightView.setEnabled(true);
                    MarketToast.showToast(mContext, "手势密码设置成功，请保存！");
                } else {
                    MarketToast.showToast(mContext, "两次输入的手势密码不相同，请再次输入！");
                    rightView.setEnabled(false);
                    confirmPwd = null;
                    resetGesturePwdView();
                }
            }
        } else if (pwdType == GESTURE_PWD_TYPE_CHANGE) {
            confirmPwd = password;
            // Passing null as the first argument checks the single drawing without a second entry;
            // on success the error flag is cleared and a new instance opens in set mode, marked as
            // coming from settings.
            if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null,
                    confirmPwd)) {
                SharedPreferencesUtil.saveSharedPreferences(mContext, 
                		GETSTURE_PWD_TYPE_INPUT_ERROR, "");
                Intent intent = new Intent(this, GesturePasswordUnlockActivity.class);
                intent.putExtra(INTENT_GESTURE_PWD_KEY, GesturePasswordUnlockActivity.GESTURE_PWD_TYPE_SET);
                intent.putExtra(FROM_MANAGE_SETTING,
                        FROM_MANAGE_SETTING);
                startActivity(intent);
            } else {
                // Each wrong drawing costs one attempt: 5 → 4 → 3 → 2 → 1 → 0, and the fifth
                // mistake triggers the logout in countError.
                errorCount--;
                countError(errorCount);
                resetGesturePwdView();
            }
        } else if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
            confirmPwd = password;
            // The single-instance flag from getBundle is cleared on every attempt, right or wrong,
            // before the check.
            ZNJApplication.getInstance().isOpenUnLockPage = false;
            if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null,
                    confirmPwd)) {
                SharedPreferencesUtil.saveSharedPreferences(mContext, 
                		GETSTURE_PWD_TYPE_INPUT_ERROR, "");
            	startHomeActivity();
                finish();
            } else {
                errorCount--;
                countError(errorCount);
                resetGesturePwdView();
            }
        } else if (pwdType == GESTURE_PWD_TYPE_CLOSE) {
        	confirmPwd = password;
            if (SharedPreferencesUtil.verifyGesturePassWord(mContext, null,
                    confirmPwd)) {
                SharedPreferencesUtil.setGesturePassWord(mContext, "");
                SharedPreferencesUtil.saveSharedPreferences(mContext, 
                		GETSTURE_PWD_TYPE_INPUT_ERROR, "");
                finish();
            } else {
                errorCount--;
                countError(errorCount);
                resetGesturePwdView();
            }
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	if(intent != null) {
    		// Reusing this instance with a new intent reruns the whole setup for the new mode,
    		// with a full attempt count and a cleared board.
    		pwdType = intent.getIntExtra(INTENT_GESTURE_PWD_KEY, 0);
            fromManageSetting = intent.getStringExtra(FROM_MANAGE_SETTING);
    	}
    	errorCount = 5;
    	initViews();
    	bindListener();
    	initAdapter();
    	resetGesturePwdView();
    }
    /**
     * 计算密码输入错误次数
     * @param count 剩余次数
     */
	private void countError(int count) {
		// The remaining count is shown on every failure, including the final 0, before the reset.
		noteTxt.setText(getResources().getString(R.string.znj_gesture_error_msg, count));
		// At zero the stored pattern is cleared, the error flag is set, the home screen is opened
		// if it is missing, and the user is logged out.
		if (count == 0) {
			errorCount = 5;
			MarketToast.showToast(mContext, "错误次数太多，请重新登录!");
			SharedPreferencesUtil.setGesturePassWord(mContext, "");
			SharedPreferencesUtil.saveSharedPreferences(mContext, 
            		GETSTURE_PWD_TYPE_INPUT_ERROR, GETSTURE_PWD_TYPE_INPUT_ERROR);
			startHomeActivity();
			LoginUtil.logout(this);
		}
	}
	/**
	 * @Description: 打开首页
	 */
	private void startHomeActivity() {
		// Avoids a second home screen when one already exists.
		if(!ZNJApplication.getInstance().isHomePageExist()){
			Intent intent = new Intent(mContext, HomeActivity.class);
			startActivity(intent);
		}
	}

	@SuppressLint("HandlerLeak")
    private Handler genHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread; it renders the board's current contents into a bitmap and
            // makes it the preview's background.
            locusPassWordView.setDrawingCacheEnabled(true);
            locusPassWordView.buildDrawingCache();
            Bitmap bitmap = loadBitmapFromView(locusPassWordView);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            Drawable d = bd;
            // setBackground exists only from API 16 (JELLY_BEAN); older devices use
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                resultView.setBackground(d);
            } else {
                resultView.setBackgroundDrawable(d);
            }
        }
    };

    private void resetGesturePwdView() {
        // Posts the clear instead of running it inline, so it runs after the current onComplete
        // call has returned.
        resetHandler.sendEmptyMessage(0);
    }

	@SuppressLint("HandlerLeak")
	private Handler resetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    locusPassWordView.clearPassword(1000);
                    break;
            }
        }
    };

	@Override
	public int getActivityLayout() {
		// Picks a layout by screen resolution; both lower-resolution choices use the mdpi layout.
		return Util.getResIdByResolution(R.layout.gesture_password_activity,
				R.layout.gesture_password_activity_mdpi,
				R.layout.gesture_password_activity_mdpi);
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
        }
        // 如果是解锁界面，只允许存在一个
		if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {
			// If an unlock page is already flagged as open, this one finishes itself; the flag
			// stays true for the open one.
			if (ZNJApplication.getInstance().isOpenUnLockPage) {
				finish();
			}
			ZNJApplication.getInstance().isOpenUnLockPage = true;
		}
	}

	/**
	 * 加载完layout后将view转换成bitmap
	 * 
	 * @param view
	 * @return
	 */
	private Bitmap loadBitmapFromView(View view) {
		if (view == null) {
			return null;
		}
		// Sized to the laid-out view; createBitmap throws IllegalArgumentException if either size
		// is 0, so this must run after layout.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.common_title_left:
			if (pwdType == GESTURE_PWD_TYPE_SET) {
				// From settings the screen finishes, and showPopView then does nothing because the
				// same test fails there.
				if(!TextUtils.isEmpty(fromManageSetting) && FROM_MANAGE_SETTING.equals(fromManageSetting)){
					finish();
				}
				showPopView();
			} else if (pwdType != GESTURE_PWD_TYPE_UNLOCK) {
				finish();
			}
			break;
		case R.id.common_title_right:
			// confirmPwd is empty until a second drawing arrives, and the button stays disabled
			// until the two drawings match.
			if (!StringUtil.isEmpty(confirmPwd)) {
				SharedPreferencesUtil.setGesturePassWord(mContext, confirmPwd);
				locusPassWordView.clearPassword();
				finish();
			}
			break;
		case R.id.znj_forget_passwor_txt: //忘记密码
			// The forgot-password popup is built once and reused on later taps.
			if(popWindow == null) {
				popWindow = new SettingGesturPwdWindow(this,
						R.layout.setting_gestur_pwd_popwindow, "重新登录", "", "取消", true, false, true, gestureOnclick);  
				popWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			} else {
				popWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			}
			break;
		}
	}
	/** 
	* @Title: showPopView 
	* @Description: 返回弹出框
	*/
	private void showPopView() {
		// The leave-set-mode popup is offered only when the screen was not opened from settings.
		if(TextUtils.isEmpty(fromManageSetting) || !FROM_MANAGE_SETTING.equals(fromManageSetting)){
			if(settingGesturPwdWindow == null) {
				  settingGesturPwdWindow = new SettingGesturPwdWindow(this,
							R.layout.setting_gestur_pwd_popwindow, "下次再说", "不再设置", null, true, true, false, itemsOnClickGender);  
					settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			} else {
				settingGesturPwdWindow.showWindow(findViewById(R.id.znj_gesture_setup_page));
			}	
		} 
	}
	/**
	 * popwind按钮监听
	 */
    private View.OnClickListener itemsOnClickGender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	NBSEventTrace.onClickEvent(v);
        	// Any button closes the popup and the screen; only the two known buttons record the
        	// user's choice.
        	settingGesturPwdWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.znj_gesture_pwd_modify_button: //下次再说
				SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key", GESTURE_PWD_NEXT_TIME_SHOW);
				break;
			case R.id.znj_gesture_pwd_closed_button://不再设置
				SharedPreferencesUtil.setData(mContext, "gesture.pwd.input.page.key", GESTURE_PWD_NOT_SHOW);
				break;

			default:
				break;
			}
			finish();
        }

    };
    private View.OnClickListener gestureOnclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			// Only the re-login button acts; any other button just closes the popup. Re-login
			// clears the pattern and error flag, logs out and closes every gesture screen.
			popWindow.dismissWindow();
			switch (v.getId()) {
			case R.id.znj_gesture_pwd_modify_button: //重新登录
				SharedPreferencesUtil.setGesturePassWord(mContext, "");
				SharedPreferencesUtil.saveSharedPreferences(mContext, 
						GETSTURE_PWD_TYPE_INPUT_ERROR, "");
				startHomeActivity();
				LoginUtil.logout(GesturePasswordUnlockActivity.this);
				ZNJApplication.getInstance().closedGesturePasswordActivity();
				finish();
				break;
			}
		}
	};
	/**
     * 双击退出时间点
     */
    private long mExitTime;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pwdType == GESTURE_PWD_TYPE_UNLOCK) {//解锁界面，关闭应用
				long secondTime = System.currentTimeMillis();
				// Double back press in unlock mode: mExitTime starts at 0, so the first press
				// shows the toast. For example, presses at 0 and 600 ms apart exit the app, while
				// 1500 ms apart shows the toast again.
				if ((secondTime - mExitTime) > 1000) {
					Toast.makeText(mContext, "再按一次退出程序...",
							Toast.LENGTH_SHORT).show();
					mExitTime = secondTime;
					return true;
				} else {
					// Exiting clears the unlock flag and existFlag before closing every activity,
					// so the next launch starts fresh.
					ZNJApplication.getInstance().isOpenUnLockPage = false;
					ZNJApplication.existFlag = null;
					ZNJApplication.getInstance().closedAllActivity();
					finish();
				}
			} else {
				// In set mode, back shows the "ask later / never set" popup instead of the default
				// back handling, unless the page was opened from management settings.
				if (pwdType == GESTURE_PWD_TYPE_SET && (TextUtils.isEmpty(fromManageSetting)
						|| !FROM_MANAGE_SETTING.equals(fromManageSetting))) {
					showPopView();
					return true;
				}
			}
		}
		// Change, close, and set mode opened from settings fall through to the normal back
		// handling.
		return super.onKeyDown(keyCode, event);
	}

}
