/*
 * Base dialog with one text field; subclasses change its behaviour through the protected hooks.
 * onCreateDialog inflates the input layout, binds the field and builds the dialog with the default
 * button labels. It then hands the builder to configureDialog before building, so a subclass can
 * add a title or change options. Button clicks go to onPositiveClick and onNegativeClick, which do
 * nothing by default.
 */
package nolist.base.data.network.cast.connect.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.MegaDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import nolist.base.R;

public class InputDialog extends MegaDialogFragment implements MaterialDialog.SingleButtonCallback {

    @BindView(android.R.id.edit)
    EditText mEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept across configuration changes, so onCreate runs once per dialog.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        View inputView = createInputView(activity);
        // Must run before getInputText, which reads the bound field.
        bindViews(inputView);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .customView(inputView, false)
                .onAny(this)
                .negativeText(getNegativeTextRes())
                .positiveText(getPositiveTextRes());

        // Runs after the base settings, so a subclass's choices win where both set the same
        // option.
        configureDialog(builder);

        return builder.build();
    }

    @Override
    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
        // NEUTRAL and any other action are ignored.
        switch (dialogAction) {
            case NEGATIVE:
                onNegativeClick();
                break;
            case POSITIVE:
                onPositiveClick();
                break;
        }
    }

    protected String getInputText() {
        return mEditText.getText().toString();
    }

    protected void configureDialog(MaterialDialog.Builder builder) {
    }

    protected int getPositiveTextRes() {
        return R.string.ok;
    }

    protected int getNegativeTextRes() {
        return R.string.cancel;
    }

    protected void onPositiveClick() {
    }

    protected void onNegativeClick() {
    }

    protected View createInputView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because MaterialDialog adds it as the custom view.
        return inflater.inflate(R.layout.dialog_input, null);
    }

    protected void bindViews(View view) {
        ButterKnife.bind(this, view);
    }

}
