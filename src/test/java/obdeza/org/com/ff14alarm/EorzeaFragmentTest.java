/*
 * Checks the clock page of TopActivity under Robolectric and the marker logic of
 * GatherListAdapter, using its own Eorzea clock arithmetic as the reference. eorzeaSecond maps a
 * real instant to the Eorzea second of the day, and waitFor turns an HH:MM into the real wait
 * until that time comes round. offBy compares a shown local time with an instant. The clock test
 * runs once per time zone and restores the device zone afterwards.
 */
package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import obdeza.org.com.ff14alarm.adapter.GatherListAdapter;
import obdeza.org.com.ff14alarm.container.GatheringData;
import obdeza.org.com.ff14alarm.util.EorzeaTimeUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EorzeaFragmentTest {

    /**
     * Assumes the view's background is a ColorDrawable; any other drawable makes the cast fail.
     */
    static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The Eorzea second of the day at a real instant: one clock for every player. */
    static int eorzeaSecond(long millis) {
        // One Eorzea day takes 4200 real seconds here: the real second is taken modulo 4200 and
        // scaled to 86400. At 2,100,000 ms, 2100 % 4200 = 2100, and 2100 * 86400 / 4200 = 43200,
        // which is 12:00:00.
        return (int) (millis / 1000 % 4200 * 86400 / 4200);
    }

    /** Real milliseconds from an instant until the Eorzea clock next reads "HH:MM". */
    static long waitFor(String time, long millis) {
        // Adding 86400 before the modulo keeps a time that has already passed today positive, so
        // it wraps to tomorrow; each Eorzea second lasts 4200000 / 86400 real ms. For 06:00 at
        // Eorzea 12:00, (21600 - 43200 + 86400) % 86400 = 64800, and 64800 * 4200000 / 86400 =
        // 3,150,000 ms.
        return (LocalTime.parse(time).toSecondOfDay() - eorzeaSecond(millis) + 86400) % 86400 * 4200000L / 86400;
    }

    /** Seconds from the local time at an instant to a shown "HH:MM:SS", across midnight too. */
    static int offBy(String shown, long millis) {
        int diff = LocalTime.parse(shown).toSecondOfDay()
                - LocalTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).toSecondOfDay();
        // Folds the difference into the range -43200 to 43199, so a pair across midnight comes out
        // small: shown 00:00:01 against local 23:59:59 gives 1 - 86399 = -86398, then (-86398 +
        // 129600) % 86400 - 43200 = 2.
        return (diff + 86400 + 43200) % 86400 - 43200;
    }

    /** Both clocks, refreshed every 500 ms, the gathering list, its marker and scroll. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void clockPageShowsTimesAndGatheringList() {
        // Saved here and restored in finally so the zones set below do not leak into later tests.
        TimeZone device = TimeZone.getDefault();
        try {
            // Eorzea time is the same in every zone; real time is local.
            for (String zone : new String[] {"UTC", "America/Los_Angeles"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                clockPageIn();
            }
        } finally {
            TimeZone.setDefault(device);
        }
    }

    void clockPageIn() {
        // Launched by a touch, as a person would: the list keeps its jump through the first layout.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // No intent extras, so the activity opens on its default page, which is the clock page
        // read below.
        TopActivity activity = TopActivityTest.start(null);
        View page = TopActivityTest.page(activity).getView();
        TextView eorzeaTime = (TextView) page.findViewById(R.id.tv_eorzea_time);
        TextView realTime = (TextView) page.findViewById(R.id.tv_real_time);

        // Read before the texts are cleared; the expected scroll position below is based on this
        // hour.
        int startHour = Integer.parseInt(eorzeaTime.getText().toString().substring(0, 2));
        // Blanking both clocks means any text read after the 500 ms idle must come from a refresh.
        eorzeaTime.setText("");
        realTime.setText("");
        long before = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long after = System.currentTimeMillis();
        int shownEt = LocalTime.parse(eorzeaTime.getText()).toSecondOfDay();
        // The page shows whole minutes, so the reading is compared with both ends of the wait
        // rounded down to the minute, in case a minute passed during it.
        assertTrue(shownEt == eorzeaSecond(before) / 60 * 60 || shownEt == eorzeaSecond(after) / 60 * 60);
        assertTrue(Math.abs(offBy(realTime.getText().toString(), before)) <= 1);

        ListView list = (ListView) page.findViewById(R.id.lv_gathering);
        ListAdapter adapter = list.getAdapter();
        List<GatheringData> shipped = EorzeaTimeUtil.getGatheringDataList(activity);
        assertEquals(8, shipped.size());
        assertEquals(shipped.size(), adapter.getCount());

        // The hour after the refresh decides which rows carry the marker.
        int hour = Integer.parseInt(eorzeaTime.getText().toString().substring(0, 2));
        int scrollTo = 0;
        // Walking backward leaves scrollTo at the lowest index whose hour is at or after
        // startHour, or at 0 when there is none.
        for (int i = shipped.size() - 1; i >= 0; i--) {
            GatheringData data = shipped.get(i);
            int dataHour = Integer.parseInt(data.getTime().substring(0, 2));
            if (dataHour >= startHour) {
                scrollTo = i;
            }
            // Taken again for each row because real time moves on while the rows are built.
            long now = System.currentTimeMillis();
            View row = adapter.getView(i, null, list);
            assertEquals(data.getType(), text(row, R.id.tv_type));
            assertEquals(data.getName(), text(row, R.id.tv_name));
            assertEquals(data.getTime(), text(row, R.id.tv_eorzea_time));
            // When the Eorzea clock next reaches the entry: later today, or tomorrow once passed.
            assertTrue(data.getTime(), Math.abs(offBy(text(row, R.id.tv_real_time), now + waitFor(data.getTime(), now))) <= 2);
            int typeColor = data.getType().equals("Botanist") ? R.color.engei_bg_color : R.color.saikutu_bg_color;
            assertEquals(activity.getResources().getColor(typeColor), colorOf(row.findViewById(R.id.tv_type)));
            // The marker covers the entry's hour and the next two, wrapping at midnight: at hour
            // 1, an entry at 23 gives (1 - 23 + 24) % 24 = 2, so the marker shows.
            boolean current = (hour - dataHour + 24) % 24 < 3;
            assertEquals(current ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.current_view).getVisibility());
        }
        // The list jumps to the first entry at or after the hour, or as far as it can scroll.
        int first = list.getFirstVisiblePosition();
        // When the target is too near the end to reach the top, the list stops with its last row
        // visible instead.
        assertTrue(first == scrollTo
                || first < scrollTo && list.getLastVisiblePosition() == adapter.getCount() - 1);
    }

    /** The marker shows for the entry's hour and the two after it, across midnight, never before an hour is set. */
    @Test
    public void markerWindowIsThreeHours() {
        List<GatheringData> entries = java.util.Collections.singletonList(
                new GatheringData("Test point", "Original", "23:00"));
        // Built directly on the application context, with no activity or list.
        GatherListAdapter adapter = new GatherListAdapter(RuntimeEnvironment.getApplication(), 0, entries);

        View row = adapter.getView(0, null, null);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.current_view).getVisibility());
        // For the 23:00 entry, hour 22 gives (22 - 23 + 24) % 24 = 23 and hour 2 gives 3, both
        // outside the window, while hours 23 and 1 give 0 and 2.
        int[] hours = {22, 23, 1, 2};
        int[] shown = {View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE};
        for (int i = 0; i < hours.length; i++) {
            adapter.setCurrentEorzeaHour(hours[i]);
            // The same row is reused, so a marker left from the hour before must be cleared.
            row = adapter.getView(0, row, null);
            assertEquals("hour " + hours[i], shown[i], row.findViewById(R.id.current_view).getVisibility());
        }
        // An Original entry gets original_bg_color, not the saikutu_bg_color the clock page gives
        // every other non-Botanist entry.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.original_bg_color),
                colorOf(row.findViewById(R.id.tv_type)));
    }
}
