/*
 * Opens timer.db through SQLiteOpenHelper, which calls onCreate the first time the file is made
 * and onUpgrade when DB_VERSION is raised.
 */
package obdeza.org.com.ff14alarm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Builds the Timer table that TimerListFragment and TimerActivity read and write.
 */
public class TimerDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "timer.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int DB_VERSION = 1;

    //timerテーブル作成SQL文
    private final static String CREATE_SQL_TIMER_TABLE =
            "create table Timer"
                    + " (" + "_id integer primary key,"
                    + "title" + " text not null,"
                    + "second" + " integer"
                    + ")";

    //timerテーブル削除
    private final static String DROP_SQL_TIMER_TABLE = "drop table if exists Timer";

    public TimerDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_SQL_TIMER_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the whole table before recreating it, so saved timers do not survive a
        // version change.
        db.execSQL(DROP_SQL_TIMER_TABLE);

        onCreate(db);
    }
}
