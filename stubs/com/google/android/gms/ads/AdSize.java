// Stand-in for Google Mobile Ads (not served by a reachable registry): a plain offline ad
// service, see StandInAdServer.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner across the given width in dp: 50 dp high on phones, 90 dp from 728 dp wide. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores context, unlike the real SDK, which measures the screen.
        return new AdSize(width, width >= 728 ? 90 : 50);
    }
}
