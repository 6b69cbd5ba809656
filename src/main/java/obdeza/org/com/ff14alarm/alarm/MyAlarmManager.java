/*
 * Schedules one RTC_WAKEUP alarm that starts MyAlarmService at the earliest real time that matches
 * any enabled alarm time. startAlarm collects the distinct enabled times from the Alarms table and
 * hands them to addAlarm, which uses calcNextTime to pick the earliest moment and then sets the
 * alarm or cancels it. Every method builds the service PendingIntent with request code 0, so a new
 * alarm replaces the previous one, and stopAlarm and isStarted look it up with FLAG_NO_CREATE.
 */
package obdeza.org.com.ff14alarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import obdeza.org.com.ff14alarm.R;
import obdeza.org.com.ff14alarm.container.AlarmData;
import obdeza.org.com.ff14alarm.database.AlarmDBHelper;
import obdeza.org.com.ff14alarm.util.EtTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyAlarmManager {
    private static final String TAG = MyAlarmManager.class.getSimpleName();
    private static final SimpleDateFormat logFormat = new SimpleDateFormat("HH:mm:ss");

    AlarmManager am;
    /**
     * The PendingIntent built by the latest addAlarm call.
     */
    private PendingIntent mAlarmSender;

    Context c;

    public MyAlarmManager(Context context) {
        this.c = context;
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * アラーム登録をリフレッシュ
     */
    public void startAlarm()
    {
        // 有効なアラームの時刻を重複なく集める
        List<String> arList = new ArrayList<>();
        AlarmDBHelper dbHelper = new AlarmDBHelper(c);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Cursor cursor = db.query("Alarms", null, null, null, null, null, "_id asc");
        String notification = c.getResources().getString(R.string.alarm_notification_body);

        if (cursor != null) {
            while(cursor.moveToNext()) {
                AlarmData data = new AlarmData(cursor);
                // indexOf keeps each time once, so two alarms set for the same time do not both
                // count.
                if (data.isChecked() && arList.indexOf(data.getTime()) == -1) {
                    arList.add(data.getTime());
                }
            }
            cursor.close();
        }
        db.close();
        notification.substring(0, notification.length() - 1);
        addAlarm(arList, notification);
    }

    /**
     * アラーム登録
     */
    public void addAlarm(List<String> arList, String notification)
    {
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent and swaps in the new extra, so the
        // set or cancel below acts on the alarm that was scheduled earlier.
        mAlarmSender = getPendingIntent(notification);

        // 実行時間（ミリ秒）を計算
        long nextTime = calcNextTime(arList);
        // 0 means the list was empty, so no alarm is set and an earlier one is cancelled.
        if (nextTime == 0) {
            am.cancel(mAlarmSender);
            return;
        }

        // 次のアラーム起動時刻を登録
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(nextTime);
        // Going through the Calendar leaves the value unchanged.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), mAlarmSender);
    }

    /**
     * Takes "HH:mm" game times and returns the epoch milliseconds of the earliest upcoming one, or
     * 0 for an empty list.
     */
    public long calcNextTime(List<String> arList)
    {
        // 現在のゲーム時刻
        int nowGameTime = EtTime.getCurrentGameTime();

        long nextTimeMillis = 0;
        // アラームを登録していき、一番早くに起動するアラームを選定する
        for (int i = 0; i < arList.size(); i++) {
            // 起動ゲーム時刻
            String time = arList.get(i);
            String splitTime[] = time.split(":");
            int h = Integer.parseInt(splitTime[0]);
            int m = Integer.parseInt(splitTime[1]);
            // For example, "08:30" gives 8*3600 + 30*60 = 30600 game seconds.
            int alrGameTimeSec = h * 60*60 + m * 60;

            // 現在時刻からの当該アラーム時刻を算出
            int canIntervalTime = EtTime.getNextAlertTime(nowGameTime, alrGameTimeSec, 0);

            int s = canIntervalTime % 60;
            canIntervalTime = (canIntervalTime - s) / 60;

            m = canIntervalTime % 60;
            canIntervalTime = (canIntervalTime - m) / 60;

            h = canIntervalTime % 60;
            canIntervalTime = (canIntervalTime - h) / 24;

            // 当該アラームの時刻を算出
            Calendar c = Calendar.getInstance();
            // Taken before the date is set, for the already-fired check further down.
            int nowH = c.get(Calendar.HOUR_OF_DAY);
            int nowM = c.get(Calendar.MINUTE);
            int nowS = c.get(Calendar.SECOND);

            // 起動時間に指定時間以降の計算をした場合、日付をまたぐ場合がある。
            // このとき起動時間の時間は現在時刻より進んでいることを利用して判定する
            if(h < c.get(Calendar.HOUR_OF_DAY)) {
                // 起動時刻が現在時刻より前なので翌日とする
                c.add(Calendar.DAY_OF_MONTH, 1);
            }

            // 起動時刻を設定
            c.set(Calendar.HOUR_OF_DAY, h);
            c.set(Calendar.MINUTE, m);
            c.set(Calendar.SECOND, s);

            // 当該アラームがすでに起動されている場合、再度起動しないように70分加算
            if (nowH == h && nowM == m && nowS == s) {
                c.add(Calendar.MINUTE, EtTime.EORZEA_DAY_MIN);
            }

            long timeMill = c.getTimeInMillis();
            // 0 stands for no candidate yet, so the first time always gets taken.
            if (nextTimeMillis == 0 || nextTimeMillis > timeMill) {
                nextTimeMillis = timeMill;
            }
        }

        return nextTimeMillis;
    }

    /**
     * アラーム停止
     */
    public void stopAlarm() {

        // アラーム停止
        Intent intent = new Intent(c, MyAlarmService.class); // Alarmをセットした時と同じIntentクラスを指定する
        // The intent matches the scheduled one regardless of extras; FLAG_NO_CREATE returns null
        // when none exists.
        PendingIntent pendingIntent = PendingIntent.getService(c, 0, intent, PendingIntent.FLAG_NO_CREATE);

        if(pendingIntent != null) {
            // Alarmをキャンセルする
            am.cancel(pendingIntent);
            // Cancelling the PendingIntent itself also makes isStarted return false afterwards.
            pendingIntent.cancel();
        }
    }

    public boolean isStarted() {
        Intent intent = new Intent(c, MyAlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(c, 0, intent, PendingIntent.FLAG_NO_CREATE);

        return pendingIntent != null;
    }

    private PendingIntent getPendingIntent(String notification) {
        Intent alarmIntent = new Intent(c, MyAlarmService.class);
        alarmIntent.putExtra("notification_str", notification);
        return  PendingIntent.getService(c, 0, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
