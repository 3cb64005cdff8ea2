/*
 * Carries the loaded native ad unchanged from AdContext's load callback to the code that binds it.
 */
package adpayload;

import com.google.android.gms.ads.nativead.NativeAd;

import adbinding.AdPayload;

public class NativeAdPayload implements AdPayload {
    private final NativeAd nativeAd;

    public NativeAdPayload(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
