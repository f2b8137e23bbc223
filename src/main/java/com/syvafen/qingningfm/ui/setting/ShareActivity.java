/*
 * Edits and posts a short text to one of two weibo services, with the target chosen by the title
 * extra. getBundle reads the title and content extras before initViews builds the heading,
 * pre-fills the editor and sets the cursor at the end. A TextWatcher keeps a counter that shows
 * characters left under 140 or characters over it. The send button posts through TAPI on a worker
 * thread or through StatusesAPI with a listener. Both paths report to shareHandler: 0 shows
 * success and closes the screen, 1 shows failure.
 */
package com.syvafen.qingningfm.ui.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.syvafen.qingningfm.ui.QingningBaseActivity;
import com.syvafen.qingningfm.util.QingningCommonTitleUtil;
import com.syvafen.znj.R;
import com.syvafen.znj.util.AccessTokenKeeper;
import com.syvafen.znj.util.JsonUtils;
import com.syvafen.znj.util.LogX;
import com.syvafen.znj.util.ProgressUtil;

/**
 * 分享界面
 *
 */
@SuppressLint("HandlerLeak")
public class ShareActivity extends QingningBaseActivity implements View.OnClickListener {

    /**
     * log 
     */
	private static final String TAG = "===ShareActivity===";

    /**
     * 话题标题
     */
    private String title;

    /**
     * 话题内容
     */
    private String content;
    
    /**
     * 输入框
     */
   private  EditText mInputEdit;
   
   /**
    * 剩余字数提示
    */
   private TextView mTextCount;
   
   /**
    * 最大字数
    */
   private final int MAX_LENGTH = 140;
   
   /**
    * 标题栏右侧的发送按钮
    */
   private View titleRight;

	/**
	 * Created on each Tencent send; it is used and shut down on the worker thread.
	 */
	private TAPI mTencentApi;

	private OAuthV2 mTencentOauth;

	private StatusesAPI mSinaApi;

