/*
 * A popup with camera, album and cancel buttons, all of which report clicks to one listener
 * supplied by the caller.
 */
package com.syvafen.znj.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syvafen.znj.R;

/**
 * 选择图片弹出框：拍照、从相册选择、取消，三个按钮共用调用方传入的监听
 */
public class UploadPicturePopupWindow extends MyPopupWindow
{
    private Button camera;
    private Button album;
    private Button cancel;
    private View.OnClickListener listener;

    public UploadPicturePopupWindow(Context context, int layoutId, View.OnClickListener listener)
    {
        super(context, layoutId);
        // The listener must be stored before bindLisener runs, and initViews must run before it so
        // the buttons exist; the layout must contain the three ids looked up in initViews.
        this.listener = listener;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    @Override
    public void initViews()
    {
        camera = (Button) view.findViewById(R.id.camara_picture);
        album = (Button) view.findViewById(R.id.select_picture);
        cancel = (Button) view.findViewById(R.id.cancel);
    }

    @Override
    public void bindLisener()
    {
        // The caller's listener dismisses the window and tells the buttons apart by id.
        camera.setOnClickListener(listener);
        album.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }
}
