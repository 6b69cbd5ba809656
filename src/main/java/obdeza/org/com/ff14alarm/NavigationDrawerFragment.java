/*
 * Shows the navigation drawer's list of pages and reports each pick to the hosting activity, which
 * must implement NavigationDrawerCallbacks. onAttach takes the activity as the callback, and
 * onCreateView builds the list. setUp must then be called with the drawer layout before the drawer
 * can close on a pick, answer isDrawerOpen, or be toggled from the action bar. Opening or closing
 * the drawer makes the activity rebuild its menu.
 */
package obdeza.org.com.ff14alarm;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The drawer's page list, one row per entry of navi_titles. A pick closes the drawer and is
 * handed to the hosting activity by its position.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the hosting activity; position is the index of the tapped row in navi_titles,
     * counting from 0.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Android recreates fragments through a public no-argument constructor, so any state has to
     * come in through the lifecycle, not through constructor arguments.
     */
    public NavigationDrawerFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the drawer toggle in the action bar receive its clicks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ListView drawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        // The activated row layout lets the list highlight the current choice.
        drawerListView.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_activated_1,
                getResources().getStringArray(R.array.navi_titles)));
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mDrawerLayout stays null until setUp runs, so a pick made before then only
                // reaches the callback.
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mFragmentContainerView);
                }
                mCallbacks.onNavigationDrawerItemSelected(position);
            }
        });
        return drawerListView;
    }

    /**
     * Returns false before setUp, since there is no drawer layout to ask yet.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Hooks this fragment's view, the one with the given id, to the drawer layout, with a toggle
     * in the action bar. Opening or closing the drawer rebuilds the activity's menu.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The view is looked up in the activity's view tree, so setUp has to run after the
        // activity has set its content view.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        ((ActionBarActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Makes the activity rebuild its options menu, where it can call isDrawerOpen to
                // choose its items.
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Sets the action bar indicator to match whether the drawer is open right now, for example
        // after a restore.
        mDrawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle handles the home button by opening or closing the drawer and returns true;
        // any other item falls through to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
