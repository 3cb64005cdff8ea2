/*
 * Writes events to the Android log at info level and exceptions at warning level; subclasses can
 * override both methods to send them elsewhere.
 */
package com.belnovik.billing

import android.util.Log

/** The app's event tracker: each event goes to the Android log (tag PaywallTracker). */
open class PaywallTracker {

    open fun track(event: String) {
        Log.i(TAG, event)
    }

    open fun trackException(e: Exception) {
        Log.w(TAG, "exception", e)
    }

    companion object {
        const val TAG = "PaywallTracker"
    }
}
