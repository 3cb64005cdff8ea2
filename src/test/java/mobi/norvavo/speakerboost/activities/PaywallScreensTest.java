/*
 * Checks GoProActivity's purchase and its show-frequency rule, GoPro3Activity's remote-config
 * styling with its resource fallbacks, and Nue2DownsellActivity's savings text and five-minute
 * countdown. The static helpers start(), idle() and remoteConfig() are shared with
 * Nue2ActivityTest. start() launches an activity to resumed and then runs 10 ms of looper time.
 * The assertions expect premium_yearly at $29.99 and premium_weekly at $2.99.
 */
package mobi.norvavo.speakerboost.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.belnovik.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.utils.SubscriptionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Java paywall screens on BaseGoProActivity, started with the intents their createIntent builds. */
@RunWith(RobolectricTestRunner.class)
public class PaywallScreensTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by the given time and runs tasks as they fall due, so
     * timers are driven without real waiting.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(10);
        return activity;
    }

    static void remoteConfig(String... keyValues) {
        Map<String, Object> values = new HashMap<>();
        // Arguments alternate key and value; an odd count makes the last key read past the end and
        // throw.
        for (int i = 0; i < keyValues.length; i += 2) values.put(keyValues[i], keyValues[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    @Test
    public void goProShowsPriceAndPurchaseStaysUnpaidUnlessBought() {
        GoProActivity activity = start(GoProActivity.class, GoProActivity.createIntent(context, "premium_yearly", "test"));
        assertEquals("Then $29.99. Cancel anytime.", ((TextView) activity.findViewById(R.id.price)).getText().toString());

        activity.findViewById(R.id.goProButton).performClick();
        idle(10);
        // Clicking while the product is unpaid leaves the user unsubscribed and the screen open.
        assertFalse(SubscriptionStatus.isSubscribed());
        assertFalse(activity.isFinishing());

        BillingClient.markBoughtForTest("premium_yearly");
        activity.findViewById(R.id.goProButton).performClick();
        idle(10);
        assertTrue(SubscriptionStatus.isSubscribed());
        assertTrue(activity.isFinishing());

        // An intent without an offering id never finishes on click, even though the product was
        // marked bought above.
        activity = start(GoProActivity.class, new Intent(context, GoProActivity.class));
        activity.findViewById(R.id.goProButton).performClick();
        idle(10);
        assertFalse("no offering: not bought", activity.isFinishing());
    }

    @Test
    public void shouldShowGoProOnStoredCounts3And7ThenEvery10th() {
        // A stored count of 3 does not show the screen while BillingManager has not connected and
        // no subscription is offered.
        context.getSharedPreferences("GoProActivity", 0).edit().putInt("PREFS_KEY_TIMES_ASKED_TO_BE_SEEN", 3).commit();
        assertFalse("no subscriptions offered yet", GoProActivity.shouldShowGoPro(context, false));
        context.getSharedPreferences("GoProActivity", 0).edit().clear().commit();
        BillingManager.from(context).connect(ok -> { });
        idle(10);
        List<Integer> shownAt = new ArrayList<>();
        // The loop index stands for the stored count, which assumes each call advances that count
        // by one from the cleared preferences. The screen is expected at 3 and 7, then at every
        // multiple of 10.
        for (int count = 0; count <= 30; count++)
            if (GoProActivity.shouldShowGoPro(context, true)) shownAt.add(count);
        assertEquals(List.of(3, 7, 10, 20, 30), shownAt);

        BillingClient.markBoughtForTest("premium_weekly");
        // Refreshing picks up the new purchase, after which the screen is never shown.
        BillingManager.from(context).refreshPurchases(ok -> { });
        idle(10);
        for (int count = 31; count <= 40; count++)
            assertFalse(GoProActivity.shouldShowGoPro(context, true));
    }

    @Test
    public void goPro3AppliesRemoteConfigAndFallsBackToResources() {
        remoteConfig("go_pro3_title_text", "Remote <b>title</b>", "go_pro3_title_text_color", "#FF0000",
                "go_pro3_subtitle_text_color", "red-ish", "go_pro3_button_subtitle_text", "Only {price} a week");
        Intent intent = new Intent(context, GoPro3Activity.class).putExtra("EXTRA_OFFERING_ID", "premium_weekly");
        GoPro3Activity activity = start(GoPro3Activity.class, intent);

        // The HTML in the config title is rendered, so the text drops the tags.
        assertEquals("Remote title", activity.mTitle.getText().toString());
        assertEquals(Color.RED, activity.mTitle.getCurrentTextColor());
        assertEquals("Only $2.99 a week", ((TextView) activity.mGoProButton.findViewById(R.id.subtitle)).getText().toString());
        assertEquals(context.getString(R.string.go_pro3_subtitle), activity.mSubtitle.getText().toString());
        assertEquals(context.getColor(R.color.go_pro3_subtitle), activity.mSubtitle.getCurrentTextColor());
        assertEquals("Then $2.99. Cancel anytime.", activity.mBelowButtonText.getText().toString());
    }

    @Test
    public void downsellComparesPerMonthPricesAndEndsAfterFiveMinutes() {
        Nue2DownsellActivity activity = start(Nue2DownsellActivity.class,
                Nue2DownsellActivity.createIntent(context, "premium_yearly", "premium_weekly", "test"));
        assertEquals(View.VISIBLE, activity.mContentElements.getVisibility());
        // 79% follows from per-month prices. The yearly $29.99 / 12 ≈ $2.50 is set against the
        // weekly $2.99 × 4 = $11.96, and 1 − 2.50 / 11.96 ≈ 0.79.
        assertEquals("Save 79%", activity.mSavePercent.getText().toString());
        assertEquals("$2.50 per month instead of $11.96", activity.mOffer.getText().toString());
        // The countdown starts at five minutes.
        assertEquals("00:05:00", activity.mTimer.getText().toString());

        // Four minutes of looper time leave one minute, and the screen stays open until the
        // countdown reaches zero.
        idle(Duration.ofMinutes(4).toMillis());
        assertEquals("00:01:00", activity.mTimer.getText().toString());
        assertFalse(activity.isFinishing());
        idle(Duration.ofMinutes(1).toMillis());
        assertEquals("00:00:00", activity.mTimer.getText().toString());
        // Reaching 00:00:00 finishes the downsell.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downsellSavePercentFollowsEachPeriod() {
        assertEquals("Save 50%", savePercent("premium_monthly", "premium_weekly"));
        assertEquals("Save 58%", savePercent("premium_yearly", "premium_monthly"));
    }

    /**
     * Starts a new downsell for each pair and reads only the percentage text.
     */
    private String savePercent(String offering, String compareTo) {
        return start(Nue2DownsellActivity.class, Nue2DownsellActivity.createIntent(context, offering, compareTo, "test"))
                .mSavePercent.getText().toString();
    }
}
