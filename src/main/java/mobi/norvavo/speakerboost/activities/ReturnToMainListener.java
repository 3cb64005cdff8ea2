/*
 * Ad callbacks for the splash screen that, unlike the plain SplashAdListener, pass a stored pro
 * flag on to openMainScreen and also report to BaseGoProActivity when an ad loads.
 */
package mobi.norvavo.speakerboost.activities;

class ReturnToMainListener extends SplashActivity.SplashAdListener {
    final SplashActivity activity;
    final boolean proMode;

    ReturnToMainListener(SplashActivity activity, boolean proMode) {
        // SplashAdListener is an inner class of SplashActivity, so its constructor needs an
        // enclosing instance; activity.super() supplies it.
        activity.super();
        this.activity = activity;
        this.proMode = proMode;
    }

    @Override
    public void onAdClosed() {
        if (!activity.isFinishing() && !activity.isDestroyed())
            activity.openMainScreen(proMode);
    }

    @Override
    public void onAdLoaded() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            BaseGoProActivity.onProAdLoaded(activity);
            if (activity.resumed) {
                activity.interstitialAd.g();
            } else
                activity.openMainScreen(proMode);
        }
    }

    @Override
    public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        if (!activity.isFinishing() && !activity.isDestroyed())
            activity.openMainScreen(proMode);
    }
}
