/*
 * Checks that EtTime turns a count of seconds into zero-padded clock strings and picks out its
 * hour and minute.
 */
package obdeza.org.com.ff14alarm.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EtTimeTest {

    /** The clock page's forms: zero-padded HH:MM and HH:MM:SS, and the hour and minute parts. */
    @Test
    public void stringFormsAndParts() {
        // 45296 is 12×3600 + 34×60 + 56, so it gives 12:34:56. 3723 is 1×3600 + 2×60 + 3, which
        // checks the zero padding.
        assertEquals("12:34", EtTime.getTimeStringHM(45296));
        assertEquals("12:34:56", EtTime.getTimeStringHMS(45296));
        assertEquals("01:02", EtTime.getTimeStringHM(3723));
        assertEquals("01:02:03", EtTime.getTimeStringHMS(3723));
        assertEquals(12, EtTime.getHour(45296));
        assertEquals(34, EtTime.getMinute(45296));
    }
}
