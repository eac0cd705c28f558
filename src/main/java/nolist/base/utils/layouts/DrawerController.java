/*
 * Wires a toolbar, navigation drawer and drawer header together for a BaseActivity. The
 * constructor installs the item-selection handler and the toolbar's drawer toggle, then finds the
 * header's username text and thumbnail and styles the thumbnail as a bordered circle. Selecting an
 * item closes the drawer and passes the item to the DrawerListener and then to the
 * OnMenuItemSelectedListener, each only if set. Open and close events go to the DrawerListener
 * alone. The handlers read the listener fields when an event fires, so a listener set after
 * construction still receives events.
 */
package nolist.base.utils.layouts;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import nolist.base.R;
import nolist.base.activities.BaseActivity;

public class DrawerController {

    private BaseActivity activity;

    private Toolbar toolbar;

    private NavigationView navigationView;

    private DrawerLayout drawerLayout;

    private DrawerListener listener;

    /**
     * Only the item-selection handler reads this, and it is skipped while null.
     */
    private OnMenuItemSelectedListener menuListener;

    private TextView usernameView;

    private SimpleDraweeView thumbView;

    public TextView getUsernameView() {
        return usernameView;
    }

    public SimpleDraweeView getThumbView() {
        return thumbView;
    }

    public DrawerController( BaseActivity activity,
                             Toolbar toolbar, NavigationView navigationView, DrawerLayout drawerLayout ) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.navigationView = navigationView;
        this.drawerLayout = drawerLayout;
        setupNavigationListener();
        setupDrawerToggle();
        // Requires the NavigationView to have at least one header, with index 0 being the first.
        // The casts below need that header to contain both ids with these view types.
        View view = this.navigationView.getHeaderView( 0 );
        this.usernameView = (TextView) view.findViewById( R.id.nav_menu_header_username );
        this.thumbView = (SimpleDraweeView) view.findViewById( R.id.nav_menu_header_thumb );

        // A border width of 10 and roundAsCircle together make the thumbnail a circle outlined in
        // the resource color.
        int borderColor = activity.getResources().getColor( R.color.roundingBorderColor );
        RoundingParams roundingParams = RoundingParams.fromCornersRadius( 5f );
        roundingParams.setBorder( borderColor, 10.0f );
        roundingParams.setRoundAsCircle( true );
        thumbView.getHierarchy().setRoundingParams( roundingParams );
    }

    public void setDrawerListener( DrawerListener listener ) {
        this.listener = listener;
    }

    /**
     * Swaps in the menu resource given by id, clearing the current items first.
     */
    public void replaceMenu( int menuResId ) {
        // Clearing first matters because inflateMenu adds to the current menu, so without it the
        // old and new items would both show.
        if ( navigationView.getMenu() != null ) {
            navigationView.getMenu().clear();
        }
        navigationView.inflateMenu( menuResId );
    }

    private void setupNavigationListener() {
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected( MenuItem menuItem ) {
                        // Making the item non-checkable keeps the drawer from leaving a lasting
                        // selection highlight on it.
                        menuItem.setCheckable( false );
                        // The drawer closes before the listeners run, so a listener that starts a
                        // new screen does so with the drawer already closing.
                        drawerLayout.closeDrawers();
                        if ( listener != null ) {
                            listener.onMenuItemSelected( menuItem );
                        }
                        if ( menuListener != null ) {
                            menuListener.onMenuItemSelected( menuItem );
                        }
                        // Returning true reports the selection as handled.
                        return true;
                    }
                }
        );
    }

    private void setupDrawerToggle() {
        // The drawer_open and drawer_close strings serve as accessibility descriptions for the
        // toolbar's drawer icon.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close ) {
            @Override
            public void onDrawerClosed( View view ) {
                // The external listener is notified before the toggle does its own close handling.
                if ( listener != null ) {
                    listener.onDrawerClosed();
                }
                super.onDrawerClosed( view );
            }

            @Override
            public void onDrawerOpened( View drawerView ) {
                if ( listener != null ) {
                    listener.onDrawerOpened();
                }
                super.onDrawerOpened( drawerView );
            }
        };
        // Registering the toggle lets it animate the toolbar icon as the drawer slides. syncState
        // makes the icon match the drawer's current open or closed state.
        drawerLayout.addDrawerListener( drawerToggle );
        drawerToggle.syncState();
    }

    public interface OnMenuItemSelectedListener {
        void onMenuItemSelected( MenuItem item );
    }

    /**
     * Carries item selections as well as open and close events, so one implementer can follow all
     * drawer use.
     */
    public interface DrawerListener {

        void onMenuItemSelected( MenuItem item );

        void onDrawerClosed();

        void onDrawerOpened();
    }
}
