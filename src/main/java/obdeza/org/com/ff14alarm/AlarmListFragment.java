/*
 * Shows the alarms stored in the SQLite "Alarms" table as a list and lets the user add an alarm
 * through a dialog, toggle an alarm's checked flag by tapping it, and start or stop the alarm
 * manager with one button. onCreateView wires the add dialog and the start/stop button. onResume
 * reloads every row into a new adapter, so the list matches the table each time the fragment comes
 * back. The add dialog and item taps both write to the table and then change mAdapter directly, so
 * they rely on onResume having created it first.
 */
package obdeza.org.com.ff14alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import obdeza.org.com.ff14alarm.alarm.MyAlarmManager;
import obdeza.org.com.ff14alarm.container.AlarmData;
import obdeza.org.com.ff14alarm.database.AlarmDBHelper;

import java.util.ArrayList;
import java.util.List;

public class AlarmListFragment extends Fragment {

    /**
     * Created anew in each onCreateView; its isStarted state decides the start/stop button's label
     * and selected flag.
     */
    MyAlarmManager alarmManager;
    /**
     * Replaced on every onResume; the add dialog appends to it and item taps read from it.
     */
    BaseListAdapter mAdapter;

    public AlarmListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        alarmManager = new MyAlarmManager(getActivity());

        final View view = inflater.inflate(R.layout.fragment_alarm_list, container, false);

        view.findViewById(R.id.btn_new_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(R.string.tag_add_alarm);

                final View dialogView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.add_alarm_dialog, null);

                final TimePicker timePicker = (TimePicker) dialogView
                        .findViewById(R.id.timePicker);
                // The picker opens at 00:00 rather than at the current clock time.
                timePicker.setCurrentHour(0);
                timePicker.setCurrentMinute(0);

