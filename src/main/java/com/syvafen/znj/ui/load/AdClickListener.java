/*
 * Handles a tap on the load screen's ad image. It sets clickAdImage on LoadActivity so the delayed
 * start does not open the home screen a second time. Then it shows the guide on first run, or
 * otherwise opens home and closes the screen.
 */
package com.syvafen.znj.ui.load;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

class AdClickListener implements View.OnClickListener {
    final LoadActivity activity;

    AdClickListener(LoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        /*
         * 判断是否是第一次开机
         */
        SharedPreferences preferences = activity.getSharedPreferences("guide_view_preference_flag", Context.MODE_PRIVATE);
        // The flag defaults to true when it was never saved, so a fresh install counts as first
        // run. It is cleared before the guide opens, so later launches take the other branch.
        Boolean isFirst = preferences.getBoolean("guide_view_preference_flag", true);
        if (isFirst) {
            activity.clickAdImage = true;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("guide_view_preference_flag", false);
            editor.commit();
            Intent intent = new Intent(activity, GuideViewActivity.class);
            activity.startActivity(intent);
        } else {
            activity.clickAdImage = true;
            activity.startHomeOrGesturePwdActivity();
            activity.finish();
        }
    }
}
