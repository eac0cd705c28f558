/*
 * Shows a non-cancelable alert built from the dialog_alert layout, with a plain-text title and a
 * message parsed as HTML whose links respond to taps.
 */
package nolist.base.utils.BlockApplication;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import nolist.base.R;

public class AdBlockDialog{

    public void show(Activity activity, String dialogTitle, String dialogMessage){

        View viewDialog = View.inflate(activity, R.layout.dialog_alert, null);

        // Title setup
        TextView titleTextView = (TextView) viewDialog.findViewById(R.id.title_alert_dialog);
        titleTextView.setText(dialogTitle);

        // Message setup
        TextView messageTextView = (TextView) viewDialog.findViewById(R.id.message_alert_dialog);
        // Html.fromHtml treats the message as markup, so any literal <, > or & in it must already
        // be escaped to show as text.
        messageTextView.setText( Html.fromHtml(dialogMessage) );

        // Build dialog
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        // Back presses and touches outside the dialog do not close it.
        builder.setCancelable(false);
        builder.setView( viewDialog );
        builder.create();

        // To make the hyperLink work
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.show();
    }


}
