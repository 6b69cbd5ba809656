/*
 * Turns gathering entries into list rows, reusing convertView when one is given. Rows whose hour
 * falls in the three hours starting at the current Eorzea hour, which callers set through
 * setCurrentEorzeaHour, get a visible marker. Each getView call runs calcNextTime on its item
 * before it shows the next Eorzea and real times, and colours the type label from its Botanist or
 * Mining name in Japanese or English.
 */
package obdeza.org.com.ff14alarm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import obdeza.org.com.ff14alarm.R;
import obdeza.org.com.ff14alarm.container.GatheringData;

import java.util.List;

public class GatherListAdapter extends ArrayAdapter<GatheringData> {

    LayoutInflater mInflater;
    /**
     * -1 means no hour has been set yet, and then no row is marked.
     */
    private int mCurrentEorzeaHour = -1;

    public GatherListAdapter(Context context, int resource, List<GatheringData> objects) {
        super(context, resource, objects);
        mInflater = LayoutInflater.from(context);
    }

    public void setCurrentEorzeaHour(int hour) {
        mCurrentEorzeaHour = hour;
        // Redraws the rows so the markers follow the new hour.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = mInflater.inflate(R.layout.list_item_gathering, null);
        }

        GatheringData data = getItem(position);

        // 実行中表示をOFF
        View v = view.findViewById(R.id.current_view);
        // Hidden first because a reused view may still show the marker from its previous row.
        v.setVisibility(View.INVISIBLE);

        // リストの時刻が現在時刻以内であれば表示する
        if (mCurrentEorzeaHour != -1) {
            // getTime must begin with a two-digit hour, as in "08:00", or parseInt throws.
            String hour = data.getTime().substring(0, 2);
            int dataHour = Integer.parseInt(hour);
            // For example, an entry at 08 is marked at hours 8, 9 and 10, but not at 11, and one at
            // 23 at hours 23, 0 and 1.
            if ((mCurrentEorzeaHour - dataHour + 24) % 24 < 3) {
                view.findViewById(R.id.current_view).setVisibility(View.VISIBLE);
            }
        }

        TextView type = (TextView) view.findViewById(R.id.tv_type);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView eTime = (TextView) view.findViewById(R.id.tv_eorzea_time);
        TextView rTime = (TextView) view.findViewById(R.id.tv_real_time);

        // 取得時間の更新
        data.calcNextTime();
        type.setText(data.getType());
        name.setText(data.getName());
        eTime.setText(data.getNextEorzeaTime());
        rTime.setText(data.getNextRealTime());
        // Both the Japanese and the English names are matched; any other type gets the third
        // colour.
        if (data.getType().equals("園芸師") || data.getType().equals("Botanist")) {
            type.setBackgroundColor(getContext().getResources().getColor(R.color.engei_bg_color));
        } else if (data.getType().equals("採掘師") || data.getType().equals("Mining")) {
            type.setBackgroundColor(getContext().getResources().getColor(R.color.saikutu_bg_color));
        } else {
            type.setBackgroundColor(getContext().getResources().getColor(R.color.original_bg_color));
        }
        return view;
    }
}
