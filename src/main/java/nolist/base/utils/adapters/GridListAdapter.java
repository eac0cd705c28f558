/*
 * Base for grid lists that passes a GridAdapterHelper on the same RecyclerView to BaseListAdapter
 * as its paging status helper.
 */
package nolist.base.utils.adapters;

import android.support.v7.widget.RecyclerView;

import nolist.base.activities.BaseActivity;
import nolist.base.utils.adapters.paging.GridAdapterHelper;

public abstract class GridListAdapter extends BaseListAdapter {

    public GridListAdapter( BaseActivity activity, RecyclerView recyclerView ) {
        super( activity, recyclerView, new GridAdapterHelper(recyclerView) );
    }
}
