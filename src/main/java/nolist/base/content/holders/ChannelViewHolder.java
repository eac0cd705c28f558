/*
 * Caches the views of a cardview_row used for channels: card, container, image, title and favorite
 * checkbox. The lookups run once per holder, and ChannelAdapter rebinds the views on each bind.
 * The container receives the tap and long-press listeners, and it and the checkbox are passed to
 * ChannelLikeHelper.
 */
package nolist.base.content.holders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nolist.base.R;

public class ChannelViewHolder extends RecyclerView.ViewHolder {

    public CardView card;
    public TextView title;
    public ImageView thumb;
    public CheckBox favorite;
    public RelativeLayout parent;

    public ChannelViewHolder(View view) {
        super(view);

        card = (CardView) view.findViewById(R.id.cardView);
        parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);

        thumb = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
        // Looked up only here and not in CategoryViewHolder, though both read the same layout.
        favorite = (CheckBox) view.findViewById(R.id.btn_favorite);
    }
}
