/*
 * A three-page onboarding paywall that stays hidden behind a progress bar until remote config and
 * pricing have both arrived. After that it sends the user to the main screen once a subscription
 * is active. onCreate records that the screen was seen, starts billing, styles the views from the
 * remote config already held and then fetches it again. The configLoaded and contentReady flags
 * gate the reveal. navigatedToMain makes onSubscriptionActive and onResume share a single
 * navigation, and closeOnStop decides whether leaving the screen finishes it and sends a tag.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.onesignal.OneSignal;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.fragments.NuePageFragment;
import mobi.norvavo.speakerboost.fragments.NuePageListener;
import mobi.norvavo.speakerboost.utils.Analytics;
import mobi.norvavo.speakerboost.utils.SubscriptionStatus;

public class NueUpsellActivity extends BasePaywallActivity implements NuePageListener {

    public static Intent createIntent(Context context) {
        return new Intent(context, NueUpsellActivity.class);
    }

    /**
     * True when either the intro or this screen has been recorded as seen. It is false only on a
     * device where neither flag has been written.
     */
    public static boolean shouldShow(Context context) {
        return IntroActivity.hasSeenIntro(context) || hasSeenNue(context);
    }

    private static boolean hasSeenNue(Context context) {
        // The preferences file is named after this class. The flag reads false until markSeen has
        // run once.
        SharedPreferences prefs = context.getSharedPreferences(NueUpsellActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        return prefs.getBoolean(PREFS_KEY_HAS_SEEN, false);
    }

    private static void markSeen(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NueUpsellActivity.class.getSimpleName(), Context.MODE_PRIVATE).edit();
        editor.putBoolean(PREFS_KEY_HAS_SEEN, true);
        // apply writes in the background, so the flag is visible in memory at once but reaches
        // disk later.
        editor.apply();
    }

    /**
     * This key is shared by hasSeenNue and markSeen and must stay the same in both.
     */
    private static final String PREFS_KEY_HAS_SEEN = "PREFS_KEY_HAS_SEEN";

    @BindView(R.id.content) View mContent;
    @BindView(R.id.contentElements) View mContentElements;
    @BindView(R.id.pager) ViewPager mPager;
    @BindView(R.id.pagerIndicator) WormDotsIndicator mPagerIndicator;
    @BindView(R.id.startTrialButton) Button mStartTrialButton;
    @BindView(R.id.bottomText) TextView mBottomText;
    @BindView(R.id.progressBar) View mProgressBar;

    private SlidePagerAdapter pagerAdapter;
    /**
     * Set when the config fetch completes, whether or not it succeeded.
     */
    private boolean configLoaded;
    /**
     * Set by any of the three pricing callbacks.
     */
    private boolean contentReady;
    /**
     * Guards goToMain so only the first of onSubscriptionActive or onResume navigates and logs.
     */
    private boolean navigatedToMain;
    /**
     * Trial events are logged only if the subscription follows a tap on the start trial button on
     * this screen.
     */
    private boolean trialRequested;
    /**
     * Starts at "1" because page 0 is showing before any onPageSelected call.
     */
    private String currentPageKey = "1";
    /**
     * Stays true until the user leaves through a deliberate path, which sets it false before
     * goToMain.
     */
    private boolean closeOnStop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen is marked seen as soon as it opens, so shouldShow returns true afterwards
        // even if the user leaves at once.
        markSeen(this);
        Analytics.logEvent("nue_opened");
        getSupportActionBar().hide();
        initBilling();
        // This first pass styles the views and builds the pager from whatever config is already
        // held, so the pages exist before the fetch completes.
        applyRemoteStyles();
        fetchRemoteConfig();
    }

    private void goToMain() {
        startActivity(MainActivity.createIntent(NueUpsellActivity.this));
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nue;
    }

    @Override
    protected boolean allowsSkip() {
        return true;
    }

    private void setupPager() {
        final FirebaseRemoteConfig config = getRemoteConfig();

        // A new adapter is built on each call, so the pages pick up the config values current at
        // that moment.
        pagerAdapter = new SlidePagerAdapter(this, getSupportFragmentManager(), config);

        // A repeated setup replaces the listeners of the previous one.
        mPager.clearOnPageChangeListeners();
        mPager.setAdapter(pagerAdapter);
        mPagerIndicator.setViewPager(mPager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Maps a zero-based position to the one-based key used in event names, e.g.
                // position 2 logs "nue_saw_screen_3".
                switch (position) {
                    case 0: currentPageKey = "1"; break;
                    case 1: currentPageKey = "2"; break;
                    case 2: currentPageKey = "3"; break;
                    default: currentPageKey = "UNKNOWN"; break;
                }
                Analytics.logEvent("nue_saw_screen_" + currentPageKey);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Falls back to R.color.dots_stroke when the remote value is empty or cannot be parsed.
        int strokeColor = getRemoteColor(this, config, "nue_page_indicator_dots_stroke", R.color.dots_stroke);

        mPagerIndicator.setStrokeDotsIndicatorColor(strokeColor);
    }

    @Override
    protected void onConfigLoaded(boolean success) {
        // Marked loaded even on failure, so a failed fetch cannot keep the content hidden.
        configLoaded = true;
        if (success) {
            // Restyling on success also rebuilds the pager with the new page texts and images.
            applyRemoteStyles();
        }
        revealIfReady();
    }

    @Override
    protected void onPricingReady() {
        // Any pricing callback counts as ready. When one arrives after the config has loaded it
        // posts a reveal, and later callbacks post another.
        contentReady = true;
        revealIfReady();
    }

    @Override
    protected void onPricingLoaded() {
        contentReady = true;
        revealIfReady();
    }

    @Override
    protected void onPricingRefreshed() {
        contentReady = true;
        revealIfReady();
    }

    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mContentElements.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSubscriptionActive() {
        // Returns early if navigation already happened, or if SubscriptionStatus does not yet
        // report a subscription.
        if (navigatedToMain || !SubscriptionStatus.isSubscribed()) {
            return;
        }
        navigatedToMain = true;
        if (trialRequested) {
            Analytics.logEvent("started_free_trial");
            Analytics.logEvent("started_free_trial_from_nue");
            Analytics.logEvent("started_free_trial_from_nue_page_" + currentPageKey);
        }
        // Without this, the onStop that follows leaving for the main screen would send the close
        // tag.
        closeOnStop = false;
        goToMain();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Same handling as onSubscriptionActive, for a subscription that became active while the
        // screen was in the background. The shared flag means only one of the two paths navigates.
        if (SubscriptionStatus.isSubscribed() && !navigatedToMain) {
            navigatedToMain = true;
            if (trialRequested) {
                Analytics.logEvent("started_free_trial");
                Analytics.logEvent("started_free_trial_from_nue");
                Analytics.logEvent("started_free_trial_from_nue_page_" + currentPageKey);
            }
            closeOnStop = false;
            goToMain();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen without finishing the flow closes it and records a tag.
        if (!isChangingConfigurations() && closeOnStop) {
            // isChangingConfigurations stops a rotation from counting as leaving. Resetting the
            // flag keeps a later onStop from sending the tag again.
            closeOnStop = false;
            OneSignal.sendTag("ClosedWithoutLeavingNue", "true");
            finish();
        }
    }



    @Override
    public void onBackPressed() {
        // Back only steps to the previous page; the first page ignores it.
        if (mPager.getCurrentItem() > 0) {
            // super.onBackPressed is never called, so back never finishes this activity.
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    @OnClick(R.id.startTrialButton)
    void onClickStartTrialButton() {
        // Set before the purchase starts so the subscription callback can credit the trial to this
        // page, e.g. a tap on position 1 later logs "started_free_trial_from_nue_page_2".
        trialRequested = true;
        Analytics.logEvent("nue_clicked_start_trial_button");
        Analytics.logEvent("nue_clicked_start_trial_button_from_page_" + currentPageKey);
        startPurchase();
    }

    /**
     * Builds the three onboarding pages from remote config. Each page uses a remote image URL when
     * it is non-empty and otherwise a bundled drawable.
     */
    static class SlidePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private Context context;
        private FirebaseRemoteConfig remoteConfig;

        SlidePagerAdapter(Context context, FragmentManager fm, FirebaseRemoteConfig remoteConfig) {
            super(fm);
            this.context = context;
            this.remoteConfig = remoteConfig;
        }

        @Override
        public Fragment getItem(int position) {
            // The colors are read again on every getItem call and are the same for all three
            // pages.
            final int titleColor = NueUpsellActivity.getRemoteColor(context, remoteConfig, "nue_title_color", R.color.nue_title);
            final int subtitleColor = NueUpsellActivity.getRemoteColor(context, remoteConfig, "nue_subtitle_color", R.color.nue_sub_title);
            final int closeButtonColor = NueUpsellActivity.getRemoteColor(context, remoteConfig, "nue_close_button_color", R.color.light_gray);

            switch (position) {
                case 0: {
                    String urlP1 = remoteConfig.getString("nue_image_url_p1");
                    String titleP1 = NueUpsellActivity.getRemoteString(context, remoteConfig, "nue_title_p1", R.string.nue_slide_1_title);
                    String subtitleP1 = NueUpsellActivity.getRemoteString(context, remoteConfig, "nue_subtitle_p1", R.string.nue_slide_1_text);

                    if (!TextUtils.isEmpty(urlP1)) {
                        return NuePageFragment.newInstanceWithUrl(titleP1, subtitleP1, urlP1, titleColor, subtitleColor, false, closeButtonColor);
                    }
                    else {
                        return NuePageFragment.newInstanceWithResId(titleP1, subtitleP1, R.drawable.nue_slide_1, titleColor, subtitleColor, false, closeButtonColor);
                    }
                }
                case 1: {
                    String urlP2 = remoteConfig.getString("nue_image_url_p2");
                    String titleP2 = NueUpsellActivity.getRemoteString(context, remoteConfig, "nue_title_p2", R.string.nue_slide_2_title);
                    String subtitleP2 = NueUpsellActivity.getRemoteString(context, remoteConfig, "nue_subtitle_p2", R.string.nue_slide_2_text);

                    if (!TextUtils.isEmpty(urlP2)) {
                        return NuePageFragment.newInstanceWithUrl(titleP2, subtitleP2, urlP2, titleColor, subtitleColor, false, closeButtonColor);
                    }
                    else {
                        return NuePageFragment.newInstanceWithResId(titleP2, subtitleP2, R.drawable.nue_slide_2, titleColor, subtitleColor, false, closeButtonColor);
                    }
                }
                case 2: {
                    String urlP3 = remoteConfig.getString("nue_image_url_p3");
                    String titleP3 = NueUpsellActivity.getRemoteString(context, remoteConfig, "nue_title_p3", R.string.nue_slide_3_title);
                    String subtitleP3 = NueUpsellActivity.getRemoteString(context, remoteConfig, "nue_subtitle_p3", R.string.nue_slide_3_text);

                    if (!TextUtils.isEmpty(urlP3)) {
                        // Only the third page passes true for this argument, on both the URL and
                        // drawable branches.
                        return NuePageFragment.newInstanceWithUrl(titleP3, subtitleP3, urlP3, titleColor, subtitleColor, true, closeButtonColor);
                    }
                    else {
                        return NuePageFragment.newInstanceWithResId(titleP3, subtitleP3, R.drawable.nue_slide_3, titleColor, subtitleColor, true, closeButtonColor);
                    }
                }
                default:
                    // getCount returns 3, so the pager only asks for positions 0 to 2.
                    throw new IllegalStateException(String.format("There is no page %d for Splash.", position));
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    public void showContentIfAlive() {
        // A reveal that runs after the activity has started finishing leaves the views untouched.
        if (isFinishing()) {
            return;
        }
        showContent();
    }

    private void revealIfReady() {
        if (!isFinishing() && configLoaded && contentReady) {
            // Posting with a 1 ms delay runs the reveal on the UI thread after the current
            // callback returns. Both flags must be set before anything is posted.
            mBottomText.postDelayed(new RevealContentRunnable(this), 1);
        }
    }

    private static String getRemoteString(Context context, FirebaseRemoteConfig remoteConfig, String key, int defaultId) {
        String ret = remoteConfig.getString(key);
        // An empty remote value falls back to the string resource.
        if (TextUtils.isEmpty(ret)) {
            return context.getString(defaultId);
        }
        return ret;
    }

    /**
     * Parses the remote value with Color.parseColor, e.g. "#336699". A value it rejects, such as
     * "#12", throws, the exception is swallowed, and the color resource is returned instead.
     */
    private static int getRemoteColor(Context context, FirebaseRemoteConfig remoteConfig, String key, int defaultId) {
        String colorStr = remoteConfig.getString(key);
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                return Color.parseColor(colorStr);
            }
            catch (Exception ignored) { }
        }
        return ContextCompat.getColor(context, defaultId);
    }

    private void applyRemoteStyles() {
        FirebaseRemoteConfig remoteConfig = getRemoteConfig();
        // setStatusBarColor exists only from Lollipop on, so older devices keep the theme's status
        // bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusColor = getRemoteColor(this, remoteConfig, "nue_status_bar_color", R.color.light_status_bar);
            getWindow().setStatusBarColor(statusColor);
        }

        int bgColor = getRemoteColor(this, remoteConfig, "nue_background_color", R.color.light_bg);
        mContent.setBackgroundColor(bgColor);

        String buttonText = getRemoteString(this, remoteConfig, "nue_button_text", R.string.free_trial_button);
        mStartTrialButton.setText(buttonText);

        int buttonColor = getRemoteColor(this, remoteConfig, "nue_button_color", R.color.feature_blue);
        // The button background is tinted in place, and the same color is reused for the indicator
        // dots below.
        DrawableCompat.setTint(mStartTrialButton.getBackground(), buttonColor);

        int textColor = getRemoteColor(this, remoteConfig, "nue_button_text_color", R.color.button_text);
        mStartTrialButton.setTextColor(textColor);

        mPagerIndicator.setDotIndicatorColor(buttonColor);

        int bottomTextColor = getRemoteColor(this, remoteConfig, "nue_bottom_text_color", R.color.secondary_text);
        mBottomText.setTextColor(bottomTextColor);

        // The pager is rebuilt at the end so it always reflects the config these styles were read
        // from.
        setupPager();
    }

    @Override
    public void onCloseClicked() {
        Analytics.logEvent("nue_clicked_close_button");
        // Cleared so the onStop that follows does not send the close tag.
        closeOnStop = false;
        goToMain();

    }
}
