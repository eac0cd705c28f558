/*
 * Shows the categories for the configured channel type, fetched from the API, and opens the items
 * screen for a tapped category. onViewCreated builds the adapter through setupAdapter, which also
 * starts a load; a pull or an OnAdsStatusChanged event leads back to loadCategories or
 * setupAdapter. The base class's refreshing flag keeps at most one request in flight, and each
 * non-empty reply replaces the adapter's items. A category flagged for adults is refused with a
 * toast while a parental PIN is set.
 */
package nolist.base.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Toast;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import nolist.base.R;
import nolist.base.activities.ActivityItems;
import nolist.base.activities.BaseActivity;
import nolist.base.content.adapters.CategoryAdapter;
import nolist.base.api.ApiClient;
import nolist.base.api.ApiService;
import nolist.base.api.CommunityLinks;
import nolist.base.api.models.fields.category;
import nolist.base.utils.EventBus.BusEvent;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.adapters.searchBoxFilter;
import nolist.base.utils.ads.AdsHelper;
import nolist.base.utils.ads.NativeAdsHelper;
import nolist.base.utils.parental.ParentalPinStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoriesFragment extends BaseRefreshFragment {

    private String TAG = "CategoriasFragment";
    private final ApiService apiService = ApiClient.createApiService();
    public CategoryAdapter categoriesAdapter;
    /**
     * Made once and re-pointed at each new adapter by setupAdapter, so a Filter handed out by
     * getFilter keeps acting on the list shown.
     */
    private searchBoxFilter searchFilter = new searchBoxFilter();
    private Disposable disposable;

    public CategoriesFragment() {
    }

    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new searchBoxFilter();
        }
        return searchFilter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        // Switching ads on or off changes how the list is wrapped, so the adapter is rebuilt,
        // which also starts a load.
        if (event == BusEvent.OnAdsStatusChanged) {
            setupAdapter();
        }
    }

    @Override
    public void onRefresh() {
        // If a load is already running, the isRefreshing guard in loadCategories makes this call
        // return at once.
        super.onRefresh();
        loadCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_row_content, container, false);
        setHasOptionsMenu(true);

        // Assigns the base class's recyclerView, which loadCategories and setupAdapter rely on.
        recyclerView = (RecyclerView) v.findViewById(R.id.mListViewLay);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return v;
    }

    public void loadCategories() {

        if (recyclerView == null) {
            Log.e(TAG, "mRecyclerView is NULL.");
            return;
        }

        // At most one request runs: the flag goes up before subscribing and comes down on both
        // success and error.
        if (isRefreshing()) return;
        setRefreshing(true);

        // The call runs on the io scheduler and its callbacks on the main thread, where views may
        // be touched; onDestroy disposes this subscription.
        disposable = apiService.get_categories(CommunityLinks.channelType)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onCategoriesLoaded, (final Throwable e) -> {
                    // Display error
                    onCategoriesError(e);
                });
    }

    private void onCategoriesError(final Throwable e) throws Exception {
        setRefreshing(false);
        e.printStackTrace();
        ErrorUtils.showError(getActivity(), e);
    }

    protected void onCategoriesLoaded(final ArrayList<category> result) {

        // A reply arriving after the fragment has left its activity is dropped before the flag is
        // cleared.
        if (getActivity() == null) return;
        setRefreshing(false);

        // A null or empty reply keeps the current items and only shows the snackbar.
        if (result == null || result.isEmpty()) {
            Snackbar.make(getView(), "Error: No se encontro ningun canal.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            return;
        }

        // Carga adaptador con categorias.
        categoriesAdapter.setItems(CategoryAdapter.wrapItems(result));
    }

    @Override
    public void onDestroy() {
        // Cancela red.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupAdapter();
    }

    /**
     * Each call builds a fresh CategoryAdapter and points the search filter at it, so searches act
     * on the list actually shown. With ads on, it is wrapped and stored in adapter so onDestroy
     * can destroy it; the wrapper it replaces is destroyed here.
     */
    public void setupAdapter() {
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        categoriesAdapter = new CategoryAdapter((BaseActivity)getActivity(), recyclerView);
        searchFilter.configure(searchBoxFilter.searchTypes.category, categoriesAdapter);
        if (AdsHelper.isAdsEnabled(getActivity())) {

            adapter = NativeAdsHelper.createAdAdapter(getActivity(), categoriesAdapter, NativeAdsHelper.rowAdBinder);
            adapter.loadAds(AdsHelper.getAdUnitId(R.string.nativeAd));
            recyclerView.setAdapter(adapter);

        } else {
            recyclerView.setAdapter(categoriesAdapter);
        }
        categoriesAdapter.setListener(item -> openCategory(item));
        loadCategories();
    }

    private void openCategory(category item) {

        // Both conditions are needed to refuse; otherwise the id and name go to ActivityItems as
        // extras.
        if (ParentalPinStore.isPinSet(getActivity()) && item.adults) {
            Toast.makeText(getActivity(), R.string.category_parental, Toast.LENGTH_LONG).show();
            return;
        }
        final Intent intent = new Intent(getActivity(), ActivityItems.class);
        intent.putExtra("category_id", item.getCategoryId());
        intent.putExtra("category_name", item.getCategoryName());
        startActivity(intent);
    }
}
