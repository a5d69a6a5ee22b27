// Stand-in for AppBrain's ad manager, under the name the app uses (not served by a reachable
// registry): a plain ad service. The builder calls only return it; i(), the exit ad, shows
// nothing and answers false, unless a test's own call to setExitAdReady() says an ad is ready.
package com.appbrain;

import android.app.Activity;
import android.content.Context;

import c2.a_2;

public class e_2 {
    private static boolean exitAdReady;

    public static void setExitAdReady(boolean ready) {
        exitAdReady = ready;
    }

    public static e_2 f() {
        return new e_2();
    }

    public e_2 k(a_2 option) {
        return this;
    }

    public e_2 n(Activity activity) {
        return this;
    }

    public e_2 j(Context context) {
        return this;
    }

    public boolean i(Activity activity) {
        return exitAdReady;
    }
}
