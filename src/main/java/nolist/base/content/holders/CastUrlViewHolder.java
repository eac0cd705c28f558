/*
 * Looks up, once when the holder is created, the title text and the lyt_parent container that
 * CastUrlAdapter uses as the click target of a casturl_row.
 */
package nolist.base.content.holders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nolist.base.R;

public class CastUrlViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public RelativeLayout parent;

    public CastUrlViewHolder(View view) {
        super(view);

        parent = (RelativeLayout) view.findViewById(R.id.lyt_parent);
        title = (TextView) view.findViewById(R.id.title);
    }
}
