// Stand-in for the Google Mobile Ads network (not served by a reachable registry). Every load is
// answered later on the main looper, as on an offline device: no fill, unless a test's own call
// to fill() names the ad unit. No network and no canned ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

public class StandInAdServer {
    public static final int ERROR_CODE_NO_FILL = 3;

    private static final Set<String> filledUnits = new HashSet<>();
    /** The ad unit ids of all loads, in the order they were asked for. */
    public static final List<String> requests = new ArrayList<>();
    public static int interstitialsShown;

    public static void fill(String... adUnitIds) {
        filledUnits.addAll(Arrays.asList(adUnitIds));
    }

    public static void reset() {
        filledUnits.clear();
        requests.clear();
        interstitialsShown = 0;
    }

    /** Answers a load of the unit on the main looper: filled runs when it fills, else failed. */
    public static void load(String adUnitId, Runnable filled, Consumer<LoadAdError> failed) {
        requests.add(adUnitId);
        boolean fills = filledUnits.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(fills ? filled
                : () -> failed.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.")));
    }
}
