/*
 * Builds the app's real navigation stack for fragment tests. A NavHostFragment is attached to a
 * plain AppCompatActivity, the graph's start destination is swapped, an optional navigate runs
 * with arguments, and the main looper is drained so fragments exist before tests look them up.
 */
package mobi.norvavo.speakerboost.presentation

import android.os.Bundle
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import mobi.norvavo.SpeakerBoost.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The app's navigation graph in a NavHostFragment, started at [start], then at [then] above it. */
class NavTestHost(start: Int, then: Int? = null, args: Bundle? = null) {
    val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    val host = NavHostFragment()
    val navController get() = host.navController

    init {
        // Making the host the primary navigation fragment lets system back presses pop its back
        // stack.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host)
            .setPrimaryNavigationFragment(host).commitNow()
        val graph = navController.navInflater.inflate(R.navigation.nav_graph)
        // Set before the graph is assigned, because assigning it navigates to the start
        // destination.
        graph.setStartDestination(start)
        navController.graph = graph
        // The start destination must be created before navigating above it.
        idle()
        if (then != null) navController.navigate(then, args)
        idle()
    }

    /**
     * Runs the main looper five times in a row; callers use it after each navigation or click,
     * before checking the destination.
     */
    fun idle() = repeat(5) { shadowOf(Looper.getMainLooper()).idle() }

    inline fun <reified T : Fragment> fragment(): T =
        host.childFragmentManager.fragments.filterIsInstance<T>().single()
}
