package nolist.base.data.network.cast.connect.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.MegaDialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;

import nolist.base.R;
import nolist.base.data.network.cast.connect.CastManager;

/**
 * Shown while the user confirms pairing on the TV screen.
 */
public class PairingConfirmDialog extends MegaDialogFragment implements MaterialDialog.SingleButtonCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getContext())
                .content(R.string.confirm_pairing)
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .onNegative(this)
                .build();
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Only the cancel button is registered, and it cancels pairing; OK just closes the dialog.
        // The user confirms on the TV itself, and this dialog only lets the user stop the attempt.
        cancelPairing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or a tap outside cancels pairing like the cancel button.
        super.onCancel(dialog);
        cancelPairing();
    }

    private void cancelPairing() {
        ConnectableDevice device = CastManager.getController().getDevice();
        if (device != null) {
            device.cancelPairing();
        }
    }

    public static void show(FragmentActivity activity) {
        PairingConfirmDialog dialog = new PairingConfirmDialog();
        dialog.showAllowingStateLoss(activity);
    }

}
