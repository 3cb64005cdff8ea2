// Stand-in for Play Billing's InAppMessageResult (the library is not served here).
package com.android.billingclient.api;

public final class InAppMessageResult {
    private final int responseCode;
    private final String purchaseToken;

    public InAppMessageResult(int responseCode, String purchaseToken) {
        this.responseCode = responseCode;
        this.purchaseToken = purchaseToken;
    }

    public int getResponseCode() { return responseCode; }

    public String getPurchaseToken() { return purchaseToken; }

    public @interface InAppMessageResponseCode {
        int NO_ACTION_NEEDED = 0;
        int SUBSCRIPTION_STATUS_UPDATED = 1;
    }
}
