/*
 * Holds the logic shared by paywall view models, plus a small runner for repeatable loads.
 * refresh() reads the product and caches its price and sku, which formatText, purchase and
 * readiness depend on; until a refresh completes, the price is empty and the sku is null. Each
 * screen action logs an event named from screenPrefix and works through BillingManager. Intro and
 * close requests go out as one-shot Command values on LiveData. Runner keeps the latest loader
 * result in a state flow and also pushes each result to a callback.
 */
package base

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.belnovik.billing.BillingManager
import com.belnovik.billing.PaywallTracker
import command.Command
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import repository.PreferencesRepository
import usecase.GetProduct
import viewmodel.BaseViewModel

/**
 * Base of the paywall screens' view models: the product whose price fills the texts, readiness,
 * link clicks, the intro, its purchase and restore, and closing. [screenPrefix] starts every tracked event.
 */
abstract class BasePaywallViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    private val tracker: PaywallTracker,
    private val getProduct: GetProduct,
    private val preferences: PreferencesRepository,
    private val screenPrefix: String,
) : BaseViewModel(application, tracker) {

    /**
     * Stays false until the first refresh() completes; nothing sets it back to false.
     */
    private val ready = MutableStateFlow(false)
    /**
     * Empty until refresh() has run, so formatText removes the placeholder: "Only {price}" becomes
     * "Only ".
     */
    private var price = ""
    /**
     * Null before refresh() or when no product was found. A null sku has no entry in billing's
     * details, so purchase answers false and the screen stays open.
     */
    private var sku: String? = null

    /** Each command asks the screen to play its intro. */
    val introEvents: LiveData<Command<Unit>> = MutableLiveData()

    /** Each command asks the screen to leave. */
    val closeEvents: LiveData<Command<Unit>> = MutableLiveData()

    /** True once the product has been read, so texts can show its price. */
    fun readyFlow(): Flow<Boolean> = ready

    /** Reads the product again; readiness follows. */
    fun refresh() {
        viewModelScope.launch {
            val product = getProduct()
            // A missing product leaves the price empty instead of failing, and readiness still
            // turns true.
            price = product?.price.orEmpty()
            sku = product?.sku
            ready.value = true
        }
    }

    fun playIntro() {
        tracker.track("${screenPrefix}_intro")
        (introEvents as MutableLiveData).value = Command(Unit)
    }

    /** Puts the product's price in place of `{price}`. */
    fun formatText(text: String): String = text.replace("{price}", price)

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start the
     * viewer from it.
     */
    fun onLinkClicked(url: String) {
        tracker.track("${screenPrefix}_link_clicked")
        getApplication<Application>().startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Buys the screen's product; once it is bought the screen closes, otherwise it stays open. */
    fun purchase(activity: Activity) {
        tracker.track("${screenPrefix}_purchase_clicked")
        BillingManager.from(activity).purchase(activity, sku) { bought -> if (bought) close() }
    }

    /** Reloads the purchases; a user who then is premium leaves the screen. */
    fun restore() {
        tracker.track("${screenPrefix}_restore_clicked")
        // The premium state comes from the preferences repository, not from the refresh's ok flag.
        // A failed reload therefore still closes the screen if the stored state says premium.
        BillingManager.from(getApplication()).refreshPurchases {
            if (preferences.isPremium()) close()
        }
    }

    fun close() {
        tracker.track("${screenPrefix}_closed")
        (closeEvents as MutableLiveData).value = Command(Unit)
    }
}

/**
 * Runs [loader] in [owner]'s scope on each [Runner.execute], hands each result to [onCommand] and
 * keeps the latest in [Runner.commands]; with [runNow] the first run (with refresh) starts at once.
 */
fun <T> createRunner(
    owner: BasePaywallViewModel,
    loader: suspend (Boolean) -> T,
    runNow: Boolean,
    onCommand: (Command<T>) -> Unit,
): Runner<T> = Runner(owner, loader, onCommand).also { if (runNow) it.execute(true) }

/**
 * Runs a suspend loader in its owner's viewModelScope, so runs still in progress end when that
 * view model is cleared.
 */
class Runner<T>(
    private val owner: BasePaywallViewModel,
    private val loader: suspend (Boolean) -> T,
    private val onCommand: (Command<T>) -> Unit,
) {
    /**
     * Null until the first run ends. commands() skips that null, so a new collector gets only the
     * latest finished result, or waits for one.
     */
    private val latest = MutableStateFlow<Command<T>?>(null)

    fun commands(): Flow<Command<T>> = latest.filterNotNull()

    /**
     * Each call starts its own coroutine and earlier runs are not cancelled, so whichever run
     * finishes last decides latest.
     */
    fun execute(refresh: Boolean) {
        owner.viewModelScope.launch {
            // A loader exception becomes a Command with null data and the exception, so collectors
            // receive failures as values.
            val command = try {
                Command(loader(refresh))
            } catch (e: Exception) {
                Command<T>(null, e)
            }
            // latest is set before onCommand, so the callback already sees the same result through
            // commands().
            latest.value = command
            onCommand(command)
        }
    }
}
