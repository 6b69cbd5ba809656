/*
 * Turns a list of TimerData into list rows, reusing recycled row views and filling in the title
 * and the second count for each position.
 */
package obdeza.org.com.ff14alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obdeza.org.com.ff14alarm.R;
import obdeza.org.com.ff14alarm.container.TimerData;

import java.util.List;

/**
 * Rows for saved timers: the title and the length in seconds.
 */
public class TimerListAdapter extends ArrayAdapter<TimerData> {

    LayoutInflater mInflater;

    /**
     * resource is handed to ArrayAdapter, but getView always inflates list_item_timer itself.
     */
    public TimerListAdapter(Context context, int resource, List<TimerData> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is built only when the list offers no view to recycle.
            view = mInflater.inflate(R.layout.list_item_timer, null);
        }

        // A recycled row still holds the text of its old item, so both fields are set on every
        // call.
        TimerData data = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.tv_second)).setText(String.valueOf(data.getSecond()));
        return view;
    }
}
