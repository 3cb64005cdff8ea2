/*
 * Checks how the stored onboarding flags read by IntroActivity, NueUpsellActivity and Nue2Activity
 * relate, on a fresh Robolectric application where all three checks start false. Marking the intro
 * seen turns all three checks true. Creating the upsell screen turns only its own check true.
 */
package mobi.norvavo.speakerboost.activities

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SeenFlagsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theIntroCountsForBothOnboardingScreens() {
        assertFalse(IntroActivity.hasSeenIntro(context))
        assertFalse(NueUpsellActivity.shouldShow(context))
        assertFalse(Nue2Activity.shouldShowNue2(context))
        // This one call is the only write in the test, so it alone flips all three reads from
        // false to true.
        IntroActivity.markIntroSeen(context)
        assertTrue(IntroActivity.hasSeenIntro(context))
        assertTrue(NueUpsellActivity.shouldShow(context))
        assertTrue(Nue2Activity.shouldShowNue2(context))
    }

    @Test
    fun openingTheUpsellMarksItSeen() {
        // The activity is only created, with no start or resume, so whatever writes its flag runs
        // during creation.
        Robolectric.buildActivity(NueUpsellActivity::class.java).create()
        assertTrue(NueUpsellActivity.shouldShow(context))
        assertFalse(IntroActivity.hasSeenIntro(context))
        assertFalse(Nue2Activity.shouldShowNue2(context))
    }
}
