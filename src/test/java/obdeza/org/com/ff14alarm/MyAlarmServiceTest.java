/*
 * Checks what MyAlarmService does when a scheduled alarm fires: it posts a notification built from
 * the saved settings and schedules the next wakeup. The fire helper takes the pending alarm from
 * the shadow AlarmManager, cancels it, runs the service with its intent and returns notification
 * 0. Each test therefore only sets preferences and calls startAlarm before calling fire.
 */
package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import obdeza.org.com.ff14alarm.alarm.MyAlarmManager;
import obdeza.org.com.ff14alarm.alarm.MyAlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyAlarmServiceTest {

    /** Fires the scheduled alarm's intent and returns the notification the service posts. */
    static Notification fire(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        // startAlarm must have scheduled something; otherwise this is null and the test stops with
        // a NullPointerException.
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        Intent fired = shadowOf(operation).getSavedIntent();
        assertEquals(MyAlarmService.class.getName(), fired.getComponent().getClassName());
        // Cancelling first means the non-null check after the service runs can only pass on an
        // alarm the service scheduled itself.
        alarmManager.cancel(operation);
        assertNull(alarms.getNextScheduledAlarm());

        // The service gets the same intent the alarm would have delivered; 1 is the start id.
        Robolectric.buildService(MyAlarmService.class, fired).create().startCommand(0, 1);
        // Several rounds over every looper let work that one looper posts to another finish before
        // the notification is read.
        for (int i = 0; i < 5; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idle();
            }
        }
        assertNotNull(alarms.getNextScheduledAlarm());
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
    }

    /** The alarm schedules the next one and posts the notification that opens page 0. */
    @Test
    public void firedAlarmNotifiesAndReschedules() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_ringtone", "content://media/internal/audio/media/7").commit();
        // Schedules the first wakeup, which fire then takes and runs.
        new MyAlarmManager(context).startAlarm();

        Notification n = fire(context);
        String body = context.getString(R.string.alarm_notification_body);
        assertEquals(body, n.tickerText.toString());
        assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("content://media/internal/audio/media/7", n.sound.toString());
        // pref_vibration is never set in this test, so vibration counts as on.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, n.defaults);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TopActivity.class.getName(), tap.getComponent().getClassName());
        // A tap on the notification opens TopActivity on page 0.
        assertEquals(0, tap.getIntExtra("select_fragment", -1));
    }

    /** Vibration off leaves only lights; no saved ringtone gives the default sound. */
    @Test
    public void vibrationOffAndDefaultSound() {
        Context context = RuntimeEnvironment.getApplication();
        // Only vibration is set; pref_ringtone stays unset.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("pref_vibration", false).commit();
        new MyAlarmManager(context).startAlarm();

        Notification n = fire(context);
        assertEquals(Notification.DEFAULT_LIGHTS, n.defaults);
        // With no saved ringtone, the notification uses the system default notification sound.
        assertEquals(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
    }
}
