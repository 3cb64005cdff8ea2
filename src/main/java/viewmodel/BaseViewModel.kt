package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.belnovik.billing.PaywallTracker

/** Base of the app's view models. */
open class BaseViewModel(application: Application, private val tracker: PaywallTracker) :
    AndroidViewModel(application)
