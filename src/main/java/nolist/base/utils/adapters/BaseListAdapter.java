/*
 * Base RecyclerView adapter that keeps two lists: originalItems, the full loaded set used for
 * searching, and visibleItems, what the RecyclerView shows. setItems replaces the visible list and
 * seeds the original list only while it is empty. appendItems adds a page to both lists. Each path
 * notifies the RecyclerView and the paging AdapterHelper through reset, nextPage or markEnd, and
 * an optional ItemsChangeListener hears clears and appends.
 */
package nolist.base.utils.adapters;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nolist.base.activities.BaseActivity;
import nolist.base.utils.adapters.paging.AdapterHelper;

public abstract class BaseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemsChangeListener {
        void onItemsCleared();
        void onItemsAppended();
    }

    private ItemsChangeListener listener;

    private BaseActivity activity;

    private AdapterHelper statusCallback;
    private RecyclerView recyclerView;

    private List<Object> originalItems = new ArrayList<>();
    private List<Object> visibleItems = new ArrayList<>();

    public BaseListAdapter(BaseActivity activity, RecyclerView recyclerView, AdapterHelper callback) {
        this.activity = activity;
        this.statusCallback = callback;
        this.recyclerView = recyclerView;
    }

    /**
     * No RecyclerView notification is sent here; the next setItems or appendItems call sends one.
     */
    public void clearItems() {
        this.visibleItems.clear();
        this.originalItems.clear();
        if (this.listener != null) {
            this.listener.onItemsCleared();
        }
    }

    public void setItems(List<?> objectList) {
        // Seeding originalItems only while it is empty lets a filter pass a subset without losing
        // the full list. For example, after 20 items load, a search showing 3 leaves originalItems
        // at 20 while getItemCount returns 3.
        if (this.originalItems != null && this.originalItems.size() <= 0) {
            this.originalItems.clear();
            this.originalItems.addAll(objectList);
        }
        this.visibleItems.clear();
        this.visibleItems.addAll(objectList);
        if (this.listener != null) {
            this.listener.onItemsCleared();
        }
        notifyDataSetChanged();
        // reset runs on every setItems call, including those made with filter results.
        getStatusCallback().reset();
    }

    public void appendItems(List<?> objectList) {
        if (objectList.size() > 0) {
            this.visibleItems.addAll(objectList);
            this.originalItems.addAll(objectList);
            if (this.listener != null) {
                this.listener.onItemsAppended();
            }
            // The inserted range starts at the old size: with 20 visible items and 10 appended,
            // visibleItems grows to 30 and positions 20 to 29 are announced.
            notifyItemRangeInserted(visibleItems.size() - objectList.size(), objectList.size());
            getStatusCallback().nextPage();
            return;
        }
        // An empty page counts as the end of the data, so markEnd is called instead of nextPage
        // and no rows are notified.
        getStatusCallback().markEnd();
    }

    /**
     * Package-private so the search filter in this package can read the full list; the list itself
     * is returned, not a copy.
     */
    List<?> getOriginalItems() {
        return originalItems;
    }

    public List<?> getVisibleItems() {
        return visibleItems;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    public int getOriginalCount() {
        return originalItems.size();
    }

    protected BaseActivity getActivity() {
        return activity;
    }

    private AdapterHelper getStatusCallback() {
        return statusCallback;
    }

}
