/*
 * Dialog that turns a numeric parental-control PIN on or off. The button label and status line
 * reflect whether ParentalPinStore holds a PIN. On the positive click, a digits-only entry goes to
 * applyPin. applyPin stores the entry when no PIN is set, clears the stored PIN when the entry
 * matches it, and otherwise reports a mismatch. Input containing non-digits keeps the dialog open
 * and shows an error toast.
 */
package nolist.base.utils.parental;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import nolist.base.R;

public class ParentalDialogFragment extends InputDialogFragment {
    private TextView statusView;

    @Override
    protected int getPositiveLabel() {
        return ParentalPinStore.isPinSet(getActivity()) ? R.string.disable : R.string.enable;
    }

    @Override
    protected View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_parental, null);
    }

    @Override
    protected void onPositiveClick() {
        FragmentActivity activity = getActivity();
        String input = getInputText();
        // TextUtils.isDigitsOnly also returns true for an empty string, so an empty entry passes
        // this check and reaches applyPin.
        if (TextUtils.isDigitsOnly(input)) {
            applyPin(activity, input);
            // The dialog closes after any digits-only entry, even when applyPin has just reported
            // a mismatch.
            dismissAllowingStateLoss();
            return;
        }
        Toast.makeText(activity, R.string.pin_invalid, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void bindInput(View contentView) {
        super.bindInput(contentView);
        // The layout must provide a TextView with id android.R.id.text1 for the status line.
        this.statusView = (TextView) contentView.findViewById(android.R.id.text1);
        // The number input type brings up a numeric keypad for entering the PIN.
        this.inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.inputField.setHint(getString(R.string.input_pin));
        this.statusView.setText(buildStatusText());
    }

    protected String buildStatusText() {
        // The status string takes one argument, the enabled or disabled word, chosen from whether
        // a PIN is stored right now.
        return getString(R.string.parental_status, getText(ParentalPinStore.isPinSet(getActivity()) ? R.string.enabled : R.string.disabled));
    }

    protected void applyPin(Context context, String pin) {
        String storedPin = ParentalPinStore.loadPin(context);
        // With no PIN stored, entering 1234 saves it. Entering 1234 again later clears it.
        // Entering 5678 while 1234 is stored keeps 1234 and shows the mismatch toast.
        if (TextUtils.isEmpty(storedPin)) {
            ParentalPinStore.savePin(context, pin);
            Toast.makeText(context, R.string.parental_enabled, Toast.LENGTH_LONG).show();
        } else if (storedPin.equals(pin)) {
            ParentalPinStore.clearPin(context);
            Toast.makeText(context, R.string.parental_disabled, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, R.string.pin_not_match, Toast.LENGTH_LONG).show();
        }
    }

    public static void showDialog(FragmentManager fragmentManager) {
        // Passing a null tag means this dialog cannot later be found by tag through the
        // FragmentManager.
        new ParentalDialogFragment().show(fragmentManager, null);
    }
}
