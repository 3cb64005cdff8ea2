/*
 * Shows a limited-time downsell after the onboarding offer: one subscription, with its monthly
 * price set against a comparison offering and the percent saved, under a five-minute countdown. As
 * on the onboarding screen, content waits behind a progress bar until both the Remote Config fetch
 * and billing have reported in, and only then does the countdown start. When the countdown runs
 * out, the activity logs the expiry and finishes; if it ran out while paused, this is deferred to
 * onResume. The screen marks itself seen on creation, so shouldShowDownsell returns false from
 * then on.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import butterknife.BindView;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Locale;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.utils.Analytics;
import mobi.norvavo.speakerboost.utils.SubscriptionStatus;

public class Nue2DownsellActivity extends BaseGoProActivity {

    @BindView(R.id.contentElements)
    View mContentElements;

    @BindView(R.id.text)
    TextView mText;

    @BindView(R.id.startTrialText)
    TextView mStartTrialText;

    @BindView(R.id.noCommitmentText)
    TextView mNoCommitmentText;

    @BindView(R.id.offer)
    TextView mOffer;

    @BindView(R.id.savePercent)
    TextView mSavePercent;

    @BindView(R.id.progressBar)
    View mProgressBar;

    @BindView(R.id.timer)
    TextView mTimer;

    private boolean configLoaded;
    private boolean billingLoaded;

    /**
     * Seconds left on the offer, 300 at start; decremented by the timer's ticks and read by
     * updateTimerText.
     */
    private long remainingSeconds = 60L * 5;

    /**
     * resumed tracks whether the activity is in the foreground. expiredWhilePaused records a
     * countdown that finished while it was not, so the expiry is handled on the next resume.
     */
    private boolean resumed;
    private boolean expiredWhilePaused;

    /**
     * Created once in showContent and cancelled in onDestroy.
     */
    private CountDownTimer countdownTimer;

    public static Intent createIntent(Context context, String offeringId, String offeringIdCompareTo, String source) {
        Intent i = new Intent(context, Nue2DownsellActivity.class);
        i.putExtra(EXTRA_SOURCE, source);
        i.putExtra(EXTRA_OFFERING_ID, offeringId);
        i.putExtra("EXTRA_OFFERING_ID_COMPARE_TO", offeringIdCompareTo);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recorded before anything loads, so the offer counts as shown even if the user leaves at
        // once.
        markSeen(this);
        initBilling();
        loadRemoteTexts();
    }

    private static String getRemoteString(Context context, FirebaseRemoteConfig remoteConfig, String key, int defaultResId) {
        String value = remoteConfig.getString(key);
        return TextUtils.isEmpty(value) ? context.getString(defaultResId) : value;
    }

    private static boolean getRemoteBoolean(FirebaseRemoteConfig remoteConfig, String key, boolean defaultValue) {
        String value = remoteConfig.getString(key);
        return !TextUtils.isEmpty(value) ? value.equals("true") : defaultValue;
    }

    private void loadRemoteTexts() {
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();

        String text = getRemoteString(this, remoteConfig, "nue2_downsell_text", R.string.nue2_downsell_text);
        mText.setText(text);

        String startTrialText = getRemoteString(this, remoteConfig, "nue2_downsell_start_trial", R.string.free_trial_button);
        mStartTrialText.setText(startTrialText);

        String noCommitment = getRemoteString(this, remoteConfig, "nue2_downsell_cancel_anytime", R.string.no_commitment_cancel_anytime);
        mNoCommitmentText.setText(noCommitment);
        boolean hideNoCommitment = getRemoteBoolean(remoteConfig, "nue2_downsell_cancel_anytime_hide", false);
        mNoCommitmentText.setVisibility(hideNoCommitment ? View.GONE : View.VISIBLE);
    }

    private static boolean hasSeen(Context context) {
        return context.getSharedPreferences("Nue2DownsellActivity", MODE_PRIVATE).getBoolean("PREFS_KEY_HAS_SEEN", false);
    }

    private static void markSeen(Context context) {
        SharedPreferences p = context.getSharedPreferences("Nue2DownsellActivity", MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putBoolean("PREFS_KEY_HAS_SEEN", true);
        edit.apply();
    }

    /**
     * True until this screen's onCreate has run once.
     */
    public static boolean shouldShowDownsell(Context context) {
        return !hasSeen(context);
    }

    private String getCompareOfferingId() {
        String compareOfferingId = null;
        if (getIntent() != null && getIntent().hasExtra("EXTRA_OFFERING_ID_COMPARE_TO"))
            compareOfferingId = getIntent().getStringExtra("EXTRA_OFFERING_ID_COMPARE_TO");
        return compareOfferingId;
    }

    private void openMain() {
        startActivity(MainActivity.createIntent(this));
    }

    @Override
    protected void onBillingReady() {
        super.updatePrices();
        billingLoaded = true;
        checkReadyToShow();
    }

    @Override
    protected void updatePrices() {
        super.updatePrices();

        // The offering comes from EXTRA_OFFERING_ID, and the comparison comes from the extra set
        // by createIntent, which Nue2Activity fills with its main offering.
        SkuDetails skuDetails = getSkuDetails(getOfferingId());
        SkuDetails skuDetailsCompareTo = getSkuDetails(getCompareOfferingId());

        // Both offerings need SkuDetails; otherwise the savings and offer texts are blanked.
        if (skuDetails != null && skuDetailsCompareTo != null) {
            double priceMicros = skuDetails.getPriceAmountMicros();
            String priceSubscriptionPeriod = skuDetails.getSubscriptionPeriod();

            double pricePerMonth = 0;
            // Normalises the price to micros per month, counting four weeks per month. Any period
            // other than these five leaves the price at 0.
            switch(priceSubscriptionPeriod) {
                case "P1W":
                    pricePerMonth = 4 * priceMicros;
                    break;
                case "P1M":
                    pricePerMonth = priceMicros;
                    break;
                case "P3M":
                    pricePerMonth = priceMicros / 3;
                    break;
                case "P6M":
                    pricePerMonth = priceMicros / 6;
                    break;
                case "P1Y":
                    pricePerMonth = priceMicros / 12;
                    break;
            }

            double priceMicrosCompareTo = skuDetailsCompareTo.getPriceAmountMicros();
            String priceSubscriptionPeriodCompareTo = skuDetailsCompareTo.getSubscriptionPeriod();

            double pricePerMonthCompareTo = 0;
            switch (priceSubscriptionPeriodCompareTo) {
                case "P1W":
                    pricePerMonthCompareTo = 4 * priceMicrosCompareTo;
                    break;
                case "P1M":
                    pricePerMonthCompareTo = priceMicrosCompareTo;
                    break;
                case "P3M":
                    pricePerMonthCompareTo = priceMicrosCompareTo / 3;
                    break;
                case "P6M":
                    pricePerMonthCompareTo = priceMicrosCompareTo / 6;
                    break;
                case "P1Y":
                    pricePerMonthCompareTo = priceMicrosCompareTo / 12;
                    break;
            }

            long saveAmount = 0;
            // A comparison price of 0, from an unlisted period, leaves the saving at 0 instead of
            // dividing by zero. Example: an offer at P1Y for 29,990,000 micros is 2,499,166.67 a
            // month; against P1M at 4,990,000, 100 − 100 × 0.5008 rounds to 50.
            if (pricePerMonthCompareTo > 0)
                saveAmount = Math.round(100 - 100 * pricePerMonth / pricePerMonthCompareTo);

            // The percent is formatted into a string resource and parsed as HTML, so the resource
            // may carry markup.
            mSavePercent.setText(HtmlCompat.fromHtml(getString(R.string.nue2_downsell_save_percent, saveAmount), HtmlCompat.FROM_HTML_MODE_COMPACT));

            String currencyCode = skuDetails.getPriceCurrencyCode();
            // Only USD is turned into a symbol; other currencies keep their ISO code as a prefix,
            // such as EUR2.50.
            if (currencyCode.equalsIgnoreCase("USD"))
                currencyCode = "$";

            // Dividing by 1,000,000 turns micros into currency units with two decimals in the
            // device locale; the example above reads $2.50 against $4.99.
            String offerLabel = getString(R.string.nue2_downsell_offer_per_month,
                    String.format(Locale.getDefault(), "%s%.2f", currencyCode, pricePerMonth / 1000000),
                    String.format(Locale.getDefault(), "%s%.2f", currencyCode, pricePerMonthCompareTo / 1000000));

            mOffer.setText(offerLabel);

        } else {
            mSavePercent.setText("");
            mOffer.setText("");
        }

        // Marks billing as loaded on this path too, so a price update on its own can complete
        // readiness.
        billingLoaded = true;
        checkReadyToShow();
    }

    private void checkReadyToShow() {
        if (!isFinishing() && configLoaded && billingLoaded) {
            // Each call made once both flags are set posts another runnable. showContent creates
            // the timer only once, so repeats just refresh the text and visibility.
            mText.postDelayed(new DownsellContentReadyRunnable(this), 1L);
        }
    }

    @Override
    protected void onConfigFetched(boolean success) {
        super.onConfigFetched(success);
        configLoaded = true;
        if (success)
            loadRemoteTexts();
        checkReadyToShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the ticks so timer callbacks do not touch the views of a destroyed activity.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    protected String getAnalyticsName() {
        return "nue2_ds";
    }

    @Override
    protected void onCloseRequested() {
        openMain();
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
        // When SubscriptionStatus reports a subscription, the deferred expiry is not run and the
        // flag stays set.
        if (!SubscriptionStatus.isSubscribed() && expiredWhilePaused) {
            expiredWhilePaused = false;
            onOfferExpired();
        }
    }

    private void onOfferExpired() {
        Analytics.logEvent(getAnalyticsName() + "_offer_expired");
        Analytics.logEvent(getAnalyticsName() + "_offer_expired_from_" + getSource());
        finish();
    }

    private void showContent() {
        updateTimerText();

        if (countdownTimer == null) {
            // The span is remainingSeconds in milliseconds plus one, 300,001 ms at start, ticking
            // every second.
            countdownTimer = new CountDownTimer(1 + remainingSeconds * 1000, 1000) {
                @Override
                public void onFinish() {
                    updateTimerText();
                    // Expires immediately only in the foreground; otherwise onResume handles it.
                    if (resumed) {
                        onOfferExpired();
                    } else {
                        expiredWhilePaused = true;
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    updateTimerText();
                    // The text is updated before the decrement, so each tick shows the previous
                    // second's value: the first tick still reads 00:05:00.
                    remainingSeconds--;
                }
            };
            countdownTimer.start();
        }

        mProgressBar.setVisibility(View.GONE);
        mContentElements.setVisibility(View.VISIBLE);
    }

    private void updateTimerText() {
        // Splits the seconds into hours, minutes and seconds: 300 gives 00:05:00 and 3,725 gives
        // 01:02:05.
        long hours = remainingSeconds / 3600;
        long minutes = remainingSeconds % 3600 / 60;
        long seconds = remainingSeconds % 60;

        String time = String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);

        mTimer.setText(time);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nue2_downsell;
    }

    public void onContentReady() {
        // The posted callback may run after finish() was called, so it checks first.
        if (isFinishing())
            return;
        showContent();
    }

}
