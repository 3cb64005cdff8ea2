/*
 * Guards navigation by looking up the action id on the current destination. A null destination or
 * an unknown action does nothing.
 */
package mobi.norvavo.speakerboost.utils

import androidx.navigation.NavController
import androidx.navigation.NavDirections

/** Navigates only when the current destination knows the action (e.g. not twice on a double tap). */
fun NavController.navigateSafe(directions: NavDirections) {
    if (currentDestination?.getAction(directions.actionId) != null) navigate(directions)
}
