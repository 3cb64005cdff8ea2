/*
 * Wraps one native ad load. The constructor starts the load at once; a loaded ad is stored as a
 * NativeAdPayload and the listener is told, and a failed load passes a new AdError to the
 * listener. release() drops both the listener and the payload, and both load callbacks check the
 * listener first, so results that arrive after release are ignored. getPayload() stays null until
 * an ad has arrived.
 */
package adbinding;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import adpayload.NativeAdPayload;

/** One native ad slot: loads the ad of its unit and reports to its listener. */
public class AdContext {
    public interface Listener {
        void onNativeAdLoaded();

        void onAdFailed(AdError error);
    }

    private Listener listener;
    private AdPayload payload;
    private boolean autoLoad;

    public AdContext(Activity activity, String adUnitId, Listener listener) {
        this.listener = listener;
        NativeAd.load(activity, adUnitId, ad -> {
            // The check comes before the payload is stored, so an ad that arrives after release()
            // is not kept.
            if (this.listener == null) return;
            payload = new NativeAdPayload(ad);
            this.listener.onNativeAdLoaded();
        }, new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (AdContext.this.listener != null)
                    AdContext.this.listener.onAdFailed(new AdError());
            }
        });
    }

    public AdPayload getPayload() {
        return payload;
    }

    public boolean getAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void release() {
        listener = null;
        payload = null;
    }
}
