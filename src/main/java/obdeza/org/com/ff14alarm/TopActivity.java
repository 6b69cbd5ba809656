/*
 * Hosts the navigation drawer and swaps one of three fragments into R.id.container: 0 for
 * EorzeaFragment, 1 for AlarmListFragment and 2 for TimerListFragment. The starting position comes
 * from the "select_fragment" extra, which MyAlarmService sets to 0, or else from the
 * "last_fragment" value saved in default preferences. Each selection saves its position and sets
 * mTitle, and restoreActionBar applies that title when the options menu is built while the drawer
 * is closed.
 */
package obdeza.org.com.ff14alarm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

public class TopActivity extends ActionBarActivity
                implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Overwritten by every selection, including the one made in onCreate, before restoreActionBar
     * reads it.
     */
    private CharSequence mTitle = "huga";

    private SharedPreferences mDefPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);

        // -1 means the intent carries no fragment choice.
        int fragmentNo = getIntent().getIntExtra("select_fragment", -1);

        // Assigned before the selection below so the start position is saved too;
        // onNavigationDrawerItemSelected skips saving while this is null.
        mDefPref = PreferenceManager.getDefaultSharedPreferences(this);
        if (fragmentNo == -1) {
            fragmentNo = mDefPref.getInt("last_fragment", 0);
        }
        onNavigationDrawerItemSelected(fragmentNo);

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout)findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if(mDefPref != null) {
            // commit writes synchronously, so the position is stored before any fragment is
            // swapped.
            mDefPref.edit().putInt("last_fragment", position).commit();
        }

        // A position outside 0 to 2 swaps nothing, yet it still indexes navi_titles below and so
        // must lie within that array.
        switch (position) {
            case 0:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new EorzeaFragment())
                        .commit();
                break;
            case 1:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new AlarmListFragment())
                        .commit();
                break;
            case 2:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, new TimerListFragment())
                        .commit();
                break;
        }

        // For example, position 2 takes the third entry of navi_titles.
        mTitle = getResources().getStringArray(R.array.navi_titles)[position];
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu and the section title are applied only while the drawer is closed.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            getMenuInflater().inflate(R.menu.top, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent settingIntent = new Intent(this, SettingActivity.class);
            startActivity(settingIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }
}
