/*
 * Shows the onboarding upgrade offer, with a subscription button handled by BaseGoProActivity and
 * an extra lifetime purchase button. Texts come from Firebase Remote Config with string-resource
 * fallbacks, and prices come from the billing layer. The content stays behind a progress bar until
 * both the config fetch and billing setup have reported back, whether they succeeded or not.
 * Closing leads either to a one-time downsell offer or to MainActivity. Offering ids for the main,
 * lifetime and downsell products arrive as intent extras set by createIntent.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.utils.Analytics;
import mobi.norvavo.speakerboost.utils.SubscriptionStatus;

public class Nue2Activity extends BaseGoProActivity {

    @BindView(R.id.contentElements)
    View mContentElements;

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.subtitle)
    TextView mSubtitle;

    @BindView(R.id.startTrialText)
    TextView mStartTrialText;

    @BindView(R.id.noCommitmentText)
    TextView mNoCommitmentText;

    @BindView(R.id.lifetimeText)
    TextView mLifetimeText;

    @BindView(R.id.lifetimePrice)
    TextView mLifetimePrice;

    @BindView(R.id.progressBar)
    View mProgressBar;

    /**
     * Readiness flags set by the config and billing callbacks; the content is revealed only when
     * both are true.
     */
    private boolean configLoaded;
    private boolean billingLoaded;

    /**
     * True once either the intro or this screen has been seen; the screen itself records that in
     * onCreate.
     */
    public static boolean shouldShowNue2(Context context) {
        return IntroActivity.hasSeenIntro(context) || hasSeen(context);
    }

    private static boolean hasSeen(Context context) {
        return context.getSharedPreferences("Nue2Activity", MODE_PRIVATE).getBoolean("PREFS_KEY_HAS_SEEN", false);
    }

    private static void markSeen(Context context) {
        SharedPreferences p = context.getSharedPreferences("Nue2Activity", MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putBoolean("PREFS_KEY_HAS_SEEN", true);
        edit.apply();
    }

    private void openDownsell(String downsellOfferingId) {
        startActivity(Nue2DownsellActivity.createIntent(this, downsellOfferingId, getOfferingId(), getSource()));
    }

    private String getDownsellOfferingId() {
        String downsellOfferingId = null;
        if (getIntent() != null && getIntent().hasExtra("EXTRA_DOWNSELL_OFFERING_ID"))
            downsellOfferingId = getIntent().getStringExtra("EXTRA_DOWNSELL_OFFERING_ID");
        return downsellOfferingId;
    }

    private String getLifetimeOfferingId() {
        String lifetimeOfferingId = null;
        if (getIntent() != null && getIntent().hasExtra("EXTRA_LIFETIME_OFFERING_ID"))
            lifetimeOfferingId = getIntent().getStringExtra("EXTRA_LIFETIME_OFFERING_ID");
        return lifetimeOfferingId;
    }

    private void openMain() {
        startActivity(MainActivity.createIntent(this));
    }

    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mContentElements.setVisibility(View.VISIBLE);
    }

    private void checkReadyToShow() {
        if (!isFinishing() && configLoaded && billingLoaded) {
            // Can run several times once both flags are set. Each call posts another
            // ContentReadyRunnable, and showing the content again just re-applies the same
            // visibility.
            mTitle.postDelayed(new ContentReadyRunnable(this), 1L);
        }
    }

    @Override
    protected void onConfigFetched(boolean success) {
        super.onConfigFetched(success);
        configLoaded = true;
        // On a failed fetch, the texts set in onCreate from whatever values the config already
        // held, or from resource defaults, stay on screen.
        if (success)
            loadRemoteTexts();
        checkReadyToShow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nue2;
    }

    @Override
    protected void onBillingReady() {
        // Calls the base price update directly, so this call does not run the override below and
        // the lifetime price is not set on this path.
        super.updatePrices();
        billingLoaded = true;
        checkReadyToShow();
    }

    @Override
    protected void updatePrices() {
        super.updatePrices();

        SkuDetails lifetimeSkuDetails = getSkuDetails(getLifetimeOfferingId());

        if (lifetimeSkuDetails != null) {
            mLifetimePrice.setText(lifetimeSkuDetails.getPrice());
        } else {
            // Blanked when no SkuDetails are found for the lifetime offering id.
            mLifetimePrice.setText("");
        }
    }

    @Override
    protected void onBillingError() {
        // A billing error still counts as loaded, so the screen leaves the progress bar; prices
        // simply stay unset. onBillingUnavailable does the same.
        billingLoaded = true;
        checkReadyToShow();
    }

    @Override
    protected void onBillingUnavailable() {
        billingLoaded = true;
        checkReadyToShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markSeen(this);

        initBilling();
        // Fills the texts right away from the current config, so the views are populated before
        // the fetch completes.
        loadRemoteTexts();
    }

    private static String getRemoteString(Context context, FirebaseRemoteConfig remoteConfig, String key, int defaultResId) {
        String value = remoteConfig.getString(key);
        // An empty remote value, which Remote Config returns for a key it has no value for, falls
        // back to the string resource.
        return TextUtils.isEmpty(value) ? context.getString(defaultResId) : value;
    }

    private static boolean getRemoteBoolean(FirebaseRemoteConfig remoteConfig, String key, boolean defaultValue) {
        String value = remoteConfig.getString(key);
        // Only the exact string "true" yields true; any other non-empty value, such as "TRUE" or
        // "1", yields false, and an empty value returns the default.
        return !TextUtils.isEmpty(value) ? value.equals("true") : defaultValue;
    }

    private void loadRemoteTexts() {
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();

        String title = getRemoteString(this, remoteConfig, "nue2_title", R.string.nue2_title);
        mTitle.setText(title);

        String subtitle = getRemoteString(this, remoteConfig, "nue2_subtitle", R.string.nue2_subtitle);
        mSubtitle.setText(subtitle);

        String startTrialText = getRemoteString(this, remoteConfig, "nue2_start_trial", R.string.nue2_button_start_trial);
        mStartTrialText.setText(startTrialText);

        String noCommitment = getRemoteString(this, remoteConfig, "nue2_cancel_anytime", R.string.no_commitment_cancel_anytime);
        mNoCommitmentText.setText(noCommitment);
        boolean hideNoCommitment = getRemoteBoolean(remoteConfig, "nue2_cancel_anytime_hide", false);
        mNoCommitmentText.setVisibility(hideNoCommitment ? View.GONE : View.VISIBLE);

        String lifetimeText = getRemoteString(this, remoteConfig, "nue2_lifetime", R.string.nue2_button_lifetime);
        mLifetimeText.setText(lifetimeText);
    }

    @Override
    protected boolean shouldShowLifetime() {
        return true;
    }

    @Override
    protected String getAnalyticsName() {
        return "nue2";
    }

    @Override
    protected void onCloseRequested() {
        String downsellOfferingId = getDownsellOfferingId();
        // The downsell opens only for a non-subscriber, with a non-empty downsell id, and only if
        // it was never shown before. Its comparison price is this screen's main offering.
        if (!SubscriptionStatus.isSubscribed() && !TextUtils.isEmpty(downsellOfferingId) && Nue2DownsellActivity.shouldShowDownsell(this))
            openDownsell(downsellOfferingId);
        else
            openMain();
    }

    @Override
    protected void onPurchased() {
        // A purchase of the main offering goes to the base handling. Any other product is only
        // logged as a lifetime purchase, tagged with this screen's analytics name and with the
        // source.
        if (baseOfferingId.equals(getOfferingId())) {
            super.onPurchased();
        } else {
            Analytics.logEvent("purchased_lifetime");
            Analytics.logEvent("purchased_lifetime_from_" + getAnalyticsName());
            Analytics.logEvent("plt_gp_" + getSource());
        }
    }

    public static Intent createIntent(Context context, String offeringId, String lifetimeOfferingId, String downsellOfferingId, String source) {
        Intent i = new Intent(context, Nue2Activity.class);
        i.putExtra(EXTRA_SOURCE, source);
        i.putExtra(EXTRA_OFFERING_ID, offeringId);
        i.putExtra("EXTRA_LIFETIME_OFFERING_ID", lifetimeOfferingId);
        // A null downsell id is stored as an extra whose value is null; getDownsellOfferingId
        // returns it, and onCloseRequested treats it as no downsell.
        i.putExtra("EXTRA_DOWNSELL_OFFERING_ID", downsellOfferingId);
        return i;
    }

    public void onContentReady() {
        // Runs later than it was posted, so the activity may be finishing by then.
        if (isFinishing())
            return;
        showContent();
    }

    @OnClick(R.id.lifetimeButton)
    void onLifetimeClicked() {
        Analytics.logEvent(getAnalyticsName() + "_clicked_lifetime_button");
        Analytics.logEvent(getAnalyticsName() + "_clicked_lifetime_button_from_" + getSource());
        // Buys the lifetime product through the base purchase flow; onPurchased then tells it
        // apart from the main offering.
        purchase(getLifetimeOfferingId());
    }
}
