// Stand-in for Google Mobile Ads' AdListener.
package com.google.android.gms.ads;

/**
 * Only three callbacks; the SDK's also has onAdOpened, onAdClicked and onAdImpression.
 */
public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdLoaded() {}
}
