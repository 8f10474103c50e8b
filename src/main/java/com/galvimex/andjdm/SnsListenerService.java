/*
 * Receives GCM messages and, when alerts are enabled in preferences, turns each one whose message
 * payload holds at least one non-empty field into a system notification. NotificationNewsFeed
 * parses the payload, IntentActionHelper builds the launch intent, and sendNotification posts the
 * result under a random id. When the app's process is in the foreground, the notification also
 * gets high priority and a read action.
 */
package com.galvimex.andjdm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.android.gms.gcm.GcmListenerService;
import com.galvimex.andjdm.helpers.IntentActionHelper;
import com.galvimex.andjdm.helpers.SharedPreferencesHelper;

import java.util.List;
import java.util.Random;

public class SnsListenerService extends GcmListenerService {

    private static final String TAG = "SnsListenerService";

    public static final String MESSAGE = "message";
    private static final int NOTIFICATION_ID = 1709201511;
    private static final int PENDING_INTENT_REQUEST_CODE = 170920157;

    /**
     * Notification channel id passed to the builder for every notification posted here.
     */
    public static final String CHANNEL_ID = "GENERAL";

    private static final Random RANDOM = new Random();

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs. For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        if (SharedPreferencesHelper.isAlertsEnabled(this) && data.containsKey(MESSAGE)) {
            // Invalid JSON yields an empty feed, which the check below drops.
            final NotificationNewsFeed newsFeed = new NotificationNewsFeed(data.getString(MESSAGE));

            if (!newsFeed.isEmptyFeed()) {
                final Intent intent = IntentActionHelper.getLaunchIntentPush(this, newsFeed);

                sendNotification(intent, newsFeed);
            }
        }
    }

    private void sendNotification(Intent intent, NotificationNewsFeed newsFeed) {
        // A random id per message keeps earlier notifications instead of replacing them, and the
        // id is also put in the intent so the opened screen receives it.
        int notificationId = RANDOM.nextInt();
        intent.putExtra("notification_id", notificationId);

        // A random request code keeps each PendingIntent distinct; PendingIntents that differ only
        // in extras would otherwise match and reuse the old extras. The parent stack gives back
        // navigation from the opened screen.
        final PendingIntent pendingIntent = TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(intent)
                .getPendingIntent(RANDOM.nextInt(), 0);

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(newsFeed.getNotification())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(newsFeed.getNotification()))
                .setContentIntent(pendingIntent);

        // In the foreground, the notification is raised to high priority and gets a button that
        // fires the same intent as a tap.
        if (isAppOnForeground(getApplicationContext())) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                    .addAction(0, getString(R.string.notification_read_article), pendingIntent);
        }

        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Returns true only if a running process whose name equals the package name has foreground
     * importance; a null process list counts as background.
     */
    private boolean isAppOnForeground(final Context context) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return false;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }
}
