/*
 * Holds a PopupWindow built from an inflated layout at full-screen size, which subclasses fill in
 * through two hooks that look up child views in view. initPopupWindow must run before the show,
 * setOnDismissListener or view lookups, because those use popupWindow and view directly. isShowing
 * and dismissWindow also work before the window is built.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.syvafen.znj.R;

/**
 * 弹框基类：initPopupWindow 加载 layoutId 到 view 并建好全屏的 PopupWindow，
 * 子类再在 initViews、bindLisener 里从 view 查找控件并绑定监听。
 */
public abstract class BasePopWindow
{
    protected PopupWindow popupWindow;
    /**
     * This stays null until initPopupWindow runs.
     */
    public View view;
    protected Context mContext;
    protected int layoutId;

    public BasePopWindow(Context mContext, int layoutId)
    {
        this.mContext = mContext;
        this.layoutId = layoutId;
    }

    /**
     * Inflates the layout once and creates a full-screen window; a release above the top of the
     * pop_window panel closes it.
     */
    public void initPopupWindow()
    {
        // The layout is inflated only once. Later calls reuse the same view and window but still
        // reapply the settings and replace the touch listener.
        if (popupWindow == null)
        {
            view = LayoutInflater.from(mContext).inflate(layoutId, null);
            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        popupWindow.setAnimationStyle(R.style.popWindowAnimBottom);
        // 点击外面和返回键都能使弹框消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background goes with the flags above, since older platforms only dismiss on
        // outside touches and the back key when the popup has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                NBSEventTrace.onTouchEvent(v, event);
                // The panel is looked up on every touch. A layout without a pop_window child never
                // dismisses through this listener.
                View popView = view.findViewById(R.id.pop_window);
                // Y is relative to the full-screen root. For example, a release at y=200 with a
                // panel top of 900 dismisses, while releases inside the panel do not.
                if (popView != null && event.getAction() == MotionEvent.ACTION_UP
                        && (int) event.getY() < popView.getTop())
                {
                    popupWindow.dismiss();
                }
                // Returning true consumes every touch that reaches the root, including downs and
                // moves that cause no action.
                return true;
            }
        });
    }

    /**
     * 显示在parent底部
     */
    public void showWindow(View parent)
    {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 按gravity和偏移显示
     */
    public void showWindowByXY(View parent, int gravity, int x, int y)
    {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(View anchor)
    {
        popupWindow.showAsDropDown(anchor);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        popupWindow.setOnDismissListener(listener);
    }

    public boolean isShowing()
    {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissWindow()
    {
        if (popupWindow != null)
        {
            popupWindow.dismiss();
        }
    }

    public abstract void initViews();

    public abstract void bindLisener();
}
