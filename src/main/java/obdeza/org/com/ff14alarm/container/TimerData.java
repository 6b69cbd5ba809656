/*
 * Plain holder for one saved timer: an id, a title and a length in seconds, read and written only
 * through getters and setters.
 */
package obdeza.org.com.ff14alarm.container;

/**
 * Row model for the Timer table: a named countdown of a number of seconds.
 */
public class TimerData {

    private long mId;
    private String mTitle;
    private long mSecond;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public long getSecond() {
        return mSecond;
    }

    /**
     * Stored as a long; TimerListAdapter shows it as a plain number.
     */
    public void setSecond(long second) {
        mSecond = second;
    }
}
