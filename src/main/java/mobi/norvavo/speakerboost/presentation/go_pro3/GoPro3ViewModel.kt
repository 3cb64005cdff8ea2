package mobi.norvavo.speakerboost.presentation.go_pro3

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import hc.PaywallTracker
import ki.GetProduct
import ki.LoadGoPro3Config
import ji.Preferences
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import mobi.norvavo.speakerboost.domain.model.GoPro3Config
import oi.BaseProductViewModel
import vb.Event
import vb.fresh
import vb.observe

class GoPro3ViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    tracker: PaywallTracker,
    getProduct: GetProduct,
    preferences: Preferences,
    loadGoPro3Config: LoadGoPro3Config,
) : BaseProductViewModel(
    application,
    savedStateHandle,
    tracker,
    getProduct,
    preferences,
    "go_pro3",
) {
    private val configState = createConfigState(
        loadCommand = loadGoPro3Config,
        onEvent = { event -> event.observe { cmd ->
            refreshConfig()
            // Only an explicit true shows the intro; a null config value or a null or false
            // showIntro skips it.
            if (cmd.value()?.showIntro == true)
                showIntroScreen()
        } },
    )

    /**
     * Maps every emitted config event to true, so it shows only after observeConfig has emitted.
     */
    val visible = observeConfig().map { true }

    /**
     * A missing saved-state entry defaults to true, so a fresh instance requests a refreshed
     * config.
     */
    private val isRefreshConfig: Boolean = savedStateHandle["isRefreshConfig"] ?: true

    // Emits fresh configs only once the enabled flow has reported true
    fun observeConfig(): LiveData<Event<GoPro3Config>> = combine(
        configState.flow.filter { it.fresh },
        enabledFlow().filter { it },
    ) { config, _ -> config }.asLiveData()

    init {
        // Runs after every property initializer above, so configState and isRefreshConfig are
        // already set when the request is made.
        requestConfig()
    }

    private fun requestConfig() {
        configState.request(isRefreshConfig)
    }
}
