/*
 * Startup screen that waits for two readiness flags, remote config and purchases, and then either
 * starts an ad or opens the main screen. Each flag is set by a SharedPreferences marker from an
 * earlier launch or by the first matching callback. proceedWhenReady runs after each flag change
 * and acts only once both are true. The layout is inflated only when something must be awaited or
 * an ad is started. The ad listeners then open OldMainActivity and finish.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;

import f.e.a.b;
import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.ads.AUID;
import mobi.norvavo.speakerboost.utils.AppHolder;
import mobi.norvavo.speakerboost.utils.BillingUtils;

public class SplashActivity extends BaseSpeakerActivity {
	/**
	 * True between onResume and onPause; the ad listeners read it to choose between calling g()
	 * and going straight to the main screen.
	 */
	boolean resumed;

	b interstitialAd;
	private boolean purchasesLoaded;
	private boolean remoteConfigLoaded;
	private boolean layoutInflated;

	@Override
	protected int getLayoutResourceId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without the app-level holder the screen closes at once, and the return skips all flag
		// setup below.
		if (AppHolder.instance == null) {
			finish();
			return;
		}

		getSupportActionBar().hide();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// A marker left by an earlier launch lets this launch skip waiting for the fetch.
		if (! isRemoteConfigLoaded(this)) {
			initRemoteConfig();
		}
		else {
			remoteConfigLoaded = true;
		}

		if (! isPurchasesLoaded(this)) {
			initPurchases();
		}
		else {
			purchasesLoaded = true;
		}

		// Acts now only if both markers were present; otherwise the callbacks call it again later.
		proceedWhenReady();
	}

	private void proceedWhenReady() {
		// Example: a pro user with the pro splash ad enabled gets the single-unit ad with the pro
		// flag true, and a non-pro eligible user gets an ad with the flag false. Every other case
		// opens the main screen with false.
		if (remoteConfigLoaded && purchasesLoaded) {
			if (isProUser() && BillingUtils.isProSplashAdEnabled()) {
				showInterstitial(true);
			} else if (!isProUser() && isAdEligible()) {
				showInterstitial(false);
			} else {
				openMainScreen(false);
			}
		}
	}

	private void initPurchases() {
		// The layoutInflated guard keeps setContentView from running twice when both config and
		// purchases must be awaited.
		if (! layoutInflated) {
			setContentView(R.layout.activity_splash);
			layoutInflated = true;
		}

		loadPurchases();
	}

	private void initRemoteConfig() {
		if (! layoutInflated) {
			setContentView(R.layout.activity_splash);
			layoutInflated = true;
		}

		super.loadRemoteConfig();
	}

	@Override
	protected void onBillingStateChanged(boolean billingAvailable) {
		super.onBillingStateChanged(billingAvailable);
		// Callbacks may arrive after the screen has closed; returning keeps them from opening the
		// main screen again.
		if (isFinishing() || isDestroyed()) return;
		// With billing available the wait goes on until onPurchasesLoaded; only unavailable
		// billing counts as loaded, so startup does not stall.
		if (billingAvailable) return;

		if (! purchasesLoaded) {
			purchasesLoaded = true;
			proceedWhenReady();
		}
	}

	@Override
	protected void onPurchasesLoaded() {
		super.onPurchasesLoaded();
		if (isFinishing() || isDestroyed()) return;

		// Written before the guard so that later launches skip the purchase wait.
		markPurchasesLoaded(this);

		// The purchasesLoaded check lets only the first of the three billing callbacks advance
		// startup.
		if (! purchasesLoaded) {
			purchasesLoaded = true;
			proceedWhenReady();
		}
	}

	@Override
	protected void onBillingSetupFinished(boolean billingAvailable) {
		super.onBillingSetupFinished(billingAvailable);
		if (isFinishing() || isDestroyed()) return;
		if (billingAvailable) return;

		if (! purchasesLoaded) {
			purchasesLoaded = true;
			proceedWhenReady();
		}
	}

	@Override
	protected void onRemoteConfigFetched(boolean remoteConfigEnabled) {
		super.onRemoteConfigFetched(remoteConfigEnabled);
		if (isFinishing() || isDestroyed()) return;

		// Only an enabled fetch is remembered; a disabled result still unblocks this launch, but
		// the next launch waits again.
		if (remoteConfigEnabled) {
			markRemoteConfigLoaded(this);
		}

		if (! remoteConfigLoaded) {
			remoteConfigLoaded = true;
			proceedWhenReady();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	void openMainScreen(boolean showProControls) {
		// The flag comes from the listener; finishing removes the splash from the back stack.
		Intent intent = OldMainActivity.createIntent(this, showProControls);
		startActivity(intent);
		finish();
	}

	@Override
	protected boolean isSplashScreen() {
		return true;
	}

	/**
	 * Callbacks for the multi-unit ad: every outcome except a load while resumed ends in
	 * openMainScreen(false).
	 */
	class SplashAdListener extends AdListener {
		@Override
		public void onAdClosed() {
			if (!isFinishing() && !isDestroyed())
				openMainScreen(false);
		}

		@Override
		public void onAdLoaded() {
			if (!isFinishing() && !isDestroyed()) {
				if (resumed) {
					interstitialAd.g();
				} else
					openMainScreen(false);
			}
		}

		@Override
		public void onAdFailedToLoad(
				com.google.android.gms.ads.LoadAdError loadAdError) {
			if (!isFinishing() && !isDestroyed())
				openMainScreen(false);
		}
	}

	private boolean isProUser() {
		return BaseGoProActivity.hasProAccess(this, false);
	}

	private void showInterstitial(boolean proMode) {
		if (! layoutInflated) {
			setContentView(R.layout.activity_splash);
			layoutInflated = true;
		}

		// Pro users and splash ad mode 2 use one ad unit with ReturnToMainListener; otherwise
		// three units with SplashAdListener, so only the former carries the pro flag.
		if (proMode || BillingUtils.getSplashAdMode() == 2) {
			interstitialAd = new b(this, AUID.SPLASH_SINGLE, null, null, new ReturnToMainListener(this, proMode));
			interstitialAd.f(true);
		}
		else {
			interstitialAd = new b(this, AUID.SPLASH_PRIMARY, AUID.SPLASH_SECONDARY,
					AUID.SPLASH_TERTIARY, new SplashAdListener());
			interstitialAd.f(true);
		}
		interstitialAd.e();
	}

	private boolean isAdEligible() {
		// A mode of 0 or below means no splash ad, even when it is not disabled.
		return (!BillingUtils.isSplashAdDisabled()) && (BillingUtils.getSplashAdMode() > 0);
	}

	private static boolean isPurchasesLoaded(Context context) {
		SharedPreferences sp = getLocalSharedPreferences(context);
		return sp.getBoolean("PREFS_KEY_PURCHASES_LOADED", false);
	}

	private static void markPurchasesLoaded(Context context) {
		Editor editor = getSharedPreferencesEditor(context);
		editor.putBoolean("PREFS_KEY_PURCHASES_LOADED", true);
		editor.apply();
	}

	private static boolean isRemoteConfigLoaded(Context context) {
		SharedPreferences sp = getLocalSharedPreferences(context);
		return sp.getBoolean("PREFS_KEY_REMOTE_CONFIG_LOADED", false);
	}

	private static void markRemoteConfigLoaded(Context context) {
		Editor editor = getSharedPreferencesEditor(context);
		editor.putBoolean("PREFS_KEY_REMOTE_CONFIG_LOADED", true);
		editor.apply();
	}

	private static SharedPreferences getLocalSharedPreferences(Context context) {
		// The markers live in a private preferences file named after this class.
		return context.getSharedPreferences(SplashActivity.class.getSimpleName(),
				Context.MODE_PRIVATE);
	}

	private static Editor getSharedPreferencesEditor(Context context) {
		return getLocalSharedPreferences(context).edit();
	}
}
