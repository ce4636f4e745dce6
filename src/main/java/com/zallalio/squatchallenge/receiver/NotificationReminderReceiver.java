/*
 * Turns an alarm broadcast into a reminder notification. onReceive reads the TYPE extra and the
 * matching switch from SharedPreferencesStorage; for the lazy reminder it also compares today's
 * date with LAST_WORKOUT_DAY. showNotification then builds the notification and posts it. Each
 * reminder posts under its own id, 10 or 11, so a new one replaces the earlier one of the same
 * type, and both can be shown at once.
 */
package com.zallalio.squatchallenge.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zallalio.squatchallenge.R;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Receives the two daily alarms MainActivity sets. TYPE "EVERYDAY" always reminds; TYPE "LAZY"
 * reminds only when no workout was stored for today. A reminder switched off in the settings
 * posts nothing, even if its alarm is still set.
 */
public class NotificationReminderReceiver extends BroadcastReceiver {

    /**
     * Both reminders share this one channel.
     */
    private static final String CHANNEL_ID = "REMINDER";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing TYPE gives null. Calling equalsIgnoreCase on the literals handles null, so
        // nothing is posted in that case.
        String type = intent.getStringExtra("TYPE");
        if ("EVERYDAY".equalsIgnoreCase(type)) {
            if (SharedPreferencesStorage.getBooleanValue(context, "EVERYDAY_REMINDER")) {
                // 10 serves as both the notification id and the PendingIntent request code.
                showNotification(context, 10, context.getString(R.string.everyday_reminder_message));
            }
        } else if ("LAZY".equalsIgnoreCase(type)) {
            // LAST_WORKOUT_DAY is stored by ChallengeActivity in the same yyyy-MM-dd form.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
            // A stored "" (no workout ever saved) never equals today, so the lazy reminder is
            // posted.
            if (SharedPreferencesStorage.getBooleanValue(context, "LAZY_REMINDER")
                    && !today.equals(SharedPreferencesStorage.getStringValue(context, "LAST_WORKOUT_DAY"))) {
                showNotification(context, 11, context.getString(R.string.lazy_reminder_message));
            }
        }
    }

    /**
     * Tapping the notification opens MainActivity.
     */
    private void showNotification(Context context, int notificationId, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android O on. Creating one that already exists keeps the
            // user's changes to it, so doing this on every notification is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminders), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is needed to start an activity from a receiver's context. CLEAR_TOP reuses a
        // running MainActivity and drops the screens above it.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Using the notification id as the request code keeps the two reminders' PendingIntents
        // separate. FLAG_UPDATE_CURRENT refreshes the intent if one already exists.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        notificationManager.notify(notificationId, builder.build());
    }
}
