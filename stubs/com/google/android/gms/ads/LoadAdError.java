// Stand-in for Google Mobile Ads' LoadAdError (the ads SDK is not served here).
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "LoadAdError " + code + ": " + message; }
}
