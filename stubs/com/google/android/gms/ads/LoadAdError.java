// Stand-in for Google Mobile Ads' LoadAdError (the ads SDK is not served here).
package com.google.android.gms.ads;

public class LoadAdError {
    public LoadAdError(int code, String message, String domain) {
    }
}
