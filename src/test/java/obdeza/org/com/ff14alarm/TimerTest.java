/*
 * Drives the timer list page and TimerActivity under Robolectric, using the same taps a user
 * makes. Static helpers open the page on a fresh TopActivity, fill and confirm the add dialog,
 * count saved rows and open the first listed timer, and other tests here reuse them.
 * TopActivityTest and EorzeaFragmentTest supply the launch and row-text helpers. Time moves only
 * when tick advances the main looper, so every countdown step happens at a known point. Media
 * players made during a test are kept in creation order, which lets the run test reach the
 * countdown and end tones.
 */
package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import obdeza.org.com.ff14alarm.database.TimerDBHelper;
import obdeza.org.com.ff14alarm.view.ProgressCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    /**
     * Filled by the create listener below in creation order. JUnit makes a new test instance per
     * method, so each test starts with an empty list.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void mediaFramework() {
        // The host's media framework: the raw tones can be prepared; the created players are kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The listener is static, so it is set again each time to point at this instance's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    static View timerPage() {
        // The select_fragment extra 2 opens the third drawer page, the timer list, as the drawer
        // test in TopActivityTest confirms.
        return TopActivityTest.page(TopActivityTest.start(new Intent().putExtra("select_fragment", 2))).getView();
    }

    /**
     * Title and seconds go in as raw text, so tests can feed empty or zero values. The outcome
     * shows only in the toast, the list and the database.
     */
    static void addTimer(View page, String title, String second) {
        page.findViewById(R.id.btn_new_timer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.edit_second)).setText(second);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, such as the toast and the list refresh,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static long savedTimers(View page) {
        // A separate helper reads the same database the page writes, so this counts stored rows
        // rather than what the adapter holds.
        SQLiteDatabase db = new TimerDBHelper(page.getContext()).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, "Timer");
        db.close();
        return count;
    }

    /** Opens the first listed timer the way a tap does. */
    static ActivityController<TimerActivity> openFirst(View page) {
        ((ListView) page.findViewById(R.id.lv_alarm)).performItemClick(null, 0, 0);
        // Robolectric records the started intent but launches nothing, so the test builds
        // TimerActivity from that intent itself. Reading the intent also takes it off the queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TimerActivity.class, started).setup();
    }

    static void tick(int seconds) {
        // Runs every task posted to the main looper that falls due within the given seconds, which
        // is how the countdown advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static boolean shown(TimerActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The add dialog saves a timer and the list shows it. */
    @Test
    public void addDialogSavesTimer() {
        View page = timerPage();
        addTimer(page, "Tea", "180");

        ListView list = (ListView) page.findViewById(R.id.lv_alarm);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Tea", EorzeaFragmentTest.text(row, R.id.tv_name));
        assertEquals("180", EorzeaFragmentTest.text(row, R.id.tv_second));
        assertEquals(1, savedTimers(page));
        // A page built on a new activity loads its list again, so a count of one here shows the
        // timer came back from storage.
        assertEquals(1, ((ListView) timerPage().findViewById(R.id.lv_alarm)).getAdapter().getCount());
    }

    /** An empty title, empty seconds or zero seconds each say why and save nothing. */
    @Test
    public void addDialogRejectsEmptyInput() {
        View page = timerPage();
        String[][] inputs = {{"", "10"}, {"Tea", ""}, {"Tea", "0"}};
        // Zero seconds gives the same alert as empty seconds.
        int[] alerts = {R.string.alert_empty_name, R.string.alert_empty_second, R.string.alert_empty_second};
        for (int i = 0; i < inputs.length; i++) {
            addTimer(page, inputs[i][0], inputs[i][1]);
            assertEquals(page.getResources().getString(alerts[i]), ShadowToast.getTextOfLatestToast());
        }
        // All three attempts were rejected, so no row and no list item exists.
        assertEquals(0, savedTimers(page));
        assertEquals(0, ((ListView) page.findViewById(R.id.lv_alarm)).getAdapter().getCount());
    }

    /** A tapped timer counts down a tick a second through Start, Stop, Resume and Restart. */
    @Test
    public void timerRunsThroughItsButtons() {
        View page = timerPage();
        addTimer(page, "Tea", "12");
        ActivityController<TimerActivity> controller = openFirst(page);
        TimerActivity activity = controller.get();
        ProgressCircle circle = (ProgressCircle) activity.findViewById(R.id.view_progress);
        assertEquals("Tea", activity.getTitle().toString());
        // The circle's maximum is the timer's 12 seconds, and progress counts elapsed seconds
        // upward.
        assertEquals(12, circle.getMax());
        assertTrue(shown(activity, R.id.btn_start) && !shown(activity, R.id.btn_stop));

        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(shown(activity, R.id.btn_stop) && shown(activity, R.id.btn_restart) && !shown(activity, R.id.btn_start));
        tick(1);
        assertEquals(1, circle.getProgress());
        // Relies on the activity creating the countdown tone before the end tone.
        MediaPlayer beep = players.get(0);
        MediaPlayer end = players.get(1);
        assertFalse(beep.isPlaying());
        // After this second tick progress is 2, leaving 12 − 2 = 10 seconds.
        tick(1);
        // Ten seconds left: the countdown sounds.
        assertEquals(2, circle.getProgress());
        assertTrue(beep.isPlaying());

        activity.findViewById(R.id.btn_stop).performClick();
        assertTrue(shown(activity, R.id.btn_resume) && shown(activity, R.id.btn_restart) && !shown(activity, R.id.btn_stop));
        tick(3);
        // Three ticks while stopped leave progress unchanged.
        assertEquals(2, circle.getProgress());

        activity.findViewById(R.id.btn_resume).performClick();
        // Ten more ticks bring progress from 2 to 12, the maximum, which is when the end tone
        // plays.
        tick(10);
        assertEquals(12, circle.getProgress());
        assertTrue(end.isPlaying());
        tick(1);
        // At the end the timer starts over.
        assertEquals(0, circle.getProgress());

        tick(3);
        // Restart resets progress to 0 and keeps counting, so one tick later it reads 1.
        activity.findViewById(R.id.btn_restart).performClick();
        assertEquals(0, circle.getProgress());
        tick(1);
        assertEquals(1, circle.getProgress());

        // Leaving the screen pauses the timer.
        controller.pause();
        tick(3);
        assertEquals(1, circle.getProgress());
        assertTrue(shown(activity, R.id.btn_resume));

        // The Up button finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    /** A saved timer can be deleted after a question; an unsaved one has no Delete. */
    @Test
    public void deleteRemovesTimer() {
        MenuBuilder menu = new MenuBuilder(RuntimeEnvironment.getApplication());
        TimerActivity unsaved = Robolectric.buildActivity(TimerActivity.class,
                new Intent().putExtra("name", "Tea").putExtra("second", 60L)).setup().get();
        unsaved.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_delete).isVisible());

        View page = timerPage();
        addTimer(page, "Tea", "60");
        TimerActivity activity = openFirst(page).get();
        // The same builder is reused, so its items are cleared before the second menu is made.
        menu.clear();
        activity.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_delete).isVisible());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button is the one that confirms the delete in this dialog.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, savedTimers(page));
        // A fresh page confirms the list no longer shows the deleted timer.
        assertEquals(0, ((ListView) timerPage().findViewById(R.id.lv_alarm)).getAdapter().getCount());
    }
}
