/*
 * Tests the daily reminders. Launching MainActivity schedules one repeating alarm per enabled
 * reminder. When an alarm fires, NotificationReminderReceiver posts a notification whose tap opens
 * MainActivity. The lazy reminder stays silent on days that already have a workout, and either
 * reminder stays silent while its switch is off.
 */
package com.zallalio.squatchallenge;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.receiver.NotificationReminderReceiver;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first so that notifications posted from it are counted. The list
     * builds up across calls within a test.
     */
    private List<Notification> notifications() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void launchSetsDailyAlarmsWhoseRemindersOpenTheApp() {
        SharedPreferencesStorage.setStringValue(context, "GENDER", "MALE");
        SharedPreferencesStorage.setBooleanValue(context, "EVERYDAY_REMINDER", true);
        SharedPreferencesStorage.setStringValue(context, "EVERYDAY_TIME", "0:00");
        SharedPreferencesStorage.setBooleanValue(context, "LAZY_REMINDER", true);
        SharedPreferencesStorage.setStringValue(context, "LAZY_TIME", "23:59");
        // Today's midnight is the base for both expected trigger times.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        Robolectric.buildActivity(MainActivity.class).setup();

        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = alarmManager.getScheduledAlarms();
        // One alarm for each of the two switched-on reminders, each repeating once a day.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // The TYPE extra of the alarm's PendingIntent tells the two reminders apart.
            String type = shadowOf(alarm.operation).getSavedIntent().getStringExtra("TYPE");
            // 0:00 has passed today, so it first fires tomorrow; 23:59 is still to come today.
            long expected = midnight.getTimeInMillis() + ("EVERYDAY".equals(type) ? AlarmManager.INTERVAL_DAY : (23 * 60 + 59) * 60000L);
            // Accepts up to one second above the expected time. The type is passed as the message
            // so a failure names the alarm.
            assertTrue(type, alarm.triggerAtTime >= expected && alarm.triggerAtTime < expected + 1000);
            // Firing delivers the alarm's PendingIntent, and the receiver turns it into a
            // notification.
            alarmManager.fireAlarm(alarm);
        }

        List<Notification> notifications = notifications();
        // No LAST_WORKOUT_DAY is stored, so the lazy reminder posts as well as the everyday one.
        assertEquals(2, notifications.size());
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void remindersFollowTheirSwitchesAndTheLastWorkoutDay() {
        NotificationReminderReceiver receiver = new NotificationReminderReceiver();
        Intent everyday = new Intent().putExtra("TYPE", "EVERYDAY");
        Intent lazy = new Intent().putExtra("TYPE", "LAZY");
        // Formatted as yyyy-MM-dd, the same form used for the LAST_WORKOUT_DAY values below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());

        receiver.onReceive(context, everyday);
        receiver.onReceive(context, lazy);
        // Both reminder switches read as false when unset, so neither reminder posts.
        assertEquals(0, notifications().size());

        SharedPreferencesStorage.setBooleanValue(context, "LAZY_REMINDER", true);
        SharedPreferencesStorage.setStringValue(context, "LAST_WORKOUT_DAY", today);
        receiver.onReceive(context, lazy);
        // A workout stored for today keeps the lazy reminder silent even with its switch on.
        assertEquals(0, notifications().size());

        SharedPreferencesStorage.setStringValue(context, "LAST_WORKOUT_DAY", "2000-01-31");
        receiver.onReceive(context, lazy);
        // A workout day in the past lets it post. The count of 1 includes all earlier calls, so
        // this is the only notification so far.
        assertEquals(1, notifications().size());
    }
}
