/*
 * Non-cancelable message-of-the-day dialog built from a Motd argument, showing its title and
 * message and two buttons labelled from the Motd. Each button sends its action string to
 * handleAction: "lockapp" opens the link and leaves the dialog up, "openlink" dismisses it,
 * notifies the listener and opens the link, "finish" ends the process, and anything else dismisses
 * it and notifies. The listener from setListener is how MotdGate lets its caller go on once the
 * dialog is gone.
 */
package nolist.base.motd;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.MegaDialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.hannesdorfmann.fragmentargs.annotation.Arg;
import com.hannesdorfmann.fragmentargs.annotation.FragmentWithArgs;
import com.hannesdorfmann.fragmentargs.bundler.ParcelerArgsBundler;

import nolist.base.api.models.Motd;
import com.zenvovel.ads.util.IntentLauncher;

@FragmentWithArgs
public class MotdDialog extends MegaDialogFragment {

    @Arg(bundler = ParcelerArgsBundler.class, key = "motd")
    Motd motd;

    private MotdGate.OnMotdFinishedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills motd from the arguments bundle; onCreateDialog reads motd, so this must run first.
        FragmentArgs.inject(this);

        setCancelable(false);
        // Retaining the instance keeps the listener, which is not in the arguments bundle, across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new MaterialDialog.Builder(getContext())
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .autoDismiss(false) // the actions dismiss it themselves; lockapp keeps it up

                .content(motd.message)
                .negativeText(motd.negative)
                .positiveText(motd.positive)
                .onNegative((dialog, which) -> onNegativeClick(dialog, which))
                .onPositive((dialog, which) -> onPositiveClick(dialog, which))

                .title(motd.title)

                .build();
    }

    private void onNegativeClick(MaterialDialog dialog, DialogAction which) {
        handleAction(motd.actionNegative);
    }

    private void onPositiveClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        handleAction(motd.actionPositive);
    }

    protected void handleAction(String action) {
        //the action may be null, it is then handled like an unknown one
        switch (action != null ? action : "") {

            // The dialog stays open and the listener is not called, so the user cannot get past
            // this message.
            case "lockapp":
                openLink();
                break;

            case "openlink":
                dismissAndNotify();
                // Dismiss and notify come before the link, so the caller moves on even when the
                // link has no scheme and nothing opens.
                openLink();
                break;

            case "finish":
                // Ends the whole process with no dismiss and no listener call.
                System.exit(0);
                break;

            default:
                dismissAndNotify();
                break;
        }
    }

    private void dismissAndNotify() {
        // The state-loss variant avoids an IllegalStateException when a button is pressed after
        // the activity has saved its state.
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onMotdFinished();
        }
    }

    private void openLink() {
        final String url = motd.link;

        //only links with a scheme ("://") are opened
        boolean isValidUrl = null != url && url.contains("://");

        if (isValidUrl) {
            IntentLauncher.openUri(getContext(), Uri.parse(url));
        }
    }

    /**
     * Returns this so it can be chained after build, as MotdGate does.
     */
    public MotdDialog setListener(MotdGate.OnMotdFinishedListener listener) {
        this.listener = listener;
        return this;
    }

}
