/*
 * Supplies the pull-to-refresh plumbing the list fragments share. onViewCreated finds
 * swipe_container, makes this fragment its refresh listener, and registers with ListenerHub and
 * the event bus. A refreshing flag mirrors the spinner so subclasses can tell whether a load is
 * running. Subclasses must assign recyclerView, may assign adapter and scrollListener, and
 * override onRefresh to reload on top of the OnAdsStatusChanged post made here; onDestroy destroys
 * adapter and leaves the bus.
 */
package nolist.base.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import nolist.base.R;
import nolist.base.utils.EndlessScrollListener;
import nolist.base.utils.EventBus.BusEvent;
import nolist.base.utils.EventBus.EventBusHelper;
import nolist.base.utils.events.ListenerHub;

import com.mopub.nativeads.MoPubRecyclerAdapter;

public class BaseRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ListenerHub.Listener {

    private SwipeRefreshLayout refreshLayout;
    /**
     * Changes only through setRefreshing, which also drives the spinner.
     */
    private boolean refreshing = false;

    public RecyclerView recyclerView; // Must be initialized in derived class.
    /**
     * Subclasses set it to the ad wrapper; onDestroy destroys it when it is non-null.
     */
    public MoPubRecyclerAdapter adapter;
    public EndlessScrollListener scrollListener;

    public BaseRefreshFragment() {
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        // Needs onViewCreated to have run first, as that is the only place refreshLayout is
        // assigned.
        this.refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListenerHub.getInstance().addListener(this);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.adTextColor);
        }
        // The check keeps a second onViewCreated from registering twice, because onDestroyView
        // only leaves ListenerHub, not the bus.
        if (!EventBusHelper.isRegistered(this)) {
            EventBusHelper.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerHub.getInstance().removeListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        EventBusHelper.post(BusEvent.OnAdsStatusChanged);
    }

    @Override
    public void onChanged() {

    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.destroy();
        }
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
