/*
 * Base for the app's screens. onCreate removes the title bar, sets the subclass layout, calls the
 * subclass hooks in a fixed order, and registers the activity with ZNJApplication; onDestroy
 * removes it again. It also keeps the comment bar in one of two states: the plain comment row, or
 * the reply row with replyId naming the comment being answered. The bar returns to the plain row
 * after sending, when the plain field takes focus, or when the keyboard closes. Screens opened
 * from a push message are recognised by a flag extra, so their back button can start HomeActivity
 * when no home page is open.
 */
package com.syvafen.znj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvafen.znj.R;
import com.syvafen.znj.ZNJApplication;
import com.syvafen.znj.logic.global.GlobalVariable;
import com.syvafen.znj.logic.model.CommentItem;
import com.syvafen.znj.service.baidupush.BaiduPushMessageProcessManager;
import com.syvafen.znj.ui.home.HomeActivity;

/**
 * 界面基类：子类给出布局，基类按固定顺序调用
 * getBundle -> initViews -> initAdapter -> bindListener。
 * 另外提供评论输入栏（发表评论 / 回复评论两种状态）和推送进入时的返回处理。
 */
public abstract class BaseActivity extends Activity
{
    protected Context mContext;

    protected InputMethodManager imm;

    /**
     * ImageLoader.getInstance returns one shared loader, so every screen uses the same caches.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /** 发表评论布局、输入框和按钮 */
    protected LinearLayout sendCommentLayout;
    protected EditText sendCommentEditText;
    protected Button sendCommentButton;

    /** 回复评论布局、输入框和按钮 */
    protected LinearLayout sendCommentPeopleLayout;
    protected EditText sendCommentPeopleEditText;
    protected Button sendCommentPeopleButton;

    /** 界面最底层的布局，用来判断软键盘是否收起 */
    protected View mRootView;

    /** 被回复的评论id，为空时直接发表评论 */
    protected String replyId = "";

    /** 推送消息打开界面时带入的标记 */
    protected String pushFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(getActivityLayout());
        // Extras are read first, because initViews and initAdapter use them; the adapter needs
        // the views, and the listeners need both.
        getBundle();
        initViews();
        initAdapter();
        bindListener();
        // Registration happens only after all hooks return, so a hook that throws leaves the
        // activity out of the cache.
        ZNJApplication.getInstance().addActivity2Cache(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // 升级进度框、播放器等以最前面的界面弹出
        GlobalVariable.currentActivity = this;
    }

    @Override
    protected void onDestroy()
    {
        // Removed from the cache before the framework teardown runs.
        ZNJApplication.getInstance().removeActivity2Cache(this);
        super.onDestroy();
    }

    /**
     * 界面布局id
     */
    public abstract int getActivityLayout();

    /**
     * 读取Intent传入的参数
     */
    public abstract void getBundle();

    /**
     * 初始化控件
     */
    public abstract void initViews();

    /**
     * 初始化适配器
     */
    public abstract void initAdapter();

    /**
     * 绑定监听
     */
    public abstract void bindListener();

