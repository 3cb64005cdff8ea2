/*
 * Shared base for the upgrade screens. It wires view binding, remote config, billing and the
 * purchase flow, and leaves subclasses to override empty hooks. onCreate binds the views, takes
 * the offering from the intent, connects billing and starts a config fetch. Both answers arrive
 * asynchronously and in either order, so applyRemoteConfig runs once after the fetch and again
 * after the prices load. Billing callbacks are dropped once the activity is destroyed.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.billingclient.api.SkuDetails;
import com.belnovik.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.utils.Analytics;

/**
 * Base of the upgrade screens: lays out getLayoutId(), binds the views, fetches remote config
 * (onConfigFetched, then applyRemoteConfig), connects billing (updatePrices and onBillingReady, or
 * onBillingUnavailable), purchases (onPurchased, or onBillingError) and closes (onCloseRequested).
 * Texts may hold "{price}", which prepareHtmlText replaces with the offering's price.
 */
public abstract class BaseGoProActivity extends AppCompatActivity {
    /**
     * Intent extra keys for the offering to sell and the screen that opened this one; the source
     * goes into analytics event names.
     */
    public static final String EXTRA_OFFERING_ID = "EXTRA_OFFERING_ID";
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";

    /**
     * Filled by the view binding and null when the layout lacks the view, so every use checks for
     * null first.
     */
    TextView mPrice;
    View mLifetimeButton;

    /** The offering this screen was opened for; getOfferingId() is the one last chosen to purchase. */
    protected String baseOfferingId;
    /**
     * Starts as baseOfferingId and changes to whatever id purchase was last called with.
     */
    private String offeringId;
    private BillingManager billing;
    private Unbinder unbinder;

    /** Whether the user has pro access, i.e. owns a product; refresh also reloads the purchases. */
    public static boolean hasProAccess(Context context, boolean refresh) {
        // The refresh is not awaited: its callback does nothing, and isPremium is read right after
        // the call.
        BillingManager billing = BillingManager.from(context);
        if (refresh)
            billing.refreshPurchases(ok -> { });
        return billing.isPremium();
    }

    public static void onProAdLoaded(Context context) {
        // Only logs the pro_ad_loaded analytics event.
        Analytics.logEvent("pro_ad_loaded");
    }

    protected abstract int getLayoutId();

    /**
     * Subclasses override this to choose their remote config keys, and the analytics name defaults
     * to it.
     */
    protected String getConfigPrefix() {
        return "go_pro";
    }

    protected String getAnalyticsName() {
        return getConfigPrefix();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must follow setContentView so the views exist; the unbinder is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        baseOfferingId = getIntent().getStringExtra(EXTRA_OFFERING_ID);
        offeringId = baseOfferingId;
        // Comes after binding because the lifetime button is one of the bound views.
        if (mLifetimeButton != null)
            mLifetimeButton.setVisibility(shouldShowLifetime() ? View.VISIBLE : View.GONE);

        // With the default name and source "settings" this logs "go_pro_opened_from_settings"; a
        // missing source extra logs "go_pro_opened_from_null".
        Analytics.logEvent(getAnalyticsName() + "_opened_from_" + getSource());

        // Billing and the config fetch start together, and their callbacks may come in either
        // order.
        initBilling();
        // Activity-scoped listener: dropped when the activity stops.
        getRemoteConfig().fetchAndActivate().addOnCompleteListener(this, task -> onConfigFetched(task.isSuccessful()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound views and their click listeners.
        unbinder.unbind();
    }

    public String getOfferingId() {
        return offeringId;
    }

    public String getSource() {
        return getIntent().getStringExtra(EXTRA_SOURCE);
    }

    protected FirebaseRemoteConfig getRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }

    protected void onConfigFetched(boolean success) {
        applyRemoteConfig();
    }

    protected void applyRemoteConfig() {
    }

    /** Connects billing once; its product details then feed getSkuDetails. */
    protected void initBilling() {
        // Returns early if already connected, so a second call from a subclass doesn't connect
        // twice.
        if (billing != null)
            return;
        billing = BillingManager.from(this);
        billing.connect(ready -> {
            // The connect answer can arrive after the screen is gone; it is dropped then, so no
            // view is touched.
            if (isDestroyed())
                return;
            if (ready) {
                // Prices are filled in before onBillingReady, so subclasses see them already set.
                updatePrices();
                onBillingReady();
            } else {
                onBillingUnavailable();
            }
        });
    }

    protected void onBillingReady() {
    }

    protected void onBillingError() {
    }

    protected void onBillingUnavailable() {
    }

    protected SkuDetails getSkuDetails(String id) {
        // prepareHtmlText treats a null result as an unknown price.
        return billing.getSkuDetails(id);
    }

    protected void updatePrices() {
        if (mPrice != null)
            mPrice.setText(prepareHtmlText(getString(R.string.go_pro_price)));
        applyRemoteConfig();
    }

    protected String prepareHtmlText(String text) {
        // Always uses the opening offering's price, even after purchase has changed offeringId.
        // Example: "Only {price}/week" with a price of "2.99" becomes "Only 2.99/week"; with no
        // details it becomes "Only /week".
        SkuDetails details = getSkuDetails(baseOfferingId);
        return text.replace("{price}", details != null ? details.getPrice() : "");
    }

    protected boolean shouldShowLifetime() {
        return false;
    }

    protected void purchase(String offeringId) {
        // Stored before the flow starts, so getOfferingId reports the chosen product while the
        // purchase runs.
        this.offeringId = offeringId;
        billing.purchase(this, offeringId, bought -> {
            // A result that arrives after the screen is destroyed is ignored.
            if (isDestroyed())
                return;
            if (bought)
                onPurchased();
            else
                onBillingError();
        });
    }

    protected void onPurchased() {
        // With the default name and source "settings" this logs "purchased_from_go_pro" and
        // "pgp_settings".
        Analytics.logEvent("purchased_from_" + getAnalyticsName());
        Analytics.logEvent("pgp_" + getSource());
        // The close hook runs before finish on both the purchase path and the close path.
        onCloseRequested();
        finish();
    }

    protected void onCloseRequested() {
    }

    /**
     * Package-private so the view binding in this package can call it from the purchase button.
     */
    void onGoProClicked() {
        Analytics.logEvent(getAnalyticsName() + "_clicked_button");
        purchase(baseOfferingId);
    }

    /**
     * Also called from the view binding, for the close button.
     */
    void onCloseClicked() {
        Analytics.logEvent(getAnalyticsName() + "_closed");
        onCloseRequested();
        finish();
    }
}
