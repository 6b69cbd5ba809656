/*
 * Checks the settings screen under Robolectric: opening it from TopActivity's menu, showing the
 * defaults or the saved values, and saving the ringtone, notification type and vibration to the
 * default shared preferences. The ringtone is chosen through the system picker, and its result is
 * fed back with receiveResult. The helpers tap a row and answer the picker the way a person would.
 */
package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * A fixed media URI used as the picked sound; it is compared both as a saved string and as a
     * Uri.
     */
    static final Uri PICKED = Uri.parse("content://media/internal/audio/media/7");

    @Before
    public void mediaFramework() {
        // The host's media framework: every sound can be prepared, so ringtones can be made.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The title RingtoneManager gives a URI; the screen's label is expected to match it, so no
     * title is written into the tests.
     */
    static String title(Activity activity, Uri uri) {
        return RingtoneManager.getRingtone(activity, uri).getTitle(activity);
    }

    /**
     * Clicks the parent of the given view, which is the row that holds it, since the row takes the
     * tap.
     */
    static void tapRow(Activity activity, int id) {
        ((View) activity.findViewById(id).getParent()).performClick();
    }

    /** Opens the ringtone picker and answers it; returns the URI it was opened with. */
    static Uri pick(SettingActivity activity, int result, Uri picked) {
        tapRow(activity, R.id.tv_alarm_sound);
        // The picker is started for a result, so it shows up in the shadow's started-for-result
        // queue.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        // Delivers the answer to the activity's onActivityResult with the picked URI as an extra,
        // even for a cancel.
        shadowOf(activity).receiveResult(picker.intent, result,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        // The existing URI is the sound the picker was opened on, so callers can check which
        // ringtone it started from.
        return picker.intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
    }

    /** The settings menu item opens the screen, which shows and saves each setting. */
    @Test
    public void settingsMenuOpensScreenThatSavesSettings() {
        TopActivity top = TopActivityTest.start(null);
        // Selecting the settings item should start SettingActivity, checked through the next
        // started intent.
        top.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent started = shadowOf(top).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());

        // Built from the intent TopActivity sent; setup runs the activity through create, start
        // and resume.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // With nothing saved, the label shows the title of the default notification sound.
        assertEquals(title(activity, Settings.System.DEFAULT_NOTIFICATION_URI), text(activity, R.id.tv_alarm_sound));
        String[] types = activity.getResources().getStringArray(R.array.notification_types);
        assertEquals(types[0], text(activity, R.id.tv_notification_type));
        CheckBox vibration = (CheckBox) activity.findViewById(R.id.chk_vibration);
        // Vibration defaults to on.
        assertTrue(vibration.isChecked());

        // The picker opens on the default notification URI, and an OK answer saves the pick as a
        // string and updates the label.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, pick(activity, Activity.RESULT_OK, PICKED));
        assertEquals(PICKED.toString(), prefs.getString("pref_ringtone", null));
        assertEquals(title(activity, PICKED), text(activity, R.id.tv_alarm_sound));

        tapRow(activity, R.id.tv_notification_type);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Picking item 1 saves its index as an int and closes the dialog.
        shadowOf(dialog).clickOnItem(1);
        assertEquals(types[1], text(activity, R.id.tv_notification_type));
        assertEquals(1, prefs.getInt("pref_notification_type", 0));
        assertFalse(dialog.isShowing());

        vibration.performClick();
        // Unchecking saves false straight away; the default of true passed here would show if
        // nothing were written.
        assertFalse(prefs.getBoolean("pref_vibration", true));
    }

    /** Saved values are shown on a new screen; the picker opens on the saved sound; cancel or silent keeps it. */
    @Test
    public void savedSettingsShownAndCancelKeepsRingtone() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Preset before the activity starts, so its first screen has to read them back.
        prefs.edit().putString("pref_ringtone", PICKED.toString()).putInt("pref_notification_type", 1)
                .putBoolean("pref_vibration", false).commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(activity.getResources().getStringArray(R.array.notification_types)[1],
                text(activity, R.id.tv_notification_type));
        assertFalse(((CheckBox) activity.findViewById(R.id.chk_vibration)).isChecked());

        // The picker opens on the saved sound, and a cancel carrying another URI changes nothing.
        assertEquals(PICKED, pick(activity, Activity.RESULT_CANCELED, Settings.System.DEFAULT_RINGTONE_URI));
        // An OK with a null URI, which RingtoneManager uses for silent, also keeps the saved
        // sound.
        pick(activity, Activity.RESULT_OK, null);
        assertEquals(PICKED.toString(), prefs.getString("pref_ringtone", null));
        assertEquals(title(activity, PICKED), text(activity, R.id.tv_alarm_sound));
    }
}
