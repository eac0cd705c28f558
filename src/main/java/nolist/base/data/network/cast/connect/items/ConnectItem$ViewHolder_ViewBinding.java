/*
 * Wires the three views of a connect list row into a ConnectItem.ViewHolder and releases them
 * again. The constructor looks up each view by its platform id and checks its type, and unbind
 * clears the holder's fields.
 */
package nolist.base.data.network.cast.connect.items;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsImageView;

public class ConnectItem$ViewHolder_ViewBinding implements Unbinder {
    private ConnectItem.ViewHolder target;

    public ConnectItem$ViewHolder_ViewBinding(ConnectItem.ViewHolder target, View source) {
        this.target = target;
        target.icon1 = Utils.findRequiredViewAsType(source, android.R.id.icon1, "field 'icon1'", IconicsImageView.class);
        target.text1 = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'text1'", TextView.class);
        target.text2 = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'text2'", TextView.class);
    }

    @Override
    public void unbind() {
        ConnectItem.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.icon1 = null;
        target.text1 = null;
        target.text2 = null;
    }
}
