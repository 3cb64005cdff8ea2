// Stand-in for Google Mobile Ads' NativeAd: holds the assets the app
// reads, from data the caller gives. load() has no network: it serves the ad a test gave with
// setFillForTest, or fails with no fill (the default, as offline); answers arrive on the main looper.
// The fill belongs to the running Application, so each Robolectric test starts from the default.
package com.google.android.gms.ads.nativead;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Lacks destroy, getBody, getMediaContent, getPrice and getStore, which the SDK's NativeAd offers.
 */
public class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    private static NativeAd fill;
    private static Application fillFor;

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

    /** Test hook: the ad every load serves in the running application (null: no fill). */
    public static synchronized void setFillForTest(NativeAd ad) {
        fill = ad;
        fillFor = ActivityThread.currentApplication();
    }

    public static void load(Context context, String adUnitId, OnNativeAdLoadedListener onLoaded, AdListener listener) {
        final NativeAd ad;
        synchronized (NativeAd.class) {
            ad = fillFor == ActivityThread.currentApplication() ? fill : null;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            // Every load in the same application hands out the one NativeAd object given to
            // setFillForTest, not a new ad per load.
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
