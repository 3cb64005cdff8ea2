// Stand-in for Google Mobile Ads' NativeAd (not served by the registries): holds the assets the app
// reads, from data the caller gives; load() has no network: it serves `fill` (set by a test or the
// start runner) or fails with no fill, on the main thread like the SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** The ad the next load serves; null means no fill. */
    public static NativeAd fill;

    private final String headline, advertiser, callToAction;
    private final Double starRating;
    private final Image icon;

    public NativeAd(String headline, String advertiser, String callToAction, Double starRating, Drawable icon) {
        this.headline = headline;
        this.advertiser = advertiser;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.icon = icon == null ? null : new Image() {
            @Override public Drawable getDrawable() { return icon; }
        };
    }

    public static void load(Context context, String adUnitId, OnNativeAdLoadedListener onLoaded, AdListener listener) {
        final NativeAd ad = fill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad != null) onLoaded.onNativeAdLoaded(ad);
            else listener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "stand-in"));
        });
    }

    public String getHeadline() { return headline; }
    public String getAdvertiser() { return advertiser; }
    public String getCallToAction() { return callToAction; }
    public Double getStarRating() { return starRating; }
    public Image getIcon() { return icon; }
}
