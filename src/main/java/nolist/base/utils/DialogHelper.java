package nolist.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import nolist.base.R;

/**
 * Shows a one-button AlertDialog with the given title and message, plus a success or fail icon
 * when success is not null.
 */
public class DialogHelper {
    public void showDialog(Context context, String title, String message, Boolean success) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);

        if(success != null) {
            alertDialog.setIcon(success ? R.drawable.success : R.drawable.fail);
        }

        // The button has an empty label and its listener does nothing; AlertDialog dismisses
        // itself on the click.
        alertDialog.setButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });

        alertDialog.show();
    }
}
