package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    /** Job 1: the launcher intent opens the clock page with the drawer and its title. */
    @Test
    public void launcherStartShowsClockPage() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("obdeza.org.com.ff14alarm");
        TopActivity activity = Robolectric.buildActivity(TopActivity.class, launch).setup().get();

        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof EorzeaFragment);
        assertEquals(activity.getResources().getStringArray(R.array.navi_titles)[0],
                activity.getSupportActionBar().getTitle());
    }
}
