/*
 * Bottom-sheet menu for one saved address, built on a layout with camera and gallery buttons that
 * are relabelled here as "set as default" and "delete address". All three buttons, including
 * cancel, share one click listener, so that listener must tell them apart by view id.
 */
package com.syvafen.znj.ui.userinfo.deliveryaddress;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.syvafen.znj.R;
import com.syvafen.znj.widget.MyPopupWindow;

public class UploadPicturePopupWindow extends MyPopupWindow {

    /**
     * initViews must run before bindLisener, because bindLisener sets listeners on the buttons
     * that initViews finds.
     */
    public UploadPicturePopupWindow(Context context, int itemLayoutId, View.OnClickListener listener) {
        super(context, itemLayoutId);
        this.listener = listener;
        initPopupWindow();
        initViews();
        bindLisener();
    }

    private Button cancel;
    private Button setDefault;
    private Button delete;
    private View.OnClickListener listener;

    @Override
    public void initViews() {
        setDefault = (Button) view.findViewById(R.id.camara_picture);
        setDefault.setText("设为默认地址");
        delete = (Button) view.findViewById(R.id.select_picture);
        delete.setText("删除地址");
        cancel = (Button) view.findViewById(R.id.cancel);
    }

    @Override
    public void bindLisener() {
        setDefault.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        cancel.setOnClickListener(listener);
    }

}
