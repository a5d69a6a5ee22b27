// Stand-in for Google Mobile Ads (not served by a reachable registry): a plain offline ad
// service, see StandInAdServer.
// A filled banner only reports onAdLoaded; it draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Unlike the real SDK, this loads without a set size or unit id.
     */
    public void loadAd(AdRequest request) {
        StandInAdServer.load(adUnitId, adListener::onAdLoaded, adListener::onAdFailedToLoad);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
