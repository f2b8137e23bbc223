/*
 * Shows the reminder for one cut-price auction when its alarm fires, using the good id, minutes
 * left and time that CutPriceUtil put into the alarm intent. Once the notification is posted, it
 * clears that good's saved reminder and broadcasts a status action so other screens can refresh
 * their clock state.
 */
package com.syvafen.znj.ui.cutprice.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.syvafen.znj.R;
import com.syvafen.znj.ui.cutprice.util.CutPriceUtil;

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Action of the broadcast sent after each reminder fires; the intent carries no extras.
	 */
	public static String CUTPRICE_CLOCK_STATUS_ACTION="com.xwei.znj.cutprice.clock.status";
	@Override
	public void onReceive(Context context, Intent intent) {
		String goodId = intent.getStringExtra("goodId");
		String leftMinute = intent.getStringExtra("leftMinute");
		// Falls back to the current time if the alarm intent carries no time extra.
		long time = intent.getLongExtra("time", System.currentTimeMillis());

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = "降价拍提醒通知";
		String content = "还有" + leftMinute + "分钟就开拍了";

		NotificationCompat.Builder ncb = new NotificationCompat.Builder(context);
		ncb.setAutoCancel(true);
		ncb.setContentTitle(title);
		ncb.setContentText(content);
		ncb.setWhen(time);
		ncb.setDefaults(Notification.DEFAULT_ALL);
		ncb.setSmallIcon(R.drawable.ic_launcher);
		// The good id must parse as an int; it doubles as the notification id, so a second
		// reminder for the same good replaces the first.
		nm.notify(Integer.valueOf(goodId), ncb.getNotification());

		CutPriceUtil.removeNotificationData(context, goodId);
		context.sendBroadcast(new Intent(CUTPRICE_CLOCK_STATUS_ACTION));
	}

}
