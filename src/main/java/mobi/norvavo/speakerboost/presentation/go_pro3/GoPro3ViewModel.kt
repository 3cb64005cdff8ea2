/*
 * Loads a GoPro3Config through a runner as soon as the view model is built, passing a refresh flag
 * from saved state that defaults to true. When a load succeeds, it calls refresh and plays the
 * intro only if the payload asks for one. observeConfig lets successful results through only after
 * the ready flow has reported true, and exposes them as LiveData. After both sources have emitted,
 * combine re-emits whenever either of them changes.
 */
package mobi.norvavo.speakerboost.presentation.go_pro3

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import base.BasePaywallViewModel
import base.createRunner
import com.belnovik.billing.PaywallTracker
import command.Command
import command.isSuccess
import command.onSuccess
import usecase.GetProduct
import usecase.LoadGoPro3Config
import repository.PreferencesRepository
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import mobi.norvavo.speakerboost.domain.model.GoPro3Config

class GoPro3ViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    tracker: PaywallTracker,
    getProduct: GetProduct,
    preferences: PreferencesRepository,
    loadGoPro3Config: LoadGoPro3Config,
) : BasePaywallViewModel(
    application,
    savedStateHandle,
    tracker,
    getProduct,
    preferences,
    "go_pro3",
) {
    private val configState = createRunner(
        this, loadGoPro3Config, false,
        { event -> event.onSuccess { cmd ->
            refresh()
            // A null payload, or a null or false showIntro, skips the intro.
            if (cmd.payload?.showIntro == true)
                playIntro()
        } },
    )

    /**
     * Builds its own observeConfig subscription and emits true for every config that passes the
     * ready gate; it never emits false.
     */
    val visible = observeConfig().map { true }

    private val isRefreshConfig: Boolean = savedStateHandle["isRefreshConfig"] ?: true

    // Emits successful configs only once the ready flow has reported true
    fun observeConfig(): LiveData<Command<GoPro3Config>> = combine(
        configState.commands().filter { it.isSuccess() },
        readyFlow().filter { it },
    ) { config, _ -> config }.asLiveData()

    /**
     * Property initializers and init blocks run in declaration order. This block comes after
     * isRefreshConfig is set, and placed earlier, requestConfig would read the field's default of
     * false.
     */
    init {
        requestConfig()
    }

    private fun requestConfig() {
        configState.execute(isRefreshConfig)
    }
}
