// Stand-in for the User Messaging Platform (not served by a reachable registry): a plain consent
// service with no network. An update succeeds on the main looper with the status NOT_REQUIRED
// and no form, unless a test's own call to setConsent() says otherwise; a shown form is
// dismissed on the main looper and leaves the status OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation.ConsentStatus;

public class UserMessagingPlatform {
    private static int consentStatus = ConsentStatus.NOT_REQUIRED;
    private static boolean formAvailable;
    public static int formsLoaded;
    public static int formsShown;

    public static void setConsent(int status, boolean available) {
        consentStatus = status;
        formAvailable = available;
        formsLoaded = 0;
        formsShown = 0;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess,
                    OnConsentInfoUpdateFailureListener onFailure) {
                // Always succeeds and ignores params; the real update can fail through onFailure.
                post(onSuccess::onConsentInfoUpdateSuccess);
            }

            @Override
            public boolean isConsentFormAvailable() {
                return formAvailable;
            }

            @Override
            public int getConsentStatus() {
                return consentStatus;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (!formAvailable) {
            post(() -> onFailure.onConsentFormLoadFailure(new FormError(1, "No form is available.")));
            return;
        }
        formsLoaded++;
        ConsentForm form = (activity, onDismissed) -> {
            formsShown++;
            // Dismissed without the user; the real form waits for the user's choice.
            post(() -> {
                consentStatus = ConsentStatus.OBTAINED;
                onDismissed.onConsentFormDismissed(null);
            });
        };
        post(() -> onSuccess.onConsentFormLoadSuccess(form));
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
