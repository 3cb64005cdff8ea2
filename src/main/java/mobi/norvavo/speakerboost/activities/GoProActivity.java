/*
 * Decides when the upgrade screen should be offered and builds the intent that opens it. The
 * screen itself inherits its behaviour from BaseGoProActivity and only supplies a layout and an
 * analytics name. A request counter kept in the private "GoProActivity" preferences file drives
 * the decision.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.utils.SubscriptionStatus;

public class GoProActivity extends BaseGoProActivity {

    private static int getTimesAsked(Context context) {
        return context.getSharedPreferences("GoProActivity", MODE_PRIVATE).getInt("PREFS_KEY_TIMES_ASKED_TO_BE_SEEN", 0);
    }

    public static Intent createIntent(Context context, String offeringId, String source) {
        Intent i = new Intent(context, GoProActivity.class);
        i.putExtra(EXTRA_SOURCE, source);
        i.putExtra(EXTRA_OFFERING_ID, offeringId);
        return i;
    }

    /**
     * Reads the counter before bumping it, so the decision uses the old value: the fourth call
     * sees 3 and returns true. The counter grows even for subscribers. The qualifying counts are
     * 3, 7, 10, 20, 30 and so on; zero never qualifies.
     */
    public static boolean shouldShowGoPro(Context context, boolean increment) {
        int times = getTimesAsked(context);

        if (increment)
            incrementTimesAsked(context);

        if (SubscriptionStatus.isSubscribed()) {
            return false;
        }

        if (SubscriptionStatus.getSubscriptionCount() == 0) {
            return false;
        }

        // shown on the 3rd and 7th time, then on every 10th time
        return (times == 3 || times == 7 || (times > 0 && (times % 10 == 0)));
    }

    private static void incrementTimesAsked(Context context) {
        int timesAsked = getTimesAsked(context) + 1;
        SharedPreferences p = context.getSharedPreferences("GoProActivity", MODE_PRIVATE);
        SharedPreferences.Editor edit = p.edit();
        edit.putInt("PREFS_KEY_TIMES_ASKED_TO_BE_SEEN", timesAsked);
        edit.apply();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_go_pro;
    }

    @Override
    protected String getAnalyticsName() {
        return "go_pro";
    }
}
