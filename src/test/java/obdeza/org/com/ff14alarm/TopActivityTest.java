/*
 * Tests TopActivity's navigation: which page it starts on, how drawer picks swap the page, title
 * and saved choice, and when the options menu shows. start launches the activity the way the
 * launcher does, with optional extras merged in, and page reads the fragment in the container.
 * TimerTest reuses both helpers. settle must run after a drawer pick so the closing slide finishes
 * before the drawer's state is checked.
 */
package obdeza.org.com.ff14alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    static TopActivity start(Intent extras) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("obdeza.org.com.ff14alarm");
        if (extras != null) {
            // Merges the extras' bundle into the launch intent, so callers can pass a bare Intent
            // that holds only extras.
            launch.putExtras(extras);
        }
        return Robolectric.buildActivity(TopActivity.class, launch).setup().get();
    }

    static Fragment page(TopActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs the drawer's slide: Robolectric draws no frames by itself. */
    static void settle(TopActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Sixty steps of 16 ms give about one second of frames, and each draw lets the drawer move
        // its slide on.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** The launcher intent opens the clock page with the drawer and its title. */
    @Test
    public void launcherStartShowsClockPage() {
        TopActivity activity = start(null);

        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer));
        assertTrue(page(activity) instanceof EorzeaFragment);
        assertEquals(activity.getResources().getStringArray(R.array.navi_titles)[0],
                activity.getSupportActionBar().getTitle());
    }

    /** A drawer pick swaps the page, closes the drawer, sets the title and is saved. */
    @Test
    public void drawerPickSwapsPageAndIsSaved() {
        TopActivity activity = start(null);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        ListView drawerList = (ListView) activity.findViewById(R.id.navigation_drawer);
        String[] titles = activity.getResources().getStringArray(R.array.navi_titles);

        Class<?>[] pages = {EorzeaFragment.class, AlarmListFragment.class, TimerListFragment.class};
        // The order starts away from page 0, where the launch lands, and visits each page, so
        // every pick is a real change.
        for (int position : new int[] {1, 2, 0}) {
            // Opening without animation makes the drawer open at once, so no settle is needed
            // before the pick.
            drawer.openDrawer(Gravity.START, false);
            drawerList.performItemClick(null, position, position);
            settle(activity);

            assertTrue(pages[position].isInstance(page(activity)));
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertEquals(titles[position], activity.getSupportActionBar().getTitle());
            // The -1 default tells a missing value apart from page 0.
            assertEquals(position, PreferenceManager.getDefaultSharedPreferences(activity)
                    .getInt("last_fragment", -1));
        }

        drawerList.performItemClick(null, 2, 2);
        // A new launch with no extras restores the last saved page, here 2.
        assertTrue(page(start(null)) instanceof TimerListFragment);

        // The alarm notification's intent opens the clock page whatever was saved.
        Intent fromNotification = new Intent().putExtra("select_fragment", 0);
        // The extra wins over the saved page 2.
        assertTrue(page(start(fromNotification)) instanceof EorzeaFragment);
    }

    /** The settings menu and page title are only there while the drawer is closed. */
    @Test
    public void menuOnlyWhileDrawerClosed() {
        TopActivity activity = start(null);
        MenuBuilder menu = new MenuBuilder(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));

        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // A fresh builder, so the items from the first call don't remain.
        menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.action_settings));
    }
}
