/*
 * RecyclerView adapter that shows category entries as cards with a name and a thumbnail and passes
 * a tapped category to an optional listener. Lists are first wrapped into ListItem objects by
 * wrapItems; the GridListAdapter base holds them and onBindViewHolder reads them back from
 * getVisibleItems by position. Thumbnails are loaded through ImageLoader with the adapter's
 * activity. Rows come from the cardview_row layout, the same one ChannelAdapter uses.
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
import nolist.base.api.models.fields.category;
import nolist.base.content.items.ListItem;
import nolist.base.content.holders.CategoryViewHolder;
import nolist.base.utils.adapters.GridListAdapter;
import nolist.base.utils.player.images.ImageLoader;

public class CategoryAdapter extends GridListAdapter {

    private OnCategoryClickListener clickListener;

    public CategoryAdapter(BaseActivity activity, RecyclerView view) {
        super(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the visible items, and every item must wrap a category or
        // asCategory throws.
        ListItem listItem = (ListItem) getVisibleItems().get(position);
        final category category = listItem.asCategory();

        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        viewHolder.title.setText(category.name);

        // With no thumb, no load is started and a recycled holder's previous image is cleared.
        if (category.thumb != null) {
            ImageLoader.load(getActivity(), category.thumb, viewHolder.thumb);
        } else {
            viewHolder.thumb.setImageDrawable(null);
        }

        // Rebound on every bind so a recycled card reports its current category.
        viewHolder.parent.setOnClickListener(v -> onItemClick(category, v));
    }

    /**
     * With no listener set, a click does nothing.
     */
    private void onItemClick(category category, View view) {
        if (clickListener != null) {
            clickListener.onClick(category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The last argument is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * One ListItem per category, same order; an empty list gives an empty result.
     */
    public static List<ListItem> wrapItems(List<category> items) {
        List<ListItem> result = new ArrayList<>();

        for (category item : items) {
            result.add(new ListItem(item));
        }

        return result;
    }

    public void setListener(OnCategoryClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onClick(category item);
    }
}
