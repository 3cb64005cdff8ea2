// Stand-in for Play Billing's InAppMessageResponseListener (the library is not served here).
package com.android.billingclient.api;

public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
