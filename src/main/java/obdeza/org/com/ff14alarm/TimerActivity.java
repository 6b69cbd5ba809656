/*
 * Runs a repeating timer that fills a ProgressCircle one step per second up to the number of
 * seconds passed in the intent. After reaching the max it wraps to 0 and keeps going. On every
 * tick it gives TimerSoundPlayer the seconds left. The start, stop, resume and restart buttons
 * post or remove the tick and set two flags, and switchMode shows buttons to match. A timer opened
 * with a nonzero id can also be deleted from the "Timer" table. onPause stops ticking and leaves
 * the screen in the paused state.
 */
package obdeza.org.com.ff14alarm;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import obdeza.org.com.ff14alarm.database.TimerDBHelper;
import obdeza.org.com.ff14alarm.util.TimerSoundPlayer;
import obdeza.org.com.ff14alarm.view.ProgressCircle;

public class TimerActivity extends ActionBarActivity {

    ProgressCircle mCircleView;
    TimerSoundPlayer timerSoundPlayer;
    Handler timeUpdateHandler = new Handler();
    Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // The next tick is posted first, so the chain keeps running until a caller removes it.
            // With max 3, progress runs 1, 2, 3, 0, 1 and the value passed to the sound player
            // runs 2, 1, 0, 3, 2.
            timeUpdateHandler.postDelayed(this, 1000);

            if(mCircleView.getProgress() < mCircleView.getMax()) {
                mCircleView.setProgress(mCircleView.getProgress() + 1);
            }
            else
            {
                mCircleView.setProgress(0);
            }
            mCircleView.invalidate();

            timerSoundPlayer.playSound((int)(mCircleView.getMax() - mCircleView.getProgress()));
        }
    };

    /**
     * 0 when the intent carries no "id", in which case the delete action is hidden.
     */
    long timerId;
    private boolean mIsTimerRunning = false;
    /**
     * Tells the paused state (resume and restart shown) from the idle state (start shown) while
     * the timer is not running.
     */
    private boolean mIsPausing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        timerSoundPlayer = new TimerSoundPlayer(this);
        mCircleView = (ProgressCircle) findViewById(R.id.view_progress);
        timerId = getIntent().getLongExtra("id", 0);
        String name = getIntent().getStringExtra("name");
        // The timer length in seconds; it becomes the circle's max.
        long second = getIntent().getLongExtra("second", 0);

        setTitle(name);
        mCircleView.setMax(second);
        // Both flags start false, so the screen opens idle with only Start shown.
        switchMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm_create, menu);
        if(timerId == 0) {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.action_delete) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.title_delete);
            builder.setMessage(R.string.message_delete);
            builder.setNeutralButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Ticking is stopped before the row is deleted and the screen finished.
                    timeUpdateHandler.removeCallbacks(timeUpdateRunnable);
                    mIsTimerRunning = false;

                    TimerDBHelper mHelper = new TimerDBHelper(getApplicationContext());
                    SQLiteDatabase db = mHelper.getWritableDatabase();
                    // The row is deleted by the id from the intent.
                    db.delete("Timer", "_id=" + timerId, null);
                    db.close();

                    finish();
                }
            });
            builder.setNegativeButton(android.R.string.no, null);
            builder.create().show();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Progress is kept and the paused buttons are shown, so Resume continues where the timer
        // stopped; nothing restarts it when the screen comes back.
        timeUpdateHandler.removeCallbacks(timeUpdateRunnable);
        mIsTimerRunning = false;
        mIsPausing = true;
        switchMode();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound player once the activity is destroyed.
        timerSoundPlayer.release();
    }

    /**
     * Start and Restart reset progress to 0. Resume keeps it. Stop only removes the pending tick.
     * Restart, shown while running, removes it too before posting. switchMode then hides the
     * buttons that would post a second tick chain.
     */
    public void onTimerButtonClicked(View v)
    {
        // An id not matched below leaves this false, so switchMode shows the idle or paused
        // buttons according to mIsPausing.
        boolean startTimerRunning = false ;
        switch (v.getId())
        {
            case R.id.btn_start: {
                startTimerRunning = true;
                mIsPausing = false;
                mCircleView.setProgress(0);
                // The first tick fires one second after Start.
                timeUpdateHandler.postDelayed(timeUpdateRunnable, 1000);
                break;
            }
            case R.id.btn_stop: {
                startTimerRunning = false;
                mIsPausing = true;
                timeUpdateHandler.removeCallbacks(timeUpdateRunnable);
                break;
            }
            case R.id.btn_resume: {
                startTimerRunning = true;
                mIsPausing = false;
                timeUpdateHandler.postDelayed(timeUpdateRunnable, 1000);
                break;
            }
            case R.id.btn_restart: {
                startTimerRunning = true;
                mIsPausing = false;
                mCircleView.setProgress(0);
                mCircleView.invalidate();
                timeUpdateHandler.removeCallbacks(timeUpdateRunnable);
                timeUpdateHandler.postDelayed(timeUpdateRunnable, 1000);
                break;
            }
        }
        mIsTimerRunning = startTimerRunning;
        switchMode();
    }


    /**
     * Running shows Stop and Restart. Paused shows Resume and Restart. Idle shows only Start. Stop
     * is hidden in both non-running states.
     */
    private void switchMode() {
        if(mIsTimerRunning)
        {
            findViewById(R.id.btn_start).setVisibility(View.GONE);
            findViewById(R.id.btn_resume).setVisibility(View.GONE);
            findViewById(R.id.btn_stop).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_restart).setVisibility(View.VISIBLE);
        }
        else
        {
            if(mIsPausing)
            {
                findViewById(R.id.btn_start).setVisibility(View.GONE);
                findViewById(R.id.btn_resume).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_restart).setVisibility(View.VISIBLE);
            }
            else
            {
                findViewById(R.id.btn_start).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_resume).setVisibility(View.GONE);
                findViewById(R.id.btn_restart).setVisibility(View.GONE);
            }
            findViewById(R.id.btn_stop).setVisibility(View.GONE);

        }
    }
}
