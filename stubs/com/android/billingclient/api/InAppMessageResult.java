// Stand-in for Play Billing's InAppMessageResult (the library is not served here).
package com.android.billingclient.api;

public final class InAppMessageResult {
}
