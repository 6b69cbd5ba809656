/*
 * Runs when the scheduled alarm fires. It first reschedules the next alarm through
 * MyAlarmManager.startAlarm, then posts a notification whose text is the "notification_str" extra
 * that MyAlarmManager put in. The notification opens TopActivity on fragment 0, plays the ringtone
 * saved in settings or else the default notification sound, and vibrates only when the vibration
 * setting is on, which it is by default.
 */
package obdeza.org.com.ff14alarm.alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import obdeza.org.com.ff14alarm.R;
import obdeza.org.com.ff14alarm.SettingActivity;
import obdeza.org.com.ff14alarm.TopActivity;

/**
 * An {@link android.app.IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MyAlarmService extends IntentService {

    public MyAlarmService() {
        super("MyAlarmService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // -1 when the extra is absent; the value is only logged.
        long alarmId = intent.getLongExtra("alarm_id", -1);
        Log.d("MyAlarmService", "onHandlerIntent alarmId="+alarmId);

        MyAlarmManager amanager = new MyAlarmManager(this);

        // 次のアラーム登録
        amanager.startAlarm();

        // 通知
        String notification = intent.getStringExtra("notification_str");
        sendNotification(notification);
    }

    private void sendNotification(String notification) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // 通知生成
        Notification n = new Notification();
        Intent intent = new Intent(this, TopActivity.class);
        intent.putExtra("select_fragment", 0);
        // Tapping the notification starts TopActivity with select_fragment 0, so the
        // EorzeaFragment is shown.
        PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, 0);

        SharedPreferences defPref = PreferenceManager.getDefaultSharedPreferences(this);

        n.icon = R.drawable.ic_launcher;
        n.tickerText = notification;
        // 音声取得
        n.sound = Uri.parse(defPref.getString(SettingActivity.PREF_TAG_RINGTONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));
        // バイブ (DEFAULT_SOUND is left out: it would play the default sound instead of n.sound)
        if(defPref.getBoolean(SettingActivity.PREF_VIBRATION, true)) {
            n.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        } else {
            n.defaults = Notification.DEFAULT_LIGHTS;
        }
        // The sound plays on the system stream, so the system volume controls it.
        n.audioStreamType = AudioManager.STREAM_SYSTEM;
        n.setLatestEventInfo(getApplicationContext(), notification, "", pintent);

        // The fixed id 0 makes each new alarm notification replace the previous one.
        notificationManager.notify(0, n);
    }
}
