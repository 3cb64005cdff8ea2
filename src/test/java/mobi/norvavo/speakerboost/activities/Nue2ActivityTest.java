/*
 * Starts Nue2Activity from its createIntent with remote-config overrides and follows its close
 * button, using the start, idle and remoteConfig helpers of PaywallScreensTest. The first close
 * opens Nue2DownsellActivity. After that downsell has run, a second Nue2Activity built from the
 * same intent closes straight to MainActivity, so the downsell is offered only once.
 */
package mobi.norvavo.speakerboost.activities;

import static mobi.norvavo.speakerboost.activities.PaywallScreensTest.idle;
import static mobi.norvavo.speakerboost.activities.PaywallScreensTest.remoteConfig;
import static mobi.norvavo.speakerboost.activities.PaywallScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import mobi.norvavo.SpeakerBoost.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Nue2Activity started with the intent its createIntent builds. */
@RunWith(RobolectricTestRunner.class)
public class Nue2ActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nue2ShowsLifetimePriceAndItsCloseOpensTheDownsellOnceThenMain() {
        // Setting "nue2_cancel_anytime_hide" to "true" hides the no-commitment text, and the title
        // comes from config instead of from resources.
        remoteConfig("nue2_title", "Remote Nue2 title", "nue2_cancel_anytime_hide", "true");
        Intent intent = Nue2Activity.createIntent(context, "premium_weekly", "premium_lifetime", "premium_yearly", "test");
        Nue2Activity nue2 = start(Nue2Activity.class, intent);
        assertEquals(View.VISIBLE, nue2.mContentElements.getVisibility());
        assertEquals("Remote Nue2 title", nue2.mTitle.getText().toString());
        assertEquals(View.GONE, nue2.mNoCommitmentText.getVisibility());
        // The lifetime product's price is shown as $49.99.
        assertEquals("$49.99", nue2.mLifetimePrice.getText().toString());

        nue2.findViewById(R.id.closeButton).performClick();
        Intent downsell = shadowOf(nue2).getNextStartedActivity();
        assertEquals(Nue2DownsellActivity.class.getName(), downsell.getComponent().getClassName());
        // The downsell compares against the first offering passed to createIntent.
        assertEquals("premium_weekly", downsell.getStringExtra("EXTRA_OFFERING_ID_COMPARE_TO"));
        // The downsell runs before the second Nue2Activity is launched from the same intent.
        start(Nue2DownsellActivity.class, downsell);

        idle(10);
        Nue2Activity again = start(Nue2Activity.class, intent);
        again.findViewById(R.id.closeButton).performClick();
        idle(10);
        // This time closing leads to MainActivity rather than to a second downsell.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
