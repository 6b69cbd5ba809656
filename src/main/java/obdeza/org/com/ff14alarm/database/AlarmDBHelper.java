/*
 * Opens the alarm.db SQLite database. When the database is first created, it fills the Alarms
 * table with one row per gathering entry from EorzeaTimeUtil, all marked checked, and AlarmData
 * later reads these columns back by name.
 */
package obdeza.org.com.ff14alarm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import obdeza.org.com.ff14alarm.container.GatheringData;
import obdeza.org.com.ff14alarm.util.EorzeaTimeUtil;

import java.util.List;

public class AlarmDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "alarm.db";
    public static final int DB_VERSION = 1;
    /**
     * Kept because onCreate runs later, on first database access, and needs it to load the
     * gathering list.
     */
    private Context context = null;

    //alarmテーブル作成SQL文
    private final static String CREATE_SQL_ALARM_TABLE =
            "create table Alarms"
                    + " (" + "_id integer primary key,"
                    + "title" + " text not null,"
                    + "time" + " text,"
                    + "alarm_type" + " text,"
                    + "checked" + " integer"
                    + ")";

    //alarmテーブル削除
    private final static String DROP_SQL_ALARM_TABLE = "drop table if exists Alarms";

    public AlarmDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL_ALARM_TABLE);

        List<GatheringData> gatheringDataList = EorzeaTimeUtil.getGatheringDataList(this.context);

        for (GatheringData data : gatheringDataList) {
            ContentValues values = new ContentValues();
            values.put("title", data.getName());
            values.put("time", data.getTime());
            values.put("alarm_type", data.getType());
            // 1 is the value AlarmData reads as checked, so every seeded alarm starts enabled.
            values.put("checked", 1);
            db.insert("Alarms", null, values);
        }
    }



    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //テーブルがあれば削除
        db.execSQL(DROP_SQL_ALARM_TABLE);

        // Any version change drops the table and reseeds it from the gathering list, so checked
        // states changed since creation are lost.
        onCreate(db);
    }
}
