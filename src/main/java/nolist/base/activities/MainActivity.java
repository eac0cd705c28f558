package nolist.base.activities;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Filter;

import nolist.base.R;
import nolist.base.api.CommunityLinks;
import nolist.base.data.network.cast.Chromecast;
import nolist.base.data.network.cast.connect.CastManager;
import nolist.base.fragments.CategoriesFragment;
import nolist.base.fragments.FavoritesFragment;
import nolist.base.fragments.TopsFragment;
import nolist.base.utils.BlockApplication.AdBlockCheck;
import nolist.base.utils.adapters.MainPagerAdapter;
import nolist.base.utils.layouts.BottomNavigationViewPager;
import nolist.base.utils.layouts.DrawerController;
import nolist.base.utils.parental.ParentalDialogFragment;

/**
 * Main screen: the categories, tops and favourites tabs, switched by the bottom navigation, with
 * the drawer, search and cast actions.
 */
public class MainActivity extends BaseActivity implements DrawerController.DrawerListener {

    private BottomNavigationViewPager viewPager;
    private MainPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerController drawerController = new DrawerController(this, toolbar,
                (NavigationView) findViewById(R.id.nav_view), (DrawerLayout) findViewById(R.id.drawer_layout));
        drawerController.setDrawerListener(this);

        viewPager = (BottomNavigationViewPager) findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        BottomNavigationView bottomNavigation = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            // Tab order matches MainPagerAdapter: categories, tops, favourites.
            switch (item.getItemId()) {
                case R.id.tab_tops:
                    viewPager.setCurrentItem(1);
                    break;
                case R.id.tab_favorites:
                    viewPager.setCurrentItem(2);
                    break;
                default:
                    viewPager.setCurrentItem(0);
                    break;
            }
            return true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdBlockCheck.scheduleCheck(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        Chromecast.setUpMenuButton(this, menu, R.id.media_route_menu_item);
        setUpSearch(menu);
        return true;
    }

    /**
     * The search filter of the tab on screen.
     */
    @Override
    protected Filter getSearchFilter() {
        Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
        if (fragment instanceof CategoriesFragment) {
            return ((CategoriesFragment) fragment).getFilter();
        }
        if (fragment instanceof TopsFragment) {
            return ((TopsFragment) fragment).getFilter();
        }
        return ((FavoritesFragment) fragment).getFilter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_devices) {
            CastManager.showDevicePicker(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_parental:
                ParentalDialogFragment.showDialog(getSupportFragmentManager());
                break;
            case R.id.nav_telegram:
                CommunityLinks.openLinkById(R.string.link_telegram);
                break;
        }
    }

    @Override
    public void onDrawerClosed() {
    }

    @Override
    public void onDrawerOpened() {
    }
}
