/*
 * Asks the user for the pairing code of the controller's current device and sends it, or cancels
 * pairing on Cancel, back or a tap outside. Both actions look up the device through CastManager at
 * the moment of the action and do nothing if none is set.
 */
package nolist.base.data.network.cast.connect.dialogs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;

import nolist.base.R;
import nolist.base.data.network.cast.connect.CastManager;

public class PairingCodeDialog extends InputDialog {

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelPairing();
    }

    @Override
    protected void onNegativeClick() {
        cancelPairing();
        dismissAllowingStateLoss();
    }

    @Override
    protected void onPositiveClick() {
        String text = getInputText();
        // Since autoDismiss is off, an empty field leaves the dialog open and sends nothing; for
        // example, tapping OK on "" does nothing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        sendPairingKey(text);
        dismissAllowingStateLoss();
    }

    @Override
    protected void configureDialog(MaterialDialog.Builder builder) {
        super.configureDialog(builder);
        // Turns off automatic closing so that each button decides; both paths that finish call
        // dismissAllowingStateLoss.
        builder.autoDismiss(false);
        builder.title(R.string.enter_pairing_code);
    }

    private void cancelPairing() {
        ConnectableDevice device = CastManager.getController().getDevice();
        if (device != null) {
            device.cancelPairing();
        }
    }

    private void sendPairingKey(String pairingKey) {
        ConnectableDevice device = CastManager.getController().getDevice();
        if (device != null) {
            device.sendPairingKey(pairingKey);
        }
    }

    public static void show(FragmentActivity activity) {
        PairingCodeDialog dialog = new PairingCodeDialog();
        dialog.showAllowingStateLoss(activity);
    }

}
