/*
 * Binds InputDialog's text field and clears it again: the constructor finds the view with
 * android.R.id.edit in the inflated layout and stores it, and unbind may be called only once.
 */
package nolist.base.data.network.cast.connect.dialogs;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class InputDialog_ViewBinding implements Unbinder {

    private InputDialog target;

    public InputDialog_ViewBinding(InputDialog target, View source) {
        this.target = target;

        // Fails when the layout has no view with that id or the view is not an EditText.
        target.mEditText = Utils.findRequiredViewAsType(source, android.R.id.edit, "field 'mEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        InputDialog target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;
    }

}
