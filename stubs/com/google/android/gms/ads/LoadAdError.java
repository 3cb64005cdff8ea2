// Stand-in for Google Mobile Ads' LoadAdError.
package com.google.android.gms.ads;

public class LoadAdError {
    /**
     * Keeps none of its arguments, so it has no getCode or getMessage, unlike the SDK's.
     */
    public LoadAdError(int code, String message, String domain) {
    }
}
