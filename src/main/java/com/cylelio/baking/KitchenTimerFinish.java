/*
 * On a broadcast, posts an ongoing "Kitchen Timer Finished" notification that opens RSSActivity
 * when tapped.
 */
package com.cylelio.baking;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KitchenTimerFinish extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent alarmIntent) {		
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				
		int icon = R.drawable.icon;
        CharSequence tickerText = "Kitchen Timer";
        long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, tickerText, when);

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(context, RSSActivity.class);
		// A receiver's context is not an activity, so starting an activity from it needs NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 and this same intent are used by KitchenTimerReceiver too, so both share
		// one PendingIntent, updated in place.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);        

        CharSequence contentTitle = "Kitchen Timer";
        CharSequence contentText = "Kitchen Timer Finished!!!";      

        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        // Assigning the field replaces all flags; an ongoing notification stays until it is
        // cancelled in code.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // Differs from the running notification's 0x3fff, so this one appears beside it instead of
        // replacing it.
        final int NOTIFICATION_ID = 0x4000;
        nm.notify(NOTIFICATION_ID, notification);		
	}

}
