/*
 * On a broadcast, posts an ongoing "Kitchen Timer Is Running" notification that opens RSSActivity
 * when tapped.
 */
package com.cylelio.baking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KitchenTimerReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent alarmIntent) {
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				
		int icon = R.drawable.icon;
        CharSequence tickerText = "Kitchen Timer";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(context, RSSActivity.class);
		// Starting an activity from outside an activity needs NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Shares request code 0 and target with KitchenTimerFinish, so FLAG_UPDATE_CURRENT reuses
		// the same PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);        

        CharSequence contentTitle = "Kitchen Timer";
        CharSequence contentText = "Kitchen Timer Is Running!!!";      

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        // Replaces every other flag; the user cannot swipe this notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Fixed id: a repeat broadcast updates this notification rather than stacking a second,
        // and it stays separate from the finish notice at 0x4000.
        final int NOTIFICATION_ID = 0x3fff;
        nm.notify(NOTIFICATION_ID, notification);		
	}

}
