// Stand-in for Google Mobile Ads (not served by a reachable registry): a plain offline ad
// service, see StandInAdServer.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
