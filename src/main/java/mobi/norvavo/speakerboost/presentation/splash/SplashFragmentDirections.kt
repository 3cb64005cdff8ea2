/*
 * Supplies the navigation out of the splash screen. It is one action with no arguments, reachable
 * only through the companion.
 */
package mobi.norvavo.speakerboost.presentation.splash

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import mobi.norvavo.SpeakerBoost.R

class SplashFragmentDirections private constructor() {
    companion object {
        fun actionSplashToOnboarding(): NavDirections = ActionOnlyNavDirections(R.id.action_splash_to_onboarding)
    }
}
