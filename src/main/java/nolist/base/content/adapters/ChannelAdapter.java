/*
 * RecyclerView adapter for channel cards with a name, a thumbnail and a favorite checkbox, built
 * on ChannelListAdapter. The name and the thumb URL are passed through ErrorUtils.decryptSafely
 * before they are shown or loaded. A tap goes to the optional listener. A long press and a tap on
 * the checkbox both toggle the liked state through ChannelLikeHelper, and then the whole list is
 * redrawn. Lists enter through wrapItems as ListItem objects and are read back from
 * getVisibleItems by position.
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
import nolist.base.api.models.fields.channel;
import nolist.base.content.items.ListItem;
import nolist.base.content.holders.ChannelViewHolder;
import nolist.base.utils.ErrorUtils;
import nolist.base.utils.adapters.ChannelLikeHelper;
import nolist.base.utils.adapters.ChannelListAdapter;
import nolist.base.utils.player.images.ImageLoader;

public class ChannelAdapter extends ChannelListAdapter {

    private OnChannelClickListener clickListener;

    public ChannelAdapter(BaseActivity activity, RecyclerView view) {
        super(activity, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses get with a cast rather than asChannel; either way the item must hold a channel.
        ListItem listItem = (ListItem) getVisibleItems().get(position);
        final channel channel = (channel) listItem.get();

        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;

        // The name goes through decryptSafely before display; the thumb is null-checked first, so
        // a null thumb never reaches that call.
        viewHolder.title.setText(ErrorUtils.decryptSafely(channel.name));

        if (channel.thumb != null) {
            String thumb = ErrorUtils.decryptSafely(channel.thumb);
            ImageLoader.load(getActivity(), thumb, viewHolder.thumb);
        } else {
            // a recycled holder drops the previous channel's image
            viewHolder.thumb.setImageDrawable(null);
        }

        viewHolder.parent.setOnClickListener(v -> onItemClick(channel, v));
        // a long press toggles the favorite state, like the checkbox
        viewHolder.parent.setOnLongClickListener(v -> onItemLongClick(channel, viewHolder, v));

        // The like state is set again on every bind, because a recycled holder still shows the
        // previous channel's state.
        ChannelLikeHelper.bindLikeState(channel, viewHolder.parent, viewHolder.favorite);

        // Set visible on each bind, because the shared cardview_row layout may not show the
        // checkbox by default.
        viewHolder.favorite.setVisibility(View.VISIBLE);
        viewHolder.favorite.setOnClickListener(
                v -> onFavoriteClick(channel, viewHolder, v));
    }

    private void onItemClick(channel channel, View view) {

        if (clickListener != null) {
            clickListener.onClick(channel);
        }
    }

    private boolean onItemLongClick(channel channel, ChannelViewHolder viewHolder, View view) {
        ChannelLikeHelper.toggleLike(channel, viewHolder.parent, viewHolder.favorite);
        // Rebinds every row, not only this one, so all cards redraw from the new like state.
        notifyDataSetChanged();
        // Returning true consumes the long press, so no ordinary click fires for it.
        return true;
    }

    private void onFavoriteClick(channel channel, ChannelViewHolder viewHolder, View view) {
        ChannelLikeHelper.toggleLike(channel, viewHolder.parent, viewHolder.favorite);
        // Same steps as a long press, so the checkbox and the long press always stay in step.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row, parent, false);
        return new ChannelViewHolder(view);
    }

    /**
     * One ListItem per channel, same order; an empty list gives an empty result.
     */
    public static List<ListItem> wrapItems(List<channel> items) {
        List<ListItem> result = new ArrayList<>();

        for (channel item : items) {
            result.add(new ListItem(item));
        }

        return result;
    }

    public void setListener(OnChannelClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnChannelClickListener {
        void onClick(channel item);
    }
}
