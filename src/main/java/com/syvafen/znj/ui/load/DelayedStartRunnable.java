/*
 * Runs after the load screen's delay and always finishes LoadActivity. Unless the user has backed
 * out (isBack), it opens the guide on first run, or the home flow when no ad tap has already
 * opened it.
 */
package com.syvafen.znj.ui.load;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

class DelayedStartRunnable implements Runnable {
    final LoadActivity activity;

    DelayedStartRunnable(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isBack) {
             /*
                 * 判断是否是第一次开机
                 */
                SharedPreferences preferences = activity.getSharedPreferences("guide_view_preference_flag", Context.MODE_PRIVATE);
                Boolean isFirst = preferences.getBoolean("guide_view_preference_flag", true);
                if (isFirst) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("guide_view_preference_flag", false);
                    editor.commit();
                    Intent intent = new Intent(activity, GuideViewActivity.class);
                    activity.startActivity(intent);
                } else if (!activity.clickAdImage) {
                    activity.startHomeOrGesturePwdActivity();
                }
        }
        activity.finish();
    }
}
