// Stand-in for the User Messaging Platform (not served by a reachable registry): a plain
// consent service, see UserMessagingPlatform.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onDismissed);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
