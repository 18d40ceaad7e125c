/*
 * Routes an incoming broadcast carrying message, thread_id and type extras to one of two places.
 * If the app is not in the background, it rebroadcasts them locally under the "pushNotification"
 * action and plays a sound. Otherwise it launches DashboardActivity with the same extras. Both
 * paths set name to an empty string.
 */
package com.nu.fan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.FacebookSdk;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.utils.NotificationUtils;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The foreground check is given the Facebook SDK's application context, not the receiver's
        // context.
        if (!NotificationUtils.isAppIsInBackground(FacebookSdk.getApplicationContext())) {

            Intent pushNotification = new Intent("pushNotification");
            // getExtras() returns null for an intent without extras, so each of these reads would
            // then throw NullPointerException.
            pushNotification.putExtra("message", intent.getExtras().getString("message"));
            pushNotification.putExtra("thread_id", intent.getExtras().getString("thread_id"));
            pushNotification.putExtra("name", "");
            pushNotification.putExtra("type", intent.getExtras().getString("type"));

            // A local broadcast stays inside this process, and only receivers registered for
            // "pushNotification" get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(pushNotification);

            NotificationUtils notificationUtils = new NotificationUtils(FacebookSdk.getApplicationContext());
            notificationUtils.playNotificationSound();
        } else {
            Intent intentDashBoard = new Intent(context, DashboardActivity.class);
            intentDashBoard.putExtra("message", intent.getExtras().getString("message"));
            intentDashBoard.putExtra("thread_id", intent.getExtras().getString("thread_id"));
            intentDashBoard.putExtra("name", "");
            intentDashBoard.putExtra("type", intent.getExtras().getString("type"));
            // Starting an activity from a non-activity context such as a receiver requires
            // FLAG_ACTIVITY_NEW_TASK.
            intentDashBoard.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intentDashBoard);
        }
    }

}
