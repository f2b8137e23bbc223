/*
 * Writes string settings into a private SharedPreferences file. The editor exists only when the
 * instance is built as editable, so setValue on a read-only instance does nothing.
 */
package com.syvafen.qingningfm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器设置，保存在SharedPreferences中
 */
public class MusicSetting {

    private static final String PREFERENCES_NAME = "qingningfm_music_setting";

    private SharedPreferences.Editor editor;

    /**
     * @param context
     * @param isEditable 是否可写；不可写时setValue不做任何事
     */
    public MusicSetting(Context context, boolean isEditable) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (isEditable) {
            editor = preferences.edit();
        }
    }

    /**
     * 保存设置项
     */
    public void setValue(String key, String value) {
        if (editor != null) {
            editor.putString(key, value);
            // commit writes synchronously, so each setValue waits for the write to finish before
            // returning.
            editor.commit();
        }
    }
}
