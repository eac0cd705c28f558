/*
 * Base for channel lists that passes a LinearAdapterHelper on the same RecyclerView to
 * BaseListAdapter as its paging status helper.
 */
package nolist.base.utils.adapters;

import android.support.v7.widget.RecyclerView;

import nolist.base.activities.BaseActivity;
import nolist.base.utils.adapters.paging.LinearAdapterHelper;

public abstract class ChannelListAdapter extends BaseListAdapter {

    public ChannelListAdapter( BaseActivity activity, RecyclerView recyclerView ) {
        super( activity, recyclerView, new LinearAdapterHelper(recyclerView) );
    }
}
