/*
 * RecyclerView adapter that shows cast_url entries as title-only rows and passes a tapped entry to
 * an optional listener. Callers turn their list into ListItem objects with wrapItems; the
 * GridListAdapter base keeps them, and onBindViewHolder reads them back from getVisibleItems by
 * position. Each row is inflated from casturl_row and held in a CastUrlViewHolder.
 */
package nolist.base.content.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import nolist.base.R;
import nolist.base.activities.BaseActivity;
import nolist.base.api.models.fields.cast_url;
import nolist.base.content.items.ListItem;
import nolist.base.content.holders.CastUrlViewHolder;
import nolist.base.utils.adapters.GridListAdapter;

public class CastUrlAdapter extends GridListAdapter {

    private OnCastUrlClickListener clickListener;

    public CastUrlAdapter(BaseActivity activity, RecyclerView view) {
        super(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the visible items, not the full list, and every item must wrap a
        // cast_url or the cast fails.
        ListItem listItem = (ListItem) getVisibleItems().get(position);
        final cast_url cast_url = listItem.asCastUrl();

        CastUrlViewHolder viewHolder = (CastUrlViewHolder) holder;

        viewHolder.title.setText(cast_url.name);

        // The click listener is replaced on every bind so a recycled row reports the entry it
        // shows now.
        viewHolder.parent.setOnClickListener(v -> onItemClick(cast_url, v));
    }

    /**
     * Clicks that arrive before setListener, or after it was given null, are dropped.
     */
    private void onItemClick(cast_url cast_url, View view) {
        if (clickListener != null) {
            clickListener.onClick(cast_url);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.casturl_row, parent, false);
        return new CastUrlViewHolder(view);
    }

    /**
     * Returns a new list with one ListItem per entry, in the same order; an empty list gives an
     * empty result.
     */
    public static List<ListItem> wrapItems(List<cast_url> items) {
        List<ListItem> result = new ArrayList<>();

        for (cast_url item : items) {
            result.add(new ListItem(item));
        }

        return result;
    }

    public void setListener(OnCastUrlClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnCastUrlClickListener {
        void onClick(cast_url item);
    }
}
