// Stand-in for Play Billing's InAppMessageResult.
package com.android.billingclient.api;

/**
 * Empty: no response code or purchase token, unlike Play Billing's.
 */
public final class InAppMessageResult {
}
