/*
 * Caches a card row's container, image and title views. CategoryAdapter sets the title and image
 * and handles clicks on the container.
 */
package nolist.base.content.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nolist.base.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView thumb;
    public RelativeLayout parent;

    public CategoryViewHolder(View view) {
        super(view);

        parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);

        thumb = (ImageView) view.findViewById(R.id.image);
        title = (TextView) view.findViewById(R.id.title);
    }
}
