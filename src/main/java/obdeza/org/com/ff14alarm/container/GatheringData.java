/*
 * Describes one gathering point with an Eorzea time in "HH:MM" form, built either from plain
 * values or from a JSON object. Both constructors set mTime before calling calcNextTime, which
 * fills the two display strings from it.
 */
package obdeza.org.com.ff14alarm.container;

import obdeza.org.com.ff14alarm.util.EtTime;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class GatheringData {

    private String mName;
    private String mTime;
    private String mType;
    private String mNextEorzeaTime;
    private String mNextRealTime;
    private boolean mIsSelected = false;

    public GatheringData(String name, String type, String time) {
        mName = name;
        mType = type;
        mTime = time;
        calcNextTime();
    }

    public GatheringData(JSONObject obj) {
        try {
            mName = obj.getString("name");
            mType = obj.getString("type");
            // Only the first entry of alarm_times is used; substring(3) drops its first three
            // characters, leaving the "HH:MM" part that calcNextTime splits.
            mTime = obj.getJSONArray("alarm_times").getString(0).substring(3);
            calcNextTime();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void calcNextTime() {
        String[] splitStr = mTime.split(":");
        int hour = Integer.parseInt(splitStr[0]);
        int minute = Integer.parseInt(splitStr[1]);

        // Example: at Eorzea 06:00 (21600 s) with target 06:30 (23400 s), the gap is 1800 Eorzea
        // seconds, about 87 real seconds from now; a target earlier than now is first moved a day
        // ahead.
        long time = EtTime.getNextAlertTimeInMilli(EtTime.getCurrentGameTime(), EtTime.getSecond(hour, minute));
        Date date = new Date(time);
        mNextEorzeaTime = String.format("%02d:%02d", hour, minute);
        mNextRealTime = String.format("%02d:%02d:%02d", date.getHours(), date.getMinutes(), date.getSeconds());
    }

    public String getName() {
        return mName;
    }

    public String getTime() {
        return mTime;
    }

    public String getType() {
        return mType;
    }

    public String getNextEorzeaTime() {
        return mNextEorzeaTime;
    }

    public String getNextRealTime() {
        return mNextRealTime;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }
}
