/*
 * Lists the top channels from the API page by page and plays a tapped channel, working like the
 * category list but without a category id. onCreateView builds the adapter, the search filter and
 * an endless-scroll listener; onViewCreated calls reloadAdapter, which wraps the adapter for ads
 * when enabled and loads page 1 from scratch. Replies arrive on the main thread, are filtered to
 * channels whose published list holds a given string, and are appended, with page 1 clearing the
 * list first. Every request joins a CompositeDisposable that onDestroy disposes.
 */
package nolist.base.fragments;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Iterator;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import nolist.base.R;
import nolist.base.activities.BaseActivity;
import nolist.base.content.adapters.ChannelAdapter;
import nolist.base.api.ApiClient;
import nolist.base.api.ApiService;
import nolist.base.api.models.fields.channel;
import nolist.base.utils.EndlessScrollListener;
import nolist.base.utils.EventBus.BusEvent;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.adapters.searchBoxFilter;
import nolist.base.utils.ads.AdsHelper;
import nolist.base.utils.ads.NativeAdsHelper;
import nolist.base.utils.player.CastLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopsFragment extends BaseRefreshFragment {

    private String TAG = "TOPSFragment";
    private final ApiService apiService = ApiClient.createApiService();
    public ChannelAdapter channelsAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Kept from onCreateView for the snackbars to attach to.
     */
    protected View rootView;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private searchBoxFilter searchFilter = new searchBoxFilter();

    public TopsFragment() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (event == BusEvent.OnAdsStatusChanged) {
            reloadAdapter();
        }
    }

    @Override
    public void onRefresh() {
        // super posts OnAdsStatusChanged, which onEvent answers with reloadAdapter and so with a
        // page-1 load.
        super.onRefresh();
        loadTopChannels(1, true);
    }

    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new searchBoxFilter();
        }
        return searchFilter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        rootView = v;
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) v.findViewById(R.id.mListViewLay);
            recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The listener supplies the page number; those pages are appended rather than replacing
        // the list.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadTopChannels(page, false);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Created once per view; reloadAdapter only changes the ad wrapper around it.
        channelsAdapter = new ChannelAdapter((BaseActivity)getActivity(), recyclerView);
        channelsAdapter.setListener(item -> {
            openChannel(item);
        });
        searchFilter.configure(searchBoxFilter.searchTypes.channel, channelsAdapter);
        return v;
    }

    private void openChannel(final channel item)
    {
        if (item == null)
            return;
        CastLauncher.playChannel((BaseActivity)getActivity(), item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.reloadAdapter();
    }

    /**
     * There is no overlap guard. Each request is added to disposable, so onDestroy disposes every
     * one still running.
     */
    public void loadTopChannels(final int page, boolean fromScratch) {

        // The spinner shows for scroll-triggered pages too, not just for page 1.
        setRefreshing(true);
        Observable<ArrayList<channel>> itemsObservable = apiService.get_top_channels(page);
        // Requests run on the io scheduler, with callbacks on the main thread.
        disposable.add(itemsObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((ArrayList<channel> result) -> {
                    // Bind array of top channels to view.
                    onChannelsLoaded(fromScratch, result);
                }, (final Throwable e) -> {
                    // Display error
                    onChannelsError(e);
                }));
    }

    private void onChannelsLoaded(boolean fromScratch, ArrayList<channel> result) throws Exception {
        setRefreshing(false);
        // Tested before filtering: an all-filtered page adds nothing and shows no warning, and an
        // empty page warns only if no rows are listed yet.
        if (result.size() == 0) {
            if (channelsAdapter == null || channelsAdapter.getItemCount() < 1)
                Snackbar.make(rootView, "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            // The new items start after those listed, or at 0 when the list is cleared first. For
            // example, 15 loaded items give curSize 15.
            int curSize = fromScratch ? 0 : channelsAdapter.getItemCount();
            // Clearing waits for the reply, so old rows show during the reload; reset goes with it
            // because the list begins again from page 1.
            if (fromScratch) {
                channelsAdapter.clearItems();
                channelsAdapter.notifyDataSetChanged();
                scrollListener.reset();
            }

            // Keeps, by removing through the iterator, only channels whose published list contains
            // the exact string below; a null list counts as no match. For example, 8 matches out
            // of 12 leave 8.
            for( final Iterator<channel> iter = result.iterator(); iter.hasNext(); ) {
                channel ch = iter.next();
                boolean canShow = false;
                if(ch.published != null ) {
                    Log.d(TAG, "load: published " + ch.published.toString());
                    for (final String publisher : ch.published) {
                        if(publisher.equals("tv.vivo.arg")) {
                            canShow = true;
                        }
                    }
                }
                if (!canShow) {
                    iter.remove();
                }
            }
            channelsAdapter.appendItems(ChannelAdapter.wrapItems(result));
            // Uses the filtered size: from scratch with 8 kept, positions 0 to 7 are inserted.
            channelsAdapter.notifyItemRangeInserted(curSize, result.size());
        }
    }

    private void onChannelsError(Throwable throwable) throws Exception {

        setRefreshing(false);
        // Loaded rows are kept; the failure is reported by both the snackbar and ErrorUtils.
        Snackbar.make(rootView, "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        ErrorUtils.showError(getActivity(), throwable);
    }

    @Override
    public void onDestroy() {
        // Disposes every pending page request before the base destroys the ad wrapper and
        // unregisters from the bus.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    public void reloadAdapter() {
        // The wrapper being replaced is destroyed, so only the one in adapter holds ad loaders.
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        if (AdsHelper.isAdsEnabled(getActivity())) {

            adapter = NativeAdsHelper.createAdAdapter(getActivity(), channelsAdapter, NativeAdsHelper.rowAdBinder);
            adapter.loadAds(AdsHelper.getAdUnitId(R.string.nativeAd));
            recyclerView.setAdapter(adapter);

        } else {
            recyclerView.setAdapter(channelsAdapter);
        }
        // Redraws the rows already held through the adapter just set, before page 1 is requested.
        channelsAdapter.notifyDataSetChanged();
        loadTopChannels(1, true);
    }
}
