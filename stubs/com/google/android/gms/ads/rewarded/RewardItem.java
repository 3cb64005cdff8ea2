// Stand-in for Google Mobile Ads' RewardItem: the app reads nothing of it (its rewarded period comes from its config).
package com.google.android.gms.ads.rewarded;

/**
 * No getAmount or getType, which the SDK's RewardItem has.
 */
public interface RewardItem {
}
