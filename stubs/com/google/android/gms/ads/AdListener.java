// Stand-in for Google Mobile Ads (not served by a reachable registry): a plain offline ad
// service, see StandInAdServer.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
