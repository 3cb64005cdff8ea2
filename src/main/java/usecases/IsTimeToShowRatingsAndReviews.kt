/*
 * Records the time of the first open once, in its own SharedPreferences file, when an instance is
 * created. Each check then compares the asked timing with the one that is configured.
 */
package usecases

import android.content.Context
import com.belnovik.common.remote_config.model.RatingsReviewsBeginsToShow
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * True when the asked timing is the one the app config names (`ratings_reviews_begins_to_show`,
 * DayAfterFirstOpen when empty); DayAfterFirstOpen also needs a day since the first open.
 */
class IsTimeToShowRatingsAndReviews(
    context: Context,
    private val remoteConfig: FirebaseRemoteConfig,
) : suspend (RatingsReviewsBeginsToShow) -> Boolean {

    private val prefs = context.getSharedPreferences("ratings_reviews", Context.MODE_PRIVATE)

    init {
        // The time is written only when missing, so later instances and later launches keep the
        // original time.
        if (!prefs.contains(KEY_FIRST_OPEN)) {
            prefs.edit().putLong(KEY_FIRST_OPEN, System.currentTimeMillis()).apply()
        }
    }

    override suspend fun invoke(input: RatingsReviewsBeginsToShow): Boolean {
        val value = remoteConfig.getString("ratings_reviews_begins_to_show")
        // An empty or unknown config value falls back to DayAfterFirstOpen.
        val configured = RatingsReviewsBeginsToShow.values().firstOrNull { it.str == value }
            ?: RatingsReviewsBeginsToShow.DayAfterFirstOpen
        if (input != configured) return false
        // Example: with the first open at time T, a DayAfterFirstOpen check at T+23h returns false
        // and one at T+24h returns true. Any other matching timing returns true at once.
        return input != RatingsReviewsBeginsToShow.DayAfterFirstOpen ||
            System.currentTimeMillis() - prefs.getLong(KEY_FIRST_OPEN, 0) >= DAY_MS
    }

    companion object {
        const val KEY_FIRST_OPEN = "first_open"
        private const val DAY_MS = 24 * 60 * 60 * 1000L
    }
}
