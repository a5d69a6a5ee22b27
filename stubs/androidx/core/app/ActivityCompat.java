// Stand-in for androidx.core's ActivityCompat (Google's Maven repository is not reachable here):
// only the members the app calls, handed on to the platform's own Activity calls.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Needs API 23, unlike androidx.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
