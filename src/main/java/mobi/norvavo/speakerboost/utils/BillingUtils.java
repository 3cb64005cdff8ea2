/*
 * Reads splash-ad switches from the shared FirebaseRemoteConfig instance on every call, so each
 * result reflects the values active at that moment.
 */
package mobi.norvavo.speakerboost.utils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Splash ad switches from remote config. */
public final class BillingUtils {
    public static boolean isProSplashAdEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("pro_splash_ad_enabled");
    }

    /** 0 = no splash ad, 2 = single unit, other = three-unit chain. */
    public static int getSplashAdMode() {
        // A key that is missing from remote config reads as 0, which means no splash ad.
        return (int) FirebaseRemoteConfig.getInstance().getLong("splash_ad_mode");
    }

    public static boolean isSplashAdDisabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("splash_ad_disabled");
    }
}
