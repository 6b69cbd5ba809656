package obdeza.org.com.ff14alarm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class EtTimeTest {

    static int secondOfDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }

    /** The clock page's forms: zero-padded HH:MM and HH:MM:SS, and the hour and minute parts. */
    @Test
    public void stringFormsAndParts() {
        assertEquals("12:34", EtTime.getTimeStringHM(45296));
        assertEquals("12:34:56", EtTime.getTimeStringHMS(45296));
        assertEquals("01:02", EtTime.getTimeStringHM(3723));
        assertEquals("01:02:03", EtTime.getTimeStringHMS(3723));
        assertEquals(12, EtTime.getHour(45296));
        assertEquals(34, EtTime.getMinute(45296));
    }

    /** Current times stay within a day; an Eorzea interval is 70/1440 as long in real seconds. */
    @Test
    public void currentTimesAndNextAlert() {
        int before = secondOfDay();
        int real = EtTime.getCurrentRealTime();
        int game = EtTime.getCurrentGameTime();
        int nextSoon = EtTime.getNextAlertTime(43200, 46800, 0);
        int nextWrapped = EtTime.getNextAlertTime(46800, 43200, 0);
        int after = secondOfDay();

        assertTrue(before <= real && real <= after);
        assertTrue(game >= 0 && game < EtTime.REAL_DAY_SEC);
        // One Eorzea hour ahead is 175 real seconds.
        assertTrue(nextSoon >= before + 174 && nextSoon <= after + 175);
        // An hour already passed is reached the next Eorzea day: 23 hours, 4025 real seconds.
        assertTrue(nextWrapped >= before + 4024 && nextWrapped <= after + 4025);
    }
}
