/*
 * Filters a BaseListAdapter by a search text, either locally by item name or remotely through the
 * channel search API. performFiltering runs on Filter's worker thread. An empty text returns the
 * adapter's full original list. Favorite and category searches match the decoded names of the
 * original items, while channel search calls the API synchronously and keeps only channels
 * published to one target. publishResults runs on the UI thread and passes the list to setItems,
 * which leaves originalItems unchanged once it holds data. Until configure sets an adapter, both
 * steps do nothing.
 */
package nolist.base.utils.adapters;

import android.widget.Filter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nolist.base.api.ApiClient;
import nolist.base.api.ApiService;
import nolist.base.api.models.fields.category;
import nolist.base.api.models.fields.channel;
import nolist.base.content.adapters.ChannelAdapter;
import nolist.base.content.items.ListItem;
import nolist.base.utils.ErrorUtils;

public class searchBoxFilter extends Filter{

    public enum searchTypes {
        favorite,
        category,
        channel,
    }

    private BaseListAdapter adapter;
    private final ApiService apiService;
    private searchTypes searchType;

    public searchBoxFilter() {
        apiService = ApiClient.createApiService();
    }

    public void configure(searchTypes searchType, BaseListAdapter adapter) {
        this.searchType = searchType;
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        // Lowercasing both the query and each name makes the match case-insensitive; toLowerCase
        // uses the device's default locale.
        final String constraintString = charSequence.toString().toLowerCase();
        final Filter.FilterResults filterResults = new Filter.FilterResults();

        if (adapter == null) {
            return filterResults;
        }

        if (charSequence.length() == 0 || constraintString.isEmpty()) {
            // An empty query restores the full list by returning the adapter's own originalItems
            // object, which setItems then copies into visibleItems.
            filterResults.values = adapter.getOriginalItems();
            filterResults.count = adapter.getOriginalCount();
            return filterResults;
        }

        List<ListItem> results = new ArrayList<ListItem>();

        // Name of the current item to compare with the search text
        String name= "";

        switch (searchType) {
            case favorite:
            case category:
                final List<?> originalItems = adapter.getOriginalItems();
                // Match against the adapter's original items
                for (ListItem obj : (ArrayList<ListItem>)originalItems) {
                    if (obj.get() instanceof channel) {
                        name = ErrorUtils.decryptSafely(obj.asChannel().name);
                    } else if (obj.get() instanceof category) {
                        name = ErrorUtils.decryptSafely(obj.asCategory().name);
                    }

                    if (name != null && name.toLowerCase().contains(constraintString)) {
                        results.add(obj);
                    }
                }
                break;
            case channel:
                try {
                    // execute() makes the HTTP call synchronously on the filter's worker thread;
                    // Retrofit's body() is null for a non-success response, which leaves results
                    // empty.
                    ArrayList<channel> apiResponse = apiService.search_channel(constraintString).execute().body();
                    if (apiResponse != null) {
                        // keep only channels published to "tv.vivo.arg"
                        for (Iterator<channel> iter = apiResponse.iterator(); iter.hasNext(); ) {
                            boolean argFilter = false;
                            channel element = iter.next();
                            if (element.published != null) {
                                // A channel is kept if any published entry equals the target
                                // exactly; a channel whose published list is null is removed.
                                for(String pub: element.published){
                                    if(pub.equals("tv.vivo.arg")){
                                        argFilter = true;
                                    }
                                }
                            }
                            if(!argFilter) iter.remove();
                        }
                        results.addAll(ChannelAdapter.wrapItems(apiResponse));
                    }
                } catch (IOException e) {
                    // A network failure is only logged, so the search shows an empty list instead
                    // of an error.
                    e.printStackTrace();
                }
                break;
        }

        filterResults.values = results;
        filterResults.count = results.size();
        return filterResults;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // With no adapter configured, the results are discarded.
        if (this.adapter == null) {
            return;
        }
        adapter.setItems((List<?>)filterResults.values);
    }
}
