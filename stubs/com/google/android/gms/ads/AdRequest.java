// Stand-in for Google Mobile Ads' AdRequest: carries nothing, as the app asks for no targeting.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
