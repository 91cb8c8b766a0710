package quaretia.io.quaretia.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class Utils {

    /**
     * Shows an alert with a positive and a negative button. For type 1, the connection alert, the
     * positive button opens the device's network settings; the negative button closes the alert.
     */
    public void alertDialog(final int type, final Activity activity, String title, String message,
                            String positive, String negative) {
        // Not cancelable, so back and outside touches do not close the alert; only its buttons do.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Other types get no positive action. The platform still dismisses the
                        // alert after any button click.
                        if (type == 1) {
                            activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the alert without any other action.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
