/*
 * Settings screen for the notification ringtone, the notification type and the vibration flag,
 * each kept in the default SharedPreferences under its key. onCreate loads the saved values into
 * the labels and checkbox, falling back to the system notification sound, type 0 and vibration on.
 * The ringtone is chosen through the system ringtone picker and saved in onActivityResult. The
 * type is chosen in a single-choice dialog, and vibration is saved whenever the box changes.
 */
package obdeza.org.com.ff14alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public class SettingActivity extends ActionBarActivity {

    TextView ringtoneTv;
    TextView notifTypeTv;
    CheckBox vibrationCb;

    public static final String PREF_TAG_RINGTONE = "pref_ringtone";
    public static final String PREF_TAG_NOTIF_TYPE = "pref_notification_type";
    public static final String PREF_VIBRATION = "pref_vibration";

    SharedPreferences defPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        ringtoneTv = (TextView) findViewById(R.id.tv_alarm_sound);
        notifTypeTv = (TextView) findViewById(R.id.tv_notification_type);
        vibrationCb = (CheckBox) findViewById(R.id.chk_vibration);

        defPref = PreferenceManager.getDefaultSharedPreferences(this);

        // The ringtone is saved as a URI string and shown by its title, not its URI.
        String ringtone = defPref.getString(PREF_TAG_RINGTONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
        String ringtoneName = RingtoneManager.getRingtone(this, Uri.parse(ringtone)).getTitle(this);
        ringtoneTv.setText(ringtoneName);

        int notifType = defPref.getInt(PREF_TAG_NOTIF_TYPE, 0);
        // The saved int is an index into the notification_types array, so it must be within that
        // array's length.
        notifTypeTv.setText(getResources().getStringArray(R.array.notification_types)[notifType]);

        vibrationCb.setChecked(defPref.getBoolean(PREF_VIBRATION, true));
        vibrationCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // commit writes the new value to storage before returning.
                defPref.edit().putBoolean(PREF_VIBRATION, b).commit();
                compoundButton.setChecked(b);
            }
        });
    }

    public void onNotifTypeSelectButtonClicked(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setTitle(R.string.label_alarm_type);
        // Tapping an item saves its index, updates the label and closes the dialog, so no OK
        // button is needed.
        builder.setSingleChoiceItems(R.array.notification_types, 0,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                notifTypeTv.setText(getResources().getStringArray(R.array.notification_types)[i]);
                defPref.edit().putInt(PREF_TAG_NOTIF_TYPE, i).commit();
                dialogInterface.dismiss();
            }
        });

        builder.create().show();
    }

    public void onAlarmSoundSelectButtonClicked(View view)
    {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker opens with the saved ringtone, or the default notification sound, marked as
        // current.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                Uri.parse(defPref.getString(PREF_TAG_RINGTONE, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())));
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick from this request updates the label and the saved URI. A cancel
        // leaves both unchanged, and so does the silent pick, which gives no URI.
        if (resultCode == Activity.RESULT_OK && requestCode == 0)
        {
            Uri uri = (Uri) data.getExtras().get(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // The label shows the picked ringtone's title, while the preference stores its URI
                // string.
                Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uri);
                ringtoneTv.setText(ringtone.getTitle(getApplicationContext()));
                defPref.edit().putString(PREF_TAG_RINGTONE, uri.toString()).commit();
            }
        }
    }
}
