/*
 * Template for an AlertDialog holding a text input with positive and negative buttons. Subclasses
 * supply the content view and may override the labels, input binding, builder setup, and positive
 * or neutral actions. onCreateDialog builds the view, then calls bindInput to find the EditText
 * with id android.R.id.edit. It then attaches both buttons with this fragment as their listener,
 * so every press goes through onClick.
 */
package nolist.base.utils.parental;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import nolist.base.R;

public abstract class InputDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    protected EditText inputField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment and its inputField reference across
        // configuration changes instead of recreating them.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // createContentView must return a view containing an EditText with id android.R.id.edit;
        // otherwise inputField stays null and getInputText throws.
        View contentView = createContentView(activity);
        bindInput(contentView);
        builder.setView(contentView);
        builder.setPositiveButton(getPositiveLabel(), this);
        builder.setNegativeButton(getNegativeLabel(), this);
        // configureBuilder runs last, so a subclass can replace the view or buttons set above.
        configureBuilder(builder);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                onPositiveClick();
                return;
            case DialogInterface.BUTTON_NEGATIVE:
                // Dismissing with state loss allowed means a click after the activity has saved
                // its state still closes the dialog without throwing.
                dismissDialog();
                return;
            case DialogInterface.BUTTON_NEUTRAL:
                // No neutral button is added here, so this branch runs only if configureBuilder
                // adds one with this fragment as its listener.
                onNeutralClick();
                return;
            default:
                return;
        }
    }

    protected String getInputText() {
        return this.inputField.getText().toString();
    }

    protected void dismissDialog() {
        dismissAllowingStateLoss();
    }

    protected void bindInput(View contentView) {
        this.inputField = (EditText) contentView.findViewById(android.R.id.edit);
    }

    protected void configureBuilder(AlertDialog.Builder builder) {
    }

    protected int getPositiveLabel() {
        return R.string.ok;
    }

    protected int getNegativeLabel() {
        return R.string.cancel;
    }

    protected void onPositiveClick() {
    }

    protected void onNeutralClick() {
    }

    protected abstract View createContentView(Context context);
}
