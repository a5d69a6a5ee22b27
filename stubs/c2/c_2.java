// Stand-in for AppBrain's initialiser, under the name the app uses (not served by a reachable
// registry): a plain ad service with nothing to set up offline.
package c2;

import android.content.Context;

public class c_2 {

    public static void b(Context context) {
    }
}
