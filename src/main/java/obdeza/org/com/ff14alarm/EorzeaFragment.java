/*
 * Shows the current Eorzea time and real time, refreshed every 500 ms while the fragment is
 * resumed, above a list of gathering entries. Each refresh passes the Eorzea hour to the list
 * adapter, but only when the hour differs from the last one it was given. onCreateView builds the
 * adapter, scrolls to the first entry due at or after the current hour, and fills the clocks once.
 * onResume starts the repeating runnable and onPause removes it.
 */
package obdeza.org.com.ff14alarm;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import obdeza.org.com.ff14alarm.adapter.GatherListAdapter;
import obdeza.org.com.ff14alarm.container.GatheringData;
import obdeza.org.com.ff14alarm.util.EorzeaTimeUtil;
import obdeza.org.com.ff14alarm.util.EtTime;

import java.util.List;

public class EorzeaFragment extends Fragment {

    ListView mEorzeaListView;
    private GatherListAdapter mAdapter;
    Handler timeUpdateHandler = new Handler();
    /**
     * Reposts itself only while the fragment has a view; once getView is null the chain ends.
     */
    Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            if(getView() != null)
            {
                setTimeView(getView());
                timeUpdateHandler.postDelayed(this, 500);
            }
        }
    };

    /**
     * -1 means the adapter has not yet been given an hour.
     */
    private int mCurrentHour = -1;

    public EorzeaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getView() != null) {
            setTimeView(getView());
        }
        timeUpdateHandler.postDelayed(timeUpdateRunnable, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        timeUpdateHandler.removeCallbacks(timeUpdateRunnable);
    }

    private void setTimeView(View view) {
        String eorzeaTime = EtTime.getTimeStringHM(EtTime.getCurrentGameTime());
        // The hour is read from the first two characters, so the time string must start with a
        // two-digit hour.
        String hourStr = eorzeaTime.substring(0, 2);
        int hour = Integer.parseInt(hourStr);

        // The first call always passes the hour; later calls pass it only when it changes, e.g.
        // from 13 to 14, not on every tick.
        if(mCurrentHour == -1) {
            mCurrentHour = hour;
            mAdapter.setCurrentEorzeaHour(mCurrentHour);
        } else {
            if (mCurrentHour != hour) {
                mCurrentHour = hour;
                mAdapter.setCurrentEorzeaHour(mCurrentHour);
            }
        }

        TextView eTimeTv = (TextView) view.findViewById(R.id.tv_eorzea_time);
        eTimeTv.setText(eorzeaTime);

        TextView rTimeTv = (TextView) view.findViewById(R.id.tv_real_time);
        rTimeTv.setText(EtTime.getTimeStringHMS(EtTime.getCurrentRealTime()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eorzea, container, false);

        mEorzeaListView = (ListView) view.findViewById(R.id.lv_gathering);

        List<GatheringData> gatheringDataList = EorzeaTimeUtil.getGatheringDataList(getActivity());
        mAdapter = new GatherListAdapter(getActivity(), 0, gatheringDataList);

        mEorzeaListView.setAdapter(mAdapter);

        String hourStr = EtTime.getTimeStringHM(EtTime.getCurrentGameTime()).substring(0,2);
        int hour = Integer.parseInt(hourStr);

        // Scrolls to the first entry whose hour is at or after the current one; at hour 14 with
        // entries 08, 12, 16 it picks index 2. If none qualifies, the list stays at the top.
        for(int i = 0; i < gatheringDataList.size(); i++)
        {
            GatheringData data = gatheringDataList.get(i);
            String gHourStr = data.getTime().substring(0,2);
            int gHour = Integer.parseInt(gHourStr);

            if(gHour >= hour) {
                mEorzeaListView.setSelectionFromTop(i, 0);
                break;
            }
        }

        // Runs after mAdapter is created, because setTimeView passes the hour to the adapter on
        // its first call.
        setTimeView(view);

        return view;
    }


}
