/*
 * Shared base for the onboarding paywall. It blocks back unless a subclass allows skipping. Config
 * and billing start only when a subclass calls fetchRemoteConfig and initBilling. After a billing
 * connect, a purchase or a refresh on resume it checks the premium flag, so onSubscriptionActive
 * can fire more than once.
 */
package mobi.norvavo.speakerboost.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.belnovik.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Base of the onboarding paywall: lays out getLayoutResId(), binds the views, fetches remote config
 * (onConfigLoaded), connects billing (onPricingReady when the prices are there, onPricingLoaded after
 * every load, onPricingRefreshed on each return to the screen) and purchases the trial product
 * (startPurchase); an owned product calls onSubscriptionActive.
 */
public abstract class BasePaywallActivity extends AppCompatActivity {
    /**
     * The single product that startPurchase buys.
     */
    static final String TRIAL_SKU = "premium_weekly";

    /**
     * Null until initBilling runs, and startPurchase needs it, so initBilling must come first.
     */
    private BillingManager billing;

    protected abstract int getLayoutResId();

    /** Whether back may leave the paywall. */
    protected boolean allowsSkip() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        ButterKnife.bind(this);
    }

    @Override
    public void onBackPressed() {
        // Otherwise back is swallowed and the paywall stays open.
        if (allowsSkip())
            super.onBackPressed();
    }

    FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    void fetchRemoteConfig() {
        getRemoteConfig().fetchAndActivate().addOnCompleteListener(this, task -> onConfigLoaded(task.isSuccessful()));
    }

    protected void onConfigLoaded(boolean success) {
    }

    void initBilling() {
        billing = BillingManager.from(this);
        billing.connect(ready -> {
            // onPricingLoaded and the premium check run whether or not billing connected; only
            // onPricingReady depends on success.
            if (ready)
                onPricingReady();
            onPricingLoaded();
            checkSubscription();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before initBilling and while billing isn't ready, so an early resume does
        // nothing.
        if (billing != null && billing.isReady())
            billing.refreshPurchases(ok -> {
                onPricingRefreshed();
                checkSubscription();
            });
    }

    protected void onPricingReady() {
    }

    protected void onPricingLoaded() {
    }

    protected void onPricingRefreshed() {
    }

    protected void onSubscriptionActive() {
    }

    void startPurchase() {
        // The premium check runs whatever the purchase outcome, so a user who already owns a
        // product is still let through after cancelling.
        billing.purchase(this, TRIAL_SKU, bought -> checkSubscription());
    }

    private void checkSubscription() {
        // The hook is skipped for a screen that is already finishing.
        if (!isFinishing() && billing.isPremium())
            onSubscriptionActive();
    }
}
