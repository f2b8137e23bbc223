/*
 * Keeps at most one ProgressDialog in a static field: every show first dismisses the current one,
 * and dismiss clears the field. The upload variant flips the shared isUploadCancel flag when the
 * user cancels.
 */
package com.syvafen.znj.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 加载进度对话框工具类，同一时间只显示一个对话框
 */
public class ProgressUtil {

    /** 用户是否取消了上传 **/
    public static boolean isUploadCancel = false;

    /**
     * Shared by all callers and screens; showing a new dialog always closes the one stored here.
     */
    private static ProgressDialog progressDialog = null;

    /**
     * 显示可取消的加载对话框
     */
    public static void showProgressDialog(Context context, String message) {
        showProgressDialog(context, message, true);
    }

    /**
     * 显示加载对话框
     *
     * @param cancelable 是否可按返回键取消
     */
    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        show(context, message, cancelable, null);
    }

    /**
     * 显示上传对话框，用户取消时置isUploadCancel为true
     */
    public static void showUploadProgressDialog(Context context, String message) {
        show(context, message, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Nothing in this class sets the flag back to false, so callers must reset it
                // before a new upload.
                isUploadCancel = true;
            }
        });
    }

    /**
     * 关闭对话框
     */
    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // 所属界面已销毁
            }
            // The reference is cleared even when dismiss threw, so a dialog from a destroyed
            // screen is not retained.
            progressDialog = null;
        }
    }

    private static void show(Context context, String message, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        // Closing the previous dialog first keeps the one-dialog rule even when the new dialog
        // cannot be shown.
        dismissProgressDialog();
        // A finishing Activity cannot host a new window, so nothing is shown and the field stays
        // null.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(cancelable);
            progressDialog.setCanceledOnTouchOutside(false);
            // A null listener means cancelling only closes the dialog.
            progressDialog.setOnCancelListener(cancelListener);
            progressDialog.show();
        } catch (Exception e) {
            // 非界面Context无法显示对话框
            progressDialog = null;
        }
    }
}