	/**
	 * Read from AccessTokenKeeper on each Sina send and wrapped in a new StatusesAPI.
	 */
	private Oauth2AccessToken mSinaAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(getActivityLayout());
         // Must run before initViews, which reads title and content.
         getBundle();
         initViews();
         bindListener();
    }
    
    private void getBundle() {
    	Bundle bundle = getIntent().getExtras();
    	if(bundle != null) {
    		title = bundle.getString("title");
    		content = bundle.getString("content");
    	}
	}

    /* (non-Javadoc)
     * @see com.syvafen.qingningfm.ui.QingningBaseActivity#initViews()
     */
    @Override
    public void initViews() {
    	String titleText = getResources().getString(R.string.share_to);
        // The concatenation turns a missing title into the text "null" rather than passing null to
        // format.
        titleText = String.format(titleText, title + "");
        QingningCommonTitleUtil.initCommonTitle(this, titleText, R.drawable.share_to_confirm, false, false, true);
        super.initAnimationViews();
        titleRight = findViewById(R.id.common_title_right);
        mInputEdit = (EditText) findViewById(R.id.share_edit_text);
        mTextCount = (TextView) findViewById(R.id.share_text_count);
        // Without a content extra the editor stays empty and the counter starts at the full 140.
        if(content != null) {
        	mInputEdit.setText(content);
            setText(content);
        } else {
        	setText("");
        }
        // Puts the cursor after any pre-filled text so typing continues at the end.
        CharSequence text = mInputEdit.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable)text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /* (non-Javadoc)
     * @see com.syvafen.qingningfm.ui.QingningBaseActivity#bindListener()
     */
    @Override
    public void bindListener() {
        titleRight.setOnClickListener(this);
        // Added after the pre-fill, so the counter was already set by initViews rather than by
        // this watcher.
        mInputEdit.addTextChangedListener(new MyTextWatcher());
    }

    /* (non-Javadoc)
     * @see com.syvafen.qingningfm.ui.QingningBaseActivity#getActivityLayout()
     */
    @Override
    public int getActivityLayout() {
        return R.layout.qingning_share_to_layout;
    }

    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes the counter on every edit, including pastes and deletions.
            if (s != null) {
                setText(s.toString());
            } else {
            	setText("");
            }

        }

    }

    private void setText(String string) {
    	if(string != null) {
    		// For example, 100 characters give 40 remaining words. 150 characters give -10, so
    		// share_overtop_words shows 10.
    		int number = MAX_LENGTH - string.length();
            if(number >= 0) {
            	mTextCount.setText(String.format(getString(R.string.share_remaining_words), number));
            } else {
            	mTextCount.setText(String.format(getString(R.string.share_overtop_words), Math.abs(number)));
            }
    	}
    }
   
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
        case R.id.common_title_right:
        	// Empty input never reaches either service; it only shows share_not_null.
        	if(!TextUtils.isEmpty(mInputEdit.getText())) {
        		// The target is picked by matching title against the localized share_tencent and
        		// share_sina strings. A title matching neither does nothing.
        		if(getString(R.string.share_tencent).equals(title)) {
            		mTencentApi = new TAPI("2.a");
                	mTencentOauth = AccessTokenKeeper.readTencentAccessToken(mContext);
                	// The TAPI call blocks, so it runs off the main thread and reports back only
                	// through shareHandler.
                	new Thread() {
                		public void run() {
                			super.run();
                			String respon;
                			try {
                				respon = mTencentApi.add(mTencentOauth, "json", mInputEdit.getText().toString(), "127.0.0.1");
                				String ret = JsonUtils.getJsonStringValue(NBSJSONObjectInstrumentation.init(respon), "ret");
                				// Only a "ret" of "0" counts as success. Any other value, or any
                				// exception while posting or parsing, sends failure.
                				if("0".equals(ret)) {
                					shareHandler.sendEmptyMessage(0);
                				} else {
                					shareHandler.sendEmptyMessage(1);
                				}
                				mTencentApi.shutdownConnection();
                			} catch (Exception e) {
                				// An error is logged and then reported as failure, so the user
                				// always gets a result toast.
                				LogX.getInstance().e(TAG, e.toString());
                				shareHandler.sendEmptyMessage(1);
                			}
                		};
                	}.start();
            	} else if(getString(R.string.share_sina).equals(title)){
            		mSinaAccessToken = AccessTokenKeeper.readSinaAccessToken(mContext);
            		mSinaApi = new StatusesAPI(mSinaAccessToken);
            		// Text over 140 characters is refused here with share_not_too_long, and no
            		// request is sent.
            		if(mInputEdit.getText().toString().length() <= 140) {
                		mSinaApi.update(mInputEdit.getText().toString(), "", "", new RequestListener() {

        					@Override
        					public void onWeiboException(WeiboException arg0) {
        						// Both callbacks close the progress dialog and hand the result to
        						// shareHandler instead of touching views directly.
        						ProgressUtil.dismissProgressDialog();
        						shareHandler.sendEmptyMessage(1);
        					}
        					
        					@Override
        					public void onComplete(String arg0) {
        						ProgressUtil.dismissProgressDialog();
        						shareHandler.sendEmptyMessage(0);
        					}
        				});
            		} else {
            			showToast(getString(R.string.share_not_too_long));
            		}
            		
            	}
        	} else {
        		showToast(getString(R.string.share_not_null));
        	}
            break;
        default:
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Created on the main thread with the no-argument constructor, so messages from the worker
     * thread and the Sina callbacks are handled there.
     */
    private Handler shareHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast(getString(R.string.share_success));
				// Success closes the share screen. Failure leaves it open with the text kept, so
				// the user can send again.
				finish();
				break;
			case 1:
				showToast(getString(R.string.share_failure));
				break;
			default:
				break;
			}
		}
	};

	
}
