// Stand-in for the User Messaging Platform (not served by a reachable registry): a plain
// consent service, see UserMessagingPlatform.
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
