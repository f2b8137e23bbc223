/*
 * Builds and shows a two-button AlertDialog whose buttons close the dialog and then run an
 * optional caller callback. PosTodo and NegTodo are separate single-method interfaces so a caller
 * can pass either, both or neither.
 */
package com.syvafen.znj.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框工具类
 */
public class DialogUtil {

    /**
     * 显示带确定、取消两个按钮的对话框
     */
    public static void createDialog(Context context, String title, String message,
                                    String positiveText, String negativeText,
                                    final PosTodo posTodo, final NegTodo negTodo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is closed before the callback runs; a null callback makes the button
                // simply close the dialog.
                dialog.dismiss();
                if (posTodo != null) {
                    posTodo.todo();
                }
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (negTodo != null) {
                    negTodo.todo();
                }
            }
        });
        // The builder leaves the dialog cancelable, so the back key closes it without calling
        // either callback.
        builder.create().show();
    }

    /**
     * 点击确定按钮要做的事
     */
    public interface PosTodo {
        public void todo();
    }

    /**
     * 点击取消按钮要做的事
     */
    public interface NegTodo {
        public void todo();
    }
}
