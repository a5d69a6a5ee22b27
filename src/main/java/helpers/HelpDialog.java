package helpers;

import android.app.Activity;
import android.app.AlertDialog;

import com.kt.normalringtones.R;

/**
 * Shows how the app is used: tap a ringtone, play it, then "set as".
 */
public class HelpDialog {

    /**
     * A null listener on OK means the button only closes the dialog.
     */
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.help))
                .setMessage(activity.getString(R.string.help_text))
                .setPositiveButton(activity.getString(R.string.ok), null)
                .create()
                .show();
    }
}
