package repository;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnovik.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

/**
 * The app's settings and state flags. Premium comes from billing; ads are enabled by remote config
 * ("ads_enabled") for users without premium; the start ad also needs "show_ad_screen_on_start".
 */
public class PreferencesRepository {
    static final String PREFS = "app_preferences";
    static final String KEY_ONBOARDING_SEEN = "onboarding_seen";

    private final Context context;
    private final SharedPreferences prefs;
    private final BillingManager billing;
    private final FirebaseRemoteConfig remoteConfig;

    public PreferencesRepository(Context context, BillingManager billing, FirebaseRemoteConfig remoteConfig) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.billing = billing;
        this.remoteConfig = remoteConfig;
    }

    public boolean isPremium() {
        return billing.isPremium();
    }

    /**
     * The first launch lasts until an onboarding screen has opened: NueUpsellActivity and IntroActivity record
     * that in their own preferences. (The start flow marks the onboarding seen before it picks the onboarding.)
     */
    public boolean isFirstLaunch() {
        return !context.getSharedPreferences("NueUpsellActivity", Context.MODE_PRIVATE).getBoolean("PREFS_KEY_HAS_SEEN", false)
                && !context.getSharedPreferences("PREF_INTRO", Context.MODE_PRIVATE).getBoolean("PREFS_KEY_HAS_SEEN_INTRO", false);
    }

    public boolean hasSeenOnboarding() {
        return prefs.getBoolean(KEY_ONBOARDING_SEEN, false);
    }

    public void setOnboardingSeen(boolean seen) {
        prefs.edit().putBoolean(KEY_ONBOARDING_SEEN, seen).apply();
    }

    public boolean isAdsEnabled() {
        return !isPremium() && remoteConfig.getBoolean("ads_enabled");
    }

    /** Emits isAdsEnabled(), again whenever premium changes. */
    public Flow<Boolean> observeAdsEnabled() {
        return FlowKt.distinctUntilChanged(FlowKt.map(billing.observePremium(), (premium, continuation) -> isAdsEnabled()));
    }

    /** Ads that come with the app's own screens (e.g. before a paywall). */
    public boolean canShowAds() {
        return isAdsEnabled();
    }

    /** The ad screen on start. */
    public boolean shouldShowAds() {
        return isAdsEnabled() && remoteConfig.getBoolean("show_ad_screen_on_start");
    }
}
