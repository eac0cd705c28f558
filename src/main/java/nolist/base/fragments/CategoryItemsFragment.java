/*
 * Lists the channels of one category, fetched page by page from the API, and plays a tapped
 * channel. onCreateView reads the category id from the arguments and builds the adapter, the
 * search filter and an endless-scroll listener that asks for further pages. onViewCreated calls
 * reloadAdapter, which wraps the adapter for ads when enabled and loads page 1 from scratch; pulls
 * and OnAdsStatusChanged events lead back to the same load. Each reply is filtered to channels
 * whose published list holds a given string before being appended, and onDestroy disposes every
 * pending request.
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

public class CategoryItemsFragment extends BaseRefreshFragment
{
    private String TAG = "CategoryItemsFragment";
    private final ApiService apiService = ApiClient.createApiService();
    /**
     * Kept from onCreateView as the view the snackbars attach to.
     */
    protected View rootView;
    private String categoryId;
    public ChannelAdapter channelsAdapter;
    public LinearLayoutManager layoutManager;
    private final CompositeDisposable disposable = new CompositeDisposable();
    private searchBoxFilter searchFilter = new searchBoxFilter();

    public CategoryItemsFragment() {
    }

    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new searchBoxFilter();
        }
        return searchFilter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (event == BusEvent.OnAdsStatusChanged) {
            reloadAdapter();
        }
    }

    @Override
    public void onRefresh() {
        // super posts OnAdsStatusChanged, the event onEvent answers with reloadAdapter, which
        // itself loads page 1.
        super.onRefresh();
        loadChannels(1, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Falls back to "0" when the key is absent; getArguments itself must not be null, so the
        // fragment needs an arguments bundle.
        categoryId = getArguments().getString("category_id", "0");
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        rootView = v;
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) v.findViewById(R.id.mListViewLay);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Each page the listener asks for is appended rather than cleared, so scrolling grows the
        // list.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadChannels(page, false);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Built once per view; reloadAdapter only swaps the ad wrapper around it, so loaded rows
        // survive until a page-1 reply clears them.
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
        // Redraws the rows already held through the newly set adapter before page 1 is asked for
        // again.
        channelsAdapter.notifyDataSetChanged();
        loadChannels(1, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.reloadAdapter();

    }

    /**
     * There is no in-flight guard here. Each request is added to disposable, so onDestroy disposes
     * every one still running.
     */
    public void loadChannels(final int page, boolean fromScratch) {

        setRefreshing(true);

        Observable<ArrayList<channel>> itemsObservable = this.apiService.get_channels(this.categoryId, page);
        disposable.add(itemsObservable
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe((ArrayList<channel> result) -> onChannelsLoaded(fromScratch, result),
                        (final Throwable e) -> {
                    // Display error
                    onChannelsError(e);
                }));
    }

    private void onChannelsLoaded(boolean fromScratch, ArrayList<channel> result) throws Exception {
        // Bind array of channels to view.
        setRefreshing(false);
        // Emptiness is tested before filtering, so a page whose channels are all dropped appends
        // nothing and shows no snackbar; an empty page warns only when the list is empty too.
        if (result.size() == 0) {
            if (channelsAdapter == null || channelsAdapter.getItemCount() < 1)
                Snackbar.make(rootView, "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            // The new items start after those listed, or at 0 when the list is cleared first. For
            // example, with 20 items loaded, curSize is 20.
            int curSize = fromScratch ? 0 : channelsAdapter.getItemCount();
            // The old rows stay on screen until page 1 arrives and are cleared only then;
            // scrollListener.reset goes with it because the list starts over.
            if (fromScratch) {
                channelsAdapter.clearItems();
                channelsAdapter.notifyDataSetChanged();
                scrollListener.reset();
            }

            // Removes through the iterator every channel whose published list is null or lacks the
            // exact string below, so result keeps only matches; for example, 10 channels with 6
            // matches leave 6.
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
            // Reports the filtered count: with curSize 20 and 6 kept, positions 20 to 25 are
            // inserted.
            channelsAdapter.notifyItemRangeInserted(curSize, result.size());
        }
    }

    private void onChannelsError(Throwable e) throws Exception {

        setRefreshing(false);
        // Rows already loaded stay in place; both the snackbar and ErrorUtils report the failure.
        Snackbar.make(rootView, "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        ErrorUtils.showError(getActivity(), e);
    }

    @Override
    public void onDestroy() {
        if (disposable != null) {
            // Cancels every request added by loadChannels so no callback runs on a destroyed view;
            // the base then destroys the ad wrapper.
            disposable.dispose();
        }
        super.onDestroy();
    }
}
