/*
 * Holds one alarm row. The Cursor constructor copies the row the cursor points at, and the empty
 * constructor leaves every field for the setters to fill.
 */
package obdeza.org.com.ff14alarm.container;

import android.database.Cursor;

public class AlarmData {

    private long mId;
    private String mAlarmName;
    private String mTime;
    private String mAlarmType;
    private boolean mIsChecked;

    public boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    public String getAlarmType() {
        return mAlarmType;
    }

    public void setAlarmType(String alarmType) {
        mAlarmType = alarmType;
    }

    /**
     * The cursor must already sit on a row; each column is looked up by name, so column order in
     * the query does not matter.
     */
    public AlarmData(Cursor c) {
        setId(c.getLong(c.getColumnIndex("_id")));
        setAlarmName(c.getString(c.getColumnIndex("title")));
        mTime = c.getString(c.getColumnIndex("time"));
        mAlarmType = c.getString(c.getColumnIndex("alarm_type"));
        // Only a stored value of exactly 1 reads as checked; 0 or any other integer reads as
        // unchecked.
        mIsChecked = (c.getInt(c.getColumnIndex("checked")) == 1);
    }

    public AlarmData() {

    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getAlarmName() {
        return mAlarmName;
    }

    public void setAlarmName(String alarmName) {
        this.mAlarmName = alarmName;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

}
