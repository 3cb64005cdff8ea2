/*
 * Main screen that may show a native ad. On create it reads AppConfig from remote config and loads
 * the ad through the app's ads helper, and it releases the ad in onDestroy. Premium and ad
 * settings are checked before loading and again when the ad arrives, since either may change in
 * between.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAdView;

import adbinding.AdContext;
import adbinding.AdError;
import fc.ConfigFieldKt;
import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.App;
import mobi.norvavo.speakerboost.ads.admob.MainNativeAdConfigurator;
import mobi.norvavo.speakerboost.domain.model.AppConfig;
import repository.PreferencesRepository;

/** The main screen; for a free user with ads on it shows the main native ad, as AppConfig says. */
public class OldMainActivity extends AppCompatActivity {
    /**
     * Boolean extra added by createIntent(context, showProControls).
     */
    static final String EXTRA_SHOW_PRO_CONTROLS = "EXTRA_SHOW_PRO_CONTROLS";

    private AdContext mainNativeAd;

    public static Intent createIntent(Context context, boolean showProControls) {
        return createIntent(context).putExtra(EXTRA_SHOW_PRO_CONTROLS, showProControls);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, OldMainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_old_main);
        loadMainNativeAd();
    }

    @Override
    protected void onDestroy() {
        // Null when no ad was requested.
        if (mainNativeAd != null)
            mainNativeAd.release();
        super.onDestroy();
    }

    private void loadMainNativeAd() {
        App app = App.from(this);
        PreferencesRepository preferences = app.getPreferences();
        // Builds a fresh AppConfig from the active remote values each time; empty values keep the
        // defaults of non-nullable fields.
        AppConfig config = ConfigFieldKt.readInto(new AppConfig(), app.getRemoteConfig()::getString);
        // Premium, ads turned off, or the config flag off each mean no request, and mainNativeAd
        // stays null.
        if (preferences.isPremium() || !preferences.isAdsEnabled() || !config.getShowMainNativeAd())
            return;
        NativeAdView adView = findViewById(R.id.mainNativeAd);
        // The listener reads mainNativeAd, which is the value this call returns.
        mainNativeAd = app.getAdsHelper().load(this, new AdContext.Listener() {
            @Override
            public void onNativeAdLoaded() {
                // Checked again because the user may have bought premium or turned ads off while
                // the ad loaded.
                if (preferences.isPremium() || !preferences.isAdsEnabled())
                    return;
                // The view is revealed only once an ad has arrived.
                adView.setVisibility(View.VISIBLE);
                new MainNativeAdConfigurator(adView, null).bind(mainNativeAd, mainNativeAd.getPayload());
            }

            // A failed load leaves the ad view as the layout set it.
            @Override
            public void onAdFailed(AdError error) {
            }
        }, config.getMainNativeAdUnit());
    }
}
