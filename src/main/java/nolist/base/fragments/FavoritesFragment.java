/*
 * Lists the favourite channels stored in the local database and starts a download for a tapped
 * one. Loading runs in an AsyncTask: onPreExecute raises the refreshing flag, the database is read
 * off the main thread, and onPostExecute clears the flag and replaces the adapter's items. Loads
 * are triggered by setupAdapter, onResume, the tab becoming visible and a pull, and the
 * isRefreshing check skips a trigger while a read is pending. The database helper is set up in
 * onCreate and again in onCreateView.
 */
package nolist.base.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Toast;

import java.util.ArrayList;

import nolist.base.R;
import nolist.base.activities.BaseActivity;
import nolist.base.content.adapters.ChannelAdapter;
import nolist.base.api.models.fields.channel;
import nolist.base.utils.DatabaseHandler;
import nolist.base.utils.EventBus.BusEvent;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.adapters.searchBoxFilter;
import nolist.base.utils.ads.AdsHelper;
import nolist.base.utils.ads.NativeAdsHelper;
import nolist.base.utils.parental.ParentalPinStore;
import nolist.base.utils.player.CastLauncher;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoritesFragment extends BaseRefreshFragment {

    private String TAG = "FavoritesFragment";
    public ChannelAdapter channelsAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Used by LoadFavoritesTask off the main thread; both assignments happen before recyclerView
     * is set, so any load that starts finds it ready.
     */
    DatabaseHandler dbHandler;
    private searchBoxFilter searchFilter = new searchBoxFilter();

    public FavoritesFragment() {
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
            setupAdapter();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dbHandler = new DatabaseHandler(getActivity());
        DatabaseHandler.DatabaseManager.INSTANCE.initialize(getActivity());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        loadFavorites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_content, container, false);
        setHasOptionsMenu(true);

        dbHandler = new DatabaseHandler(getActivity());
        recyclerView = (RecyclerView) v.findViewById(R.id.mListViewLay);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        return v;
    }

    public void loadFavorites() {

        // Calls from setUserVisibleHint can come before onCreateView; the null list makes them
        // no-ops.
        if (recyclerView == null)
            return;
        // execute runs onPreExecute on this thread before returning, so the flag is already up for
        // the next trigger while the read is pending.
        if (isRefreshing()) return;

        new LoadFavoritesTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onViewCreated has already started a load through setupAdapter; this one is skipped if
        // that read is still pending.
        loadFavorites();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Favourites changed in another tab show up when this tab is selected.
        if (isVisibleToUser) loadFavorites();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupAdapter();
    }

    /**
     * Each call makes a new ChannelAdapter, empty until the load at the end fills it; the search
     * filter and tap listener are bound to the new one.
     */
    public void setupAdapter() {
        channelsAdapter = new ChannelAdapter((BaseActivity)getActivity(), recyclerView);
        searchFilter.configure(searchBoxFilter.searchTypes.favorite, channelsAdapter);
        channelsAdapter.setListener(item -> openChannel(item));
        if (AdsHelper.isAdsEnabled(getActivity())) {

            adapter = NativeAdsHelper.createAdAdapter(getActivity(), channelsAdapter, NativeAdsHelper.rowAdBinder);
            adapter.loadAds(AdsHelper.getAdUnitId(R.string.nativeAd));
            recyclerView.setAdapter(adapter);

        } else {
            recyclerView.setAdapter(channelsAdapter);
        }
        loadFavorites();
    }

    private void openChannel(final channel item) {
        // Adult-flagged channels are refused only while a parental PIN is set.
        if (ParentalPinStore.isPinSet(getActivity()) && item.adults) {
            Toast.makeText(getActivity(), R.string.category_parental, Toast.LENGTH_LONG).show();
            return;
        }
        // The name and thumb pass through ErrorUtils.decryptSafely before being handed on; the ids are
        // passed as they are.
        CastLauncher.startDownload(getActivity(), ErrorUtils.decryptSafely(item.name), item.id, item.category_id, ErrorUtils.decryptSafely(item.thumb));
    }

    /**
     * An inner class, so its callbacks reach the fragment's dbHandler, channelsAdapter and
     * refreshing flag.
     */
    public class LoadFavoritesTask extends AsyncTask<String, Void, ArrayList<channel> > {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setRefreshing(true);
        }

        @Override
        protected ArrayList<channel> doInBackground(final String... params)
        {
            // Runs on the AsyncTask background thread; the list is handed to onPostExecute on the
            // main thread.
            return loadFromDatabase(params);
        }

        @Override
        protected void onPostExecute(final ArrayList<channel> result) {
            onFavoritesLoaded(result);
        }

        protected ArrayList<channel> loadFromDatabase(final String... args) {
            return dbHandler.getFavorites();
        }

        protected void onFavoritesLoaded(ArrayList<channel> result) {

            // The flag comes down before the activity check, so a late result still lets later
            // loads start; items are set only while attached.
            setRefreshing(false);
            if (getActivity() == null) return;
            channelsAdapter.setItems(ChannelAdapter.wrapItems(result));
        }
    }
}
