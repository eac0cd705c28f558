/*
 * Shows a dialog that lists cast devices as they are discovered and connects to the one the user
 * taps. Discovery runs while the dialog is resumed. Listener callbacks are posted to a handler, so
 * the adapter only changes on the handler's thread. The Disconnect and Controls buttons appear
 * only while the shared controller reports a ready connection. The fragment is retained, so the
 * adapter, the discovery wrapper and the listener outlive configuration changes and are set up
 * once in onCreate.
 */
package nolist.base.data.network.cast.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.MegaDialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.connectsdk.device.ConnectableDevice;
import com.connectsdk.discovery.DiscoveryManager;
import com.connectsdk.discovery.DiscoveryManagerListener;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;

import nolist.base.R;
import nolist.base.data.network.ToastHelper;
import nolist.base.data.network.cast.connect.CastController;
import nolist.base.data.network.cast.connect.CastDiscovery;
import nolist.base.data.network.cast.connect.CastManager;
import nolist.base.data.network.cast.connect.listeners.DiscoveryListenerAdapter;
import nolist.base.data.network.cast.connect.items.ConnectItem;
import com.zenvovel.ads.util.IntentLauncher;

public class DeviceChooserDialog extends MegaDialogFragment
        implements MaterialDialog.SingleButtonCallback, OnClickListener<ConnectItem> {

    /**
     * Bound to the looper of the thread that constructs the fragment, and posted callbacks run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * This is the controller CastManager hands out everywhere, so connecting here changes the
     * app-wide cast state.
     */
    private CastController castController = CastManager.getController();
    private CastDiscovery discovery;
    private FastItemAdapter<ConnectItem> adapter;

    private final DiscoveryManagerListener discoveryListener = new DiscoveryListenerAdapter() {
        @Override
        public void onDeviceAdded(DiscoveryManager discoveryManager, final ConnectableDevice device) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Added devices are appended without checking for an item that already has the
                    // same id.
                    if (device != null) {
                        adapter.add(new ConnectItem(device));
                    }
                }
            });
        }

        @Override
        public void onDeviceRemoved(DiscoveryManager discoveryManager, final ConnectableDevice device) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Devices not in the list give -1 and are ignored.
                    int index = indexOfDevice(device);
                    if (index >= 0) {
                        adapter.remove(index);
                    }
                }
            });
        }

        @Override
        public void onDeviceUpdated(DiscoveryManager discoveryManager, final ConnectableDevice device) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int index = indexOfDevice(device);
                    if (index >= 0) {
                        // Only redraws the row; the item itself is not replaced.
                        adapter.notifyAdapterItemChanged(index);
                    }
                }
            });
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FastItemAdapter<>();
        adapter.withOnClickListener(this);
        discovery = new CastDiscovery(getActivity());
        // Registered once here and removed only in onDestroy, while start and stop follow resume
        // and pause.
        discovery.addListener(discoveryListener);

        // Keeps this instance across configuration changes, so onCreate and its setup run once.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        // With autoDismiss(false), a button press keeps the dialog open. Disconnect relies on this
        // to refresh the buttons in place, while the item and Controls paths dismiss it
        // themselves.
        MaterialDialog materialDialog = new MaterialDialog.Builder(activity)
                .autoDismiss(false)
                .adapter(adapter, new LinearLayoutManager(activity))
                .onAny(this)
                .title(R.string.select_device)
                .negativeText(R.string.disconnect)
                .positiveText(R.string.controls)
                .build();

        // Applied to the built dialog so the buttons start hidden when nothing is connected.
        updateButtons(materialDialog);

        return materialDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        discovery.removeListener(discoveryListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        discovery.stopDiscoveryAsync();
    }

    @Override
    public void onResume() {
        super.onResume();
        discovery.startDiscoveryAsync();
    }

    @Override
    public boolean onClick(View view, IAdapter<ConnectItem> itemAdapter, ConnectItem connectItem, int position) {
        connectToDevice(connectItem.getDevice());
        dismissAllowingStateLoss();
        // Returning true marks the item click as handled.
        return true;
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Only NEGATIVE and POSITIVE act; any other action is ignored.
        switch (dialogAction) {
            case NEGATIVE:
                disconnectDevice(materialDialog);
                break;
            case POSITIVE:
                openControls();
                break;
        }
    }

    private void connectToDevice(ConnectableDevice device) {
        // Tapping the already connected device does nothing, not even a toast.
        if (castController.isConnectedTo(device)) {
            return;
        }

        castController.connect(device);

        ToastHelper.makeToast(getContext(), R.string.connected_to, device.getFriendlyName()).show();
    }

    private void disconnectDevice(MaterialDialog materialDialog) {
        castController.disconnect();
        // After disconnect, isCastConnected is false, so both buttons are hidden.
        updateButtons(materialDialog);
    }

    private int indexOfDevice(ConnectableDevice device) {
        // Rows are matched by ConnectItem's id hash, not by object identity, so a different
        // ConnectableDevice object for the same device still finds its row.
        long hash = ConnectItem.deviceIdHash(device);
        for (ConnectItem item : adapter.getAdapterItems()) {
            if (item.getIdentifier() == hash) {
                return adapter.getAdapterPosition(item);
            }
        }

        return -1;
    }

    private void openControls() {
        Context context = getContext();
        IntentLauncher.startActivitySafely(context, CastManager.getConnectIntent(context));
        // The picker closes once the control screen has been requested.
        dismissAllowingStateLoss();
    }

    private void updateButtons(MaterialDialog materialDialog) {
        boolean connected = CastManager.isCastConnected();
        // GONE takes the buttons out of the layout rather than only making them invisible.
        int visibility = connected ? View.VISIBLE : View.GONE;
        materialDialog.getActionButton(DialogAction.NEGATIVE).setVisibility(visibility);
        materialDialog.getActionButton(DialogAction.POSITIVE).setVisibility(visibility);
    }

    public static void show(AppCompatActivity activity) {
        DeviceChooserDialog dialog = new DeviceChooserDialog();
        dialog.showAllowingStateLoss(activity);
    }

}
