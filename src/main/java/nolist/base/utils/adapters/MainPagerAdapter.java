/*
 * Supplies three fixed pages to a ViewPager in this order: categories, tops and favorites. It also
 * remembers which fragment is currently primary. The fragments are created once in the
 * constructor, and getItem returns those same instances by index.
 */
package nolist.base.utils.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

import nolist.base.fragments.CategoriesFragment;
import nolist.base.fragments.FavoritesFragment;
import nolist.base.fragments.TopsFragment;

public class MainPagerAdapter extends FragmentPagerAdapter
{
    private ArrayList<Fragment> fragments;

    /**
     * -1 means no page is primary yet, so the first setPrimaryItem call always records its
     * position and fragment.
     */
    private int currentPosition = -1;
    private Fragment currentFragment;

    private Fragment getCurrentFragment()
    {
        return currentFragment;
    }

    public MainPagerAdapter(FragmentManager fm)
    {
        super(fm);
        fragments = new ArrayList<>();
        fragments.add( 0, new CategoriesFragment() );
        fragments.add( 1, new TopsFragment()  );
        fragments.add( 2, new FavoritesFragment()  );
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be 0 to 2; any other index makes the list throw IndexOutOfBoundsException.
        return fragments.get( position );
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        // Remember the new primary fragment only if the position changed and it is not the current fragment
        if (currentPosition != position && getCurrentFragment() != object) {
            currentPosition = position;
            currentFragment = (Fragment) object;
        }
        // The superclass call runs every time, whichever branch was taken above, so
        // FragmentPagerAdapter's own primary-item handling still happens.
        super.setPrimaryItem(container, position, object);
    }
}
