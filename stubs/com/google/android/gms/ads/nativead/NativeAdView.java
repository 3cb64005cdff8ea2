// Stand-in for Google Mobile Ads' NativeAdView: a FrameLayout that
// keeps the asset views registered with it and the ad set on it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView, advertiserView, starRatingView, callToActionView, iconView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }
    public View getHeadlineView() { return headlineView; }
    public void setAdvertiserView(View view) { advertiserView = view; }
    public View getAdvertiserView() { return advertiserView; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public View getStarRatingView() { return starRatingView; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public View getCallToActionView() { return callToActionView; }
    public void setIconView(View view) { iconView = view; }
    public View getIconView() { return iconView; }
    /**
     * Stores the view but offers no getMediaView, unlike the SDK's.
     */
    public void setMediaView(MediaView view) { mediaView = view; }
    /**
     * Only stores the ad; the SDK's also ties click and impression tracking to the registered
     * asset views.
     */
    public void setNativeAd(NativeAd ad) { nativeAd = ad; }
}
