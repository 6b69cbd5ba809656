/*
 * Drives the alarm page of TopActivity under Robolectric. It checks the list seeded from the
 * gathering data, adding an alarm through the dialog, toggling rows by tap, and the start button
 * that schedules one wakeup with AlarmManager. Results are read both from the screen and straight
 * from the Alarms table, so each test also checks that the two agree. The helpers open a fresh
 * page, read the table, and add an alarm through the same dialog a person would use.
 */
package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import obdeza.org.com.ff14alarm.alarm.MyAlarmManager;
import obdeza.org.com.ff14alarm.container.AlarmData;
import obdeza.org.com.ff14alarm.container.GatheringData;
import obdeza.org.com.ff14alarm.database.AlarmDBHelper;
import obdeza.org.com.ff14alarm.util.EorzeaTimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmListFragmentTest {

    /**
     * Starts TopActivity with select_fragment 1, which opens the alarm page, and returns that
     * page's root view.
     */
    static View alarmPage() {
        return TopActivityTest.page(TopActivityTest.start(new Intent().putExtra("select_fragment", 1))).getView();
    }

    /**
     * Reads every Alarms row in _id order, so the index follows insertion order, as the assertions
     * on list positions expect.
     */
    static List<AlarmData> rows(Context context) {
        SQLiteDatabase db = new AlarmDBHelper(context).getReadableDatabase();
        Cursor cursor = db.query("Alarms", null, null, null, null, null, "_id asc");
        List<AlarmData> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(new AlarmData(cursor));
        }
        cursor.close();
        db.close();
        return rows;
    }

    /**
     * Taps the new-alarm button, fills in the dialog that appears and presses OK. Idling the main
     * looper afterwards lets any work posted by the save run before the caller checks the table or
     * the list.
     */
    static void addAlarm(View page, String title, int hour, int minute) {
        page.findViewById(R.id.btn_new_alarm).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText(title);
        TimePicker picker = (TimePicker) dialog.findViewById(R.id.timePicker);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The table is seeded from the gathering data, and each row shows its look. */
    @Test
    public void alarmPageListsSeededRows() {
        View page = alarmPage();
        ListView list = (ListView) page.findViewById(R.id.lv_alarm);
        // The seed comes from the same asset the clock page uses, so both pages can be checked
        // against one list.
        List<GatheringData> shipped = EorzeaTimeUtil.getGatheringDataList(page.getContext());

        assertEquals(shipped.size(), list.getAdapter().getCount());
        for (int i = 0; i < shipped.size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(shipped.get(i).getName(), EorzeaFragmentTest.text(row, R.id.tv_name));
            assertEquals(shipped.get(i).getTime(), EorzeaFragmentTest.text(row, R.id.tv_eorzea_time));
            assertEquals(shipped.get(i).getType(), EorzeaFragmentTest.text(row, R.id.tv_type));
            // The same colours as on the clock page.
            int typeColor = shipped.get(i).getType().equals("Botanist") ? R.color.engei_bg_color : R.color.saikutu_bg_color;
            assertEquals(page.getResources().getColor(typeColor), EorzeaFragmentTest.colorOf(row.findViewById(R.id.tv_type)));
            // A checked row has the sub background; tapTogglesAlarm covers the unchecked look.
            assertEquals(page.getResources().getColor(R.color.sub_background_color), EorzeaFragmentTest.colorOf(row));
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_alarm_select).getVisibility());
            // Every seeded row starts checked in the database as well as on screen.
            assertTrue(rows(page.getContext()).get(i).isChecked());
        }
    }

    /** OK saves a checked "Original" row at the picked time; an empty title saves nothing. */
    @Test
    public void addDialogSavesAlarm() {
        View page = alarmPage();
        ListView list = (ListView) page.findViewById(R.id.lv_alarm);
        // Kept so the new row can be found at this index after the append.
        int seeded = list.getAdapter().getCount();

        addAlarm(page, "Nap", 7, 5);
        List<AlarmData> saved = rows(page.getContext());
        assertEquals(seeded + 1, saved.size());
        AlarmData last = saved.get(seeded);
        // The picked 7 and 5 are stored zero-padded as 07:05, and an alarm made in the dialog is
        // typed Original and starts checked.
        assertEquals(Arrays.asList("Nap", "07:05", "Original", true),
                Arrays.asList(last.getAlarmName(), last.getTime(), last.getAlarmType(), last.isChecked()));
        View row = list.getAdapter().getView(seeded, null, list);
        assertEquals("Nap", EorzeaFragmentTest.text(row, R.id.tv_name));
        assertEquals(page.getResources().getColor(R.color.original_bg_color),
                EorzeaFragmentTest.colorOf(row.findViewById(R.id.tv_type)));

        // An empty title is refused with a toast, and the counts below show that nothing was
        // written or added.
        addAlarm(page, "", 8, 0);
        assertEquals(page.getResources().getString(R.string.alert_empty_alarm_title), ShadowToast.getTextOfLatestToast());
        assertEquals(seeded + 1, rows(page.getContext()).size());
        assertEquals(seeded + 1, list.getAdapter().getCount());
    }

    /** A tap flips the checked state on screen and in the database, and back. */
    @Test
    public void tapTogglesAlarm() {
        View page = alarmPage();
        ListView list = (ListView) page.findViewById(R.id.lv_alarm);

        // The first tap switches row 0 off and the second switches it back on, so each pass checks
        // the state just reached.
        for (boolean expected : new boolean[] {false, true}) {
            // A null view with position 0 is enough for the list to call its item click listener.
            list.performItemClick(null, 0, 0);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(expected ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.iv_alarm_select).getVisibility());
            assertEquals(page.getResources().getColor(expected ? R.color.sub_background_color : R.color.background_color),
                    EorzeaFragmentTest.colorOf(row));
            assertEquals(expected, rows(page.getContext()).get(0).isChecked());
            // Row 1 never changes, which shows that a tap touches only its own row.
            assertTrue(rows(page.getContext()).get(1).isChecked());
        }
    }

    /** The button schedules one wakeup for the nearest checked time, or stops it. */
    @Test
    public void startButtonSchedulesAndStops() {
        View page = alarmPage();
        Context context = page.getContext();
        Button button = (Button) page.findViewById(R.id.btn_start_alarm);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Before any start, the button offers to start.
        assertEquals(context.getString(R.string.label_start_alarm), button.getText().toString());

        // Only checked rows count: the first seeded one is switched off.
        ((ListView) page.findViewById(R.id.lv_alarm)).performItemClick(null, 0, 0);
        // When the Eorzea clock next reaches the nearest checked time.
        long now = System.currentTimeMillis();
        // Long.MAX_VALUE is the starting point for the minimum, so any checked row replaces it.
        long expected = Long.MAX_VALUE;
        for (AlarmData row : rows(context)) {
            if (row.isChecked()) {
                // Each wait is computed from the same now, so expected is the earliest real
                // instant at which any checked time comes round; for a row at 06:00 while the
                // Eorzea clock reads 12:00, that is now plus 3,150,000 ms.
                expected = Math.min(expected, now + EorzeaFragmentTest.waitFor(row.getTime(), now));
            }
        }

        button.performClick();
        // Only one wakeup is scheduled, not one per checked row.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The 2000 ms tolerance covers the time between taking now and the click.
        assertEquals(expected, alarm.getTriggerAtMs(), 2000);
        // A freshly made MyAlarmManager sees the started state, so that state does not live in a
        // single instance.
        assertTrue(new MyAlarmManager(context).isStarted());
        assertEquals(context.getString(R.string.label_stop_alarm), button.getText().toString());
        // A new alarm page follows the manager's state.
        assertEquals(context.getString(R.string.label_stop_alarm),
                ((Button) alarmPage().findViewById(R.id.btn_start_alarm)).getText().toString());

        // A second click stops the alarm, clears the scheduled wakeup and restores the label.
        button.performClick();
        assertFalse(new MyAlarmManager(context).isStarted());
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(context.getString(R.string.label_start_alarm), button.getText().toString());
        // A refresh with no checked time cancels the earlier wakeup.
        new MyAlarmManager(context).startAlarm();
        // startAlarm on its own schedules a wakeup, as MyAlarmServiceTest relies on, so the empty
        // list given to addAlarm is what leaves nothing scheduled.
        new MyAlarmManager(context).addAlarm(new ArrayList<String>(), "");
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
