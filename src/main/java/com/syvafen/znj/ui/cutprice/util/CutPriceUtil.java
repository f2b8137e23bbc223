/*
 * Keeps cut-price reminder alarms in step with a list of good ids stored in shared preferences,
 * and converts millisecond timestamp strings into second intervals. Saving appends the id to the
 * stored list and sets an RTC wake-up alarm that fires AlarmReceiver; removing takes the id out
 * and cancels that alarm. Both build the same PendingIntent, keyed by the good id.
 */
package com.syvafen.znj.ui.cutprice.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syvafen.znj.ui.cutprice.receiver.AlarmReceiver;
import com.syvafen.znj.util.SharedPreferencesUtil;

public class CutPriceUtil {
	public static void saveNotificationData(Context context, String goodId, String leftMinute, long time) {
		if (context != null&&!TextUtils.isEmpty(goodId)&&!TextUtils.isEmpty(leftMinute)) {
			String data = SharedPreferencesUtil.getSharedPreferences(context,"sp_key_notification_data", "");
			// Stored as bracketed ids run together, so saving ids 12 and 7 gives "[12][7]".
			data = new StringBuilder(String.valueOf(data)).append("[").append(goodId).append("]").toString();
			SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_notification_data", data);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, time, getPendingIntent(context, goodId, leftMinute, time));
		}
	}

	public static void removeNotificationData(Context context, String goodId) {
		if (context != null&&!TextUtils.isEmpty(goodId)) {
			String data = SharedPreferencesUtil.getSharedPreferences(context,"sp_key_notification_data", "");
			if(!TextUtils.isEmpty(data)&&data.contains(goodId)){
				data = data.replace("[" + goodId + "]", "");
				SharedPreferencesUtil.saveSharedPreferences(context, "sp_key_notification_data", data);
	
				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Alarm cancelling matches intents without comparing extras, so the dummy minute
				// and time still cancel the alarm set for this good; the request code and target
				// receiver must match.
				alarmManager.cancel(getPendingIntent(context, goodId, "5", 0));
			}
		}
	}

	private static PendingIntent getPendingIntent(Context context, String goodId, String leftMinute, long time) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("goodId", goodId);
		intent.putExtra("leftMinute", leftMinute);
		intent.putExtra("time", time);
		// The good id must parse as an int because it is the request code that tells one good's
		// alarm from another's.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.valueOf(goodId), intent, 0);
		return pendingIntent;
	}

	public static int getTimeInterval(String startTime, long currentTime) {
		int interval = 0;
		try {
			// Times are millisecond strings; for example, start "65000" with current 5000 gives 60
			// seconds. A string that fails to parse yields 0, and a past start gives a negative
			// value.
			interval = (int) ((Long.parseLong(startTime) - currentTime) / 1000);
		} catch (Exception e) {
		}
		return interval;
	}
	
	public static int getTimeDis(String startTime, String endTime) {
		int interval = 0;
		try {
			// Start minus end in whole seconds, truncated toward zero, so a 1999 ms gap gives 1;
			// either string failing to parse gives 0.
			interval = (int) ((Long.parseLong(startTime) - Long.parseLong(endTime)) / 1000);
		} catch (Exception e) {
		}
		return interval;
	}
}
