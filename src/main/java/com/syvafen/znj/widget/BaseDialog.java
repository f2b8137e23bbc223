/*
 * A Dialog in the FullDialog style whose window is stretched to full screen. Subclasses supply a
 * layout id and two hooks, which onCreate runs after setting the content view. showDialog skips
 * the show when the host Activity is finishing.
 */
package com.syvafen.znj.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.syvafen.znj.R;

/**
 * 弹出框基类：子类给出布局，第一次显示时基类设置布局并调用 initViews、bindLinsenter。
 */
public abstract class BaseDialog extends Dialog
{
    protected Context mContext;

    protected int layoutId;

    public BaseDialog(Context context, int layoutId)
    {
        super(context, R.style.FullDialog);
        this.mContext = context;
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // This is set after setContentView so the window fills the screen whatever size the layout
        // would give.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Runs on the first show, after the subclass constructor has stored its fields.
        initViews();
        bindLinsenter();
    }

    /**
     * 显示弹出框；所在界面已关闭时不显示
     */
    public void showDialog()
    {
        // Showing a dialog for a finishing Activity can fail with a bad window token, so the show
        // is skipped. Contexts that are not Activities are shown without this check.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
        {
            return;
        }
        show();
    }

    /**
     * 初始化控件
     */
    protected abstract void initViews();

    /**
     * 绑定监听
     */
    protected abstract void bindLinsenter();
}
