package helpers;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.ads.nativead.NativeAd;
import com.kt.normalringtones.R;

/**
 * The exit dialog of the first back press. It shows the native ad's headline when an ad has
 * loaded; Yes finishes the activity and No only closes the dialog.
 */
public class NativeExitDialog {
    private final Activity activity;
    private final NativeAd nativeAd;

    public NativeExitDialog(Activity activity, NativeAd nativeAd) {
        this.activity = activity;
        this.nativeAd = nativeAd;
    }

    public void show() {
        String message = activity.getString(R.string.quit);
        // nativeAd is null when no native ad has loaded. The message is then the quit text alone.
        if (nativeAd != null) {
            message += "\n\n" + nativeAd.getHeadline();
        }
        // No has no listener, so it closes the dialog and the activity keeps running.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.exit))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.yes), (dialog, which) -> activity.finish())
                .setNegativeButton(activity.getString(R.string.no), null)
                .create()
                .show();
    }
}
