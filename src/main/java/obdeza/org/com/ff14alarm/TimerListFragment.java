/*
 * Lists the saved timers and lets the user add one through a dialog; tapping an entry opens
 * TimerActivity with that timer's id, name and seconds. onCreateView inflates the layout and wires
 * the add button. onResume rebuilds the list from the "Timer" table through createList each time
 * the fragment comes back. The add dialog writes a row to that same table and appends it to the
 * current adapter, so the new entry shows without a reload.
 */
package obdeza.org.com.ff14alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import obdeza.org.com.ff14alarm.adapter.TimerListAdapter;
import obdeza.org.com.ff14alarm.container.TimerData;
import obdeza.org.com.ff14alarm.database.TimerDBHelper;

import java.util.ArrayList;
import java.util.List;

public class TimerListFragment extends Fragment {
    /**
     * Replaced by a fresh adapter on every createList call; the add dialog appends to whichever
     * one is current at that moment.
     */
    private TimerListAdapter mAdapter;

    private ListView mTimerListView;

    public TimerListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_list, container, false);
        // Kept in a field because createList, which runs later from onResume, sets its adapter and
        // item click listener.
        mTimerListView = (ListView) view.findViewById(R.id.lv_alarm);

        Button addButton = (Button) view.findViewById(R.id.btn_new_timer);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.tag_create_timer);
                // Declared final so the OK handler below can read both EditTexts from this dialog
                // view; it hides the fragment's outer view.
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.add_timer_dialog, null);
                // 2.x & 3.xのテーマの差分吸収
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    TextView text = (TextView) view.findViewById(R.id.txt_title_logo);
                    text.setTextColor(Color.rgb(238, 238, 238));
                    TextView text2 = (TextView) view.findViewById(R.id.txt_second_logo);
                    text2.setTextColor(Color.rgb(238, 238, 238));
                }

                builder.setView(view);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields are read only when OK is pressed, not while the user types.
                        String title = ((EditText)view.findViewById(R.id.edit_title)).getText().toString();
                        String second = ((EditText)view.findViewById(R.id.edit_second)).getText().toString();
                        // Stays 0 when parsing fails, so unparsable text and a typed 0 reach the
                        // same branch below.
                        int secondValue = 0;
                        try {
                            secondValue = Integer.parseInt(second);
                        } catch (NumberFormatException e) {
                            // Empty, not a number or past the int range: rejected below as 0 is.
                        }
                        // 名前入力チェック
                        if (TextUtils.isEmpty(title)) {
                            Toast.makeText(getActivity(), R.string.alert_empty_name, Toast.LENGTH_LONG).show();
                        } else if(TextUtils.isEmpty(second)) {
                            Toast.makeText(getActivity(), R.string.alert_empty_second, Toast.LENGTH_LONG).show();
                        } else if(secondValue == 0){
                            Toast.makeText(getActivity(), R.string.alert_empty_second, Toast.LENGTH_LONG).show();
                        } else {
                            // Opened only for a valid timer, so no branch leaves it open.
                            TimerDBHelper dbHelper = new TimerDBHelper(getActivity());
                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("title", title);
                            // Stored as the typed text; createList reads the column back with
                            // getLong.
                            values.put("second", second);
                            // insert returns the new row id, or -1 on failure, and that value
                            // becomes the item's id passed to TimerActivity.
                            long id = db.insert("Timer", null, values);
                            db.close();

                            TimerData data = new TimerData();
                            data.setTitle(title);
                            // This cannot throw, because Integer.parseInt already succeeded on the
                            // same text for secondValue to be nonzero.
                            data.setSecond(Long.parseLong(second));
                            data.setId(id);

                            // Appending to the adapter updates the list at once, without querying
                            // the table again.
                            mAdapter.add(data);
                        }
                    }
                });
                // A null listener only dismisses the dialog.
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume makes the list match the table each time the fragment becomes
        // visible again.
        createList();
    }

    private void createList() {
        TimerDBHelper dbHelper = new TimerDBHelper(getActivity());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All columns and all rows are read, in the table's default order.
        Cursor cursor = db.query("Timer", null, null, null, null, null, null);
        List<TimerData> dataList = new ArrayList<>();
        if (cursor != null) {
            while(cursor.moveToNext()) {
                TimerData data = new TimerData();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                long second = cursor.getLong(cursor.getColumnIndex("second"));
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                data.setId(id);
                data.setTitle(title);
                data.setSecond(second);
                dataList.add(data);
            }
            cursor.close();
        }
        // Closed only after the cursor has been fully read into dataList.
        db.close();

        mAdapter = new TimerListAdapter(getActivity(), 0, dataList);
        mTimerListView.setAdapter(mAdapter);

        // The clicked position indexes the adapter that was just built; the extras use the keys
        // "id", "name" and "second".
        mTimerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TimerActivity.class);
                TimerData data = mAdapter.getItem(position);
                intent.putExtra("id", data.getId());
                intent.putExtra("name", data.getTitle());
                intent.putExtra("second", data.getSecond());
                startActivity(intent);
            }
        });
    }
}