                // Below API 11, the two logo labels in the dialog get a light grey text color of
                // rgb(238, 238, 238).
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    TextView text = (TextView) dialogView.findViewById(R.id.txt_title_logo);
                    text.setTextColor(Color.rgb(238, 238, 238));
                    text = (TextView) dialogView.findViewById(R.id.txt_second_logo);
                    text.setTextColor(Color.rgb(238, 238, 238));
                }

                builder.setView(dialogView);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String title = ((EditText) dialogView.findViewById(R.id.edit_title)).getText()
                                        .toString();
                                // Hour and minute are zero-padded to two digits each, so 7 and 5
                                // become "07:05".
                                String time = String.format("%1$02d:%2$02d",
                                        timePicker.getCurrentHour(), timePicker.getCurrentMinute());

                                // An empty title writes nothing and shows a toast instead.
                                // TextUtils.isEmpty only rejects zero length, so a title made of
                                // spaces is accepted.
                                if (!TextUtils.isEmpty(title)) {
                                    AlarmDBHelper mHelper = new AlarmDBHelper(getActivity());
                                    SQLiteDatabase db = mHelper.getWritableDatabase();

                                    ContentValues values = new ContentValues();
                                    values.put("title", title);
                                    values.put("time", time);
                                    // New alarms are stored checked (1) and of type "Original",
                                    // the same values given to the in-memory AlarmData below.
                                    values.put("checked", 1);
                                    values.put("alarm_type", "Original");

                                    // The returned row id becomes the item's id, which item taps
                                    // later use in their "_id=" update.
                                    long rowId = db.insert("Alarms", null, values);

                                    db.close();

                                    AlarmData alarmData = new AlarmData();
                                    alarmData.setAlarmName(title);
                                    alarmData.setAlarmType("Original");
                                    alarmData.setChecked(true);
                                    alarmData.setId(rowId);
                                    alarmData.setTime(time);

                                    // The new alarm is appended to the adapter, which refreshes
                                    // the list without rereading the table.
                                    mAdapter.add(alarmData);
                                } else {
                                    Toast.makeText(getActivity(),
                                            R.string.alert_empty_alarm_title, Toast.LENGTH_LONG)
                                            .show();
                                }
                            }
                        });
                // A null listener makes Cancel only close the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
            }
        });

        final Button alarmButton = (Button) view.findViewById(R.id.btn_start_alarm);
        // The label reflects the manager's state when the view is built, e.g. "stop" if an alarm
        // was already started.
        if (alarmManager.isStarted()) {
            alarmButton.setText(R.string.label_stop_alarm);
            alarmButton.setSelected(true);
        } else {
            alarmButton.setText(R.string.label_start_alarm);
            alarmButton.setSelected(false);
        }

        view.findViewById(R.id.btn_start_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggling is decided by the manager's own state, not by the button's selected
                // flag, and the label is then set to match.
                if (alarmManager.isStarted()) {
                    alarmManager.stopAlarm();
                    alarmButton.setText(R.string.label_start_alarm);
                    alarmButton.setSelected(false);
                } else {
                    alarmManager.startAlarm();
                    alarmButton.setText(R.string.label_stop_alarm);
                    alarmButton.setSelected(true);
                }
            }
        });

        return view;
    }

    /**
     * An inner class so getView can reach the fragment's getResources for row colors.
     */
    public class BaseListAdapter extends ArrayAdapter<AlarmData> {

        LayoutInflater mInflater;

        public BaseListAdapter(Context context, int resource, List<AlarmData> data) {
            super(context, resource, data);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row is reused, so every branch below resets its background, marker and
            // texts to avoid showing the previous item's state.
            if(view == null) {
                view = mInflater.inflate(R.layout.list_item_alarm_base_item, null);
            }
            TextView typeTv = ((TextView) view.findViewById(R.id.tv_type));
            TextView nameTv = ((TextView) view.findViewById(R.id.tv_name));
            TextView eTimeTv = ((TextView) view.findViewById(R.id.tv_eorzea_time));
            AlarmData item = getItem(position);

            // Checked rows get the sub-background color and a visible marker; unchecked rows get
            // the plain background and an invisible marker, which still keeps its space.
            if(item.isChecked()) {
                view.setBackgroundColor(getResources().getColor(R.color.sub_background_color));
                view.findViewById(R.id.iv_alarm_select).setVisibility(View.VISIBLE);
            }
            else
            {
                view.setBackgroundColor(getResources().getColor(R.color.background_color));
                view.findViewById(R.id.iv_alarm_select).setVisibility(View.INVISIBLE);
            }

            typeTv.setText(item.getAlarmType());
            nameTv.setText(item.getAlarmName());

            // Two type strings select the first tag color, two others select the second, and every
            // other type, "Original" included, gets the default color. getAlarmType must not
            // return null here, since equals is called on it.
            if(item.getAlarmType().equals("Botanist") ||
                    item.getAlarmType().equals("\u5712\u82b8\u5e2b")) {
                typeTv.setBackgroundColor(getResources().getColor(R.color.engei_bg_color));

            } else if(item.getAlarmType().equals("Mining") ||
                    item.getAlarmType().equals("\u63a1\u6398\u5e2b")) {
                typeTv.setBackgroundColor(getResources().getColor(R.color.saikutu_bg_color));
            } else {
                typeTv.setBackgroundColor(getResources().getColor(R.color.original_bg_color));
            }

            eTimeTv.setText(item.getTime());

            return view;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        final ListView alarmLv = (ListView) getView().findViewById(R.id.lv_alarm);

        AlarmDBHelper mHelper = new AlarmDBHelper(getActivity());
        SQLiteDatabase db = mHelper.getWritableDatabase();

        List<AlarmData> alarmDatas = new ArrayList<>();
        // Reads every row in ascending _id order, so alarms appear in insertion order.
        Cursor cursor = db.query("Alarms", null, null, null, null, null, "_id asc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                AlarmData alarmData = new AlarmData(cursor);
                alarmDatas.add(alarmData);
            }
            cursor.close();
        }
        db.close();

        // The resource id 0 is never used because getView inflates its own row layout.
        mAdapter = new BaseListAdapter(getActivity(), 0, alarmDatas);
        alarmLv.setAdapter(mAdapter);

        alarmLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AlarmData infoData = mAdapter.getItem(i);

                // The flag is flipped in memory first and then saved as 1 or 0 to the row with the
                // same _id.
                infoData.setChecked(!infoData.isChecked());
                AlarmDBHelper mHelper = new AlarmDBHelper(getActivity());
                SQLiteDatabase db = mHelper.getWritableDatabase();

                ContentValues values = new ContentValues();
                values.put("checked", infoData.isChecked() ? 1 : 0);
                db.update("Alarms", values, "_id=" + infoData.getId(), null);

                db.close();

                // Redraws the rows so the tapped one shows its new color and marker.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
