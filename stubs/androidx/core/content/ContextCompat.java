// Stand-in for androidx.core's ContextCompat (Google's Maven repository is not reachable here):
// only the member the app calls, handed on to the platform's own Context call.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Needs API 23, unlike androidx.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