    /**
     * 短提示
     */
    protected void showToast(String msg)
    {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInputFromWindow(EditText editText)
    {
        if (editText != null && imm != null)
        {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 弹出软键盘
     */
    protected void showSoftInputFromWindow()
    {
        if (imm != null)
        {
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // already up closes it instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 点击某条评论：切换到回复输入栏，提示回复对象并弹出软键盘
     */
    protected void replyClick(CommentItem commentItem)
    {
        // Does nothing unless the reply row and its field exist; the plain row is optional.
        if (commentItem == null || sendCommentPeopleLayout == null || sendCommentPeopleEditText == null)
        {
            return;
        }
        // The reply target stays set until reSetEditText runs or the plain field takes focus.
        replyId = commentItem.getId();
        if (sendCommentLayout != null)
        {
            sendCommentLayout.setVisibility(View.GONE);
        }
        sendCommentPeopleLayout.setVisibility(View.VISIBLE);
        sendCommentPeopleEditText.setText("");
        sendCommentPeopleEditText.setHint("回复 " + commentItem.getUsername() + ":");
        sendCommentPeopleEditText.requestFocus();
        showSoftInputFromWindow();
    }

    /**
     * 评论发表后：清空输入，回到发表评论输入栏
     */
    protected void reSetEditText()
    {
        // Clears the reply target first so the next send is a plain comment.
        replyId = "";
        if (sendCommentEditText != null)
        {
            sendCommentEditText.setText("");
            hideSoftInputFromWindow(sendCommentEditText);
        }
        if (sendCommentPeopleEditText != null)
        {
            sendCommentPeopleEditText.setText("");
            hideSoftInputFromWindow(sendCommentPeopleEditText);
        }
        showCommentLayout();
    }

    /**
     * 发表评论输入框获得焦点时，放弃正在进行的回复
     */
    protected void editTextListener()
    {
        if (sendCommentEditText == null)
        {
            return;
        }
        // Focus on the plain field means a new comment is being written, so any pending reply
        // target is dropped.
        sendCommentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    replyId = "";
                    showCommentLayout();
                }
            }
        });
    }

    /**
     * 软键盘收起（根布局恢复高度）时，回复输入栏换回发表评论输入栏
     */
    protected void mRootViewListener()
    {
        if (mRootView == null)
        {
            return;
        }
        // Each call adds another listener, so calling this once per screen keeps one check per
        // layout pass.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                Rect rect = new Rect();
                mRootView.getWindowVisibleDisplayFrame(rect);
                // Example: on a 1920-pixel-high root with the visible frame ending at 1100, 820
                // pixels are hidden. That is more than 480, so the keyboard counts as shown.
                int hiddenHeight = mRootView.getRootView().getHeight() - rect.bottom;
                // Less than a quarter of the screen covered means the keyboard is down.
                boolean keyboardShown = hiddenHeight > mRootView.getRootView().getHeight() / 4;
                // The reply row is swapped only while it is visible and its field has lost focus,
                // so it stays while the field still holds focus.
                if (!keyboardShown && sendCommentPeopleLayout != null
                        && sendCommentPeopleLayout.getVisibility() == View.VISIBLE
                        && (sendCommentPeopleEditText == null || !sendCommentPeopleEditText.hasFocus()))
                {
                    showCommentLayout();
                }
            }
        });
    }

    /**
     * Hides the reply row and shows the plain row; either view may be null.
     */
    private void showCommentLayout()
    {
        if (sendCommentPeopleLayout != null)
        {
            sendCommentPeopleLayout.setVisibility(View.GONE);
        }
        if (sendCommentLayout != null)
        {
            sendCommentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 读取推送消息带入的标记
     */
    protected void getIntentPushFlagValue()
    {
        // Subclasses call this themselves; onCreate does not.
        pushFlag = getIntent().getStringExtra(BaiduPushMessageProcessManager.PUSHFLAG);
    }

    /**
     * 是否由推送消息打开的界面
     */
    public boolean isPushMsgOpenPage()
    {
        // True when either the stored flag or the current intent's extra equals PUSHFLAG, so the
        // check works even if getIntentPushFlagValue was never called.
        return BaiduPushMessageProcessManager.PUSHFLAG.equals(pushFlag)
                || BaiduPushMessageProcessManager.PUSHFLAG.equals(
                        getIntent().getStringExtra(BaiduPushMessageProcessManager.PUSHFLAG));
    }

    /**
     * 推送打开的界面没有上一级界面，首页没有打开时启动首页
     */
    public void lauchApp()
    {
        // HomeActivity starts only for push-opened screens with no home page alive, so normal back
        // navigation is unchanged.
        if (isPushMsgOpenPage() && !ZNJApplication.getInstance().isHomePageExist())
        {
            startActivity(new Intent(this, HomeActivity.class));
        }
    }

    /**
     * 标题返回键：关闭界面，推送进入时回到首页
     */
    protected void initPushBackView()
    {
        // Two title-bar ids are tried in turn; a layout with neither gets no back handler.
        View backView = findViewById(R.id.common_left_back);
        if (backView == null)
        {
            backView = findViewById(R.id.common_title_left);
        }
        if (backView == null)
        {
            return;
        }
        backView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NBSEventTrace.onClickEvent(v);
                // finish only schedules the close, so the activity can still start the home screen
                // from this context on the next line.
                finish();
                lauchApp();
            }
        });
    }
}
