/*
 * Counts app opens in a private SharedPreferences file and uses the new count to pick a paywall id
 * from remote config. Each invoke increments the count before deciding, so it must run exactly
 * once per open. The first-start id takes priority over the occasional pattern, which takes
 * priority over the regular id. An empty id skips its rule.
 */
package usecases

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Picks the paywall shown on an app open, from the app config:
 * `paywall_to_show_on_first_start` on the first open, `paywall_to_show_on_occasional_opens` on the
 * opens of `paywall_occasional_opens_pattern` (both forced), otherwise `paywall_to_show`.
 */
class GetPaywallToShow(
    context: Context,
    private val remoteConfig: FirebaseRemoteConfig,
) : suspend (GetPaywallToShow.Command) -> GetPaywallToShow.UiState {

    sealed class Command {
        object LoadDefault : Command()
    }

    /**
     * Regular carries the source "app_open"; forced and empty states carry none, and Empty has an
     * empty product id.
     */
    sealed class UiState(val productId: String, val source: String?) {
        class Regular(productId: String) : UiState(productId, "app_open")
        class Forced(productId: String) : UiState(productId, null)
        object Empty : UiState("", null)
    }

    private val prefs = context.getSharedPreferences("paywall_opens", Context.MODE_PRIVATE)

    override suspend fun invoke(input: Command): UiState {
        // The first call ever sees 1, and the count is saved before the decision is made.
        val opens = prefs.getInt(KEY_OPENS, 0) + 1
        prefs.edit().putInt(KEY_OPENS, opens).apply()
        val firstStart = remoteConfig.getString("paywall_to_show_on_first_start")
        val occasional = remoteConfig.getString("paywall_to_show_on_occasional_opens")
        val regular = remoteConfig.getString("paywall_to_show")
        return when {
            // Example: on open 1 with first-start id "A" the result is Forced("A"). With that id
            // empty, open 1 falls through to the pattern and regular checks.
            opens == 1 && firstStart.isNotEmpty() -> UiState.Forced(firstStart)
            occasional.isNotEmpty() &&
                isPatternOpen(opens, remoteConfig.getString("paywall_occasional_opens_pattern")) ->
                UiState.Forced(occasional)
            regular.isNotEmpty() -> UiState.Regular(regular)
            else -> UiState.Empty
        }
    }

    companion object {
        const val KEY_OPENS = "opens"

        /** "3,7,10,20..": the listed opens, and after a trailing ".." every further step of the last gap. */
        fun isPatternOpen(open: Int, pattern: String): Boolean {
            // Parts that are not numbers are dropped. Example: "3,7,10,20.." gives marks
            // [3,7,10,20] and a step of 10, so opens 3, 7, 10, 20, 30 and 40 match but 25 does
            // not. Without the trailing "..", only 3, 7, 10 and 20 match.
            val marks = pattern.removeSuffix("..").split(',').mapNotNull { it.trim().toIntOrNull() }
            if (open in marks) return true
            // A step needs the last two marks. A single mark with ".." therefore matches only that
            // mark, and a zero or negative gap matches nothing more.
            if (!pattern.endsWith("..") || marks.size < 2) return false
            val step = marks.last() - marks[marks.size - 2]
            return step > 0 && open > marks.last() && (open - marks.last()) % step == 0
        }
    }
}
