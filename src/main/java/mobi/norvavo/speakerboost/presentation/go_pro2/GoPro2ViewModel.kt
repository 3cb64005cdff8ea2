package mobi.norvavo.speakerboost.presentation.go_pro2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import base.BasePaywallViewModel
import base.createRunner
import command.Command
import command.isSuccess
import command.onSuccess
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import mobi.norvavo.speakerboost.domain.model.GoPro2Config
import repository.PreferencesRepository
import com.belnovik.billing.PaywallTracker
import usecase.GetProduct
import usecase.LoadGoPro2Config

class GoPro2ViewModel(
    application: Application,
    savedStateHandle: SavedStateHandle,
    tracker: PaywallTracker,
    getProduct: GetProduct,
    preferences: PreferencesRepository,
    loadGoPro2Config: LoadGoPro2Config,
) : BasePaywallViewModel(
    application,
    savedStateHandle,
    tracker,
    getProduct,
    preferences,
    "go_pro2"
) {

    private val configState = createRunner(
        this,
        loadGoPro2Config,
        false
    ) {
        // On success refresh() runs first, then the intro plays if the config asks for it.
        it.onSuccess { command ->
            refresh()
            // A missing payload counts as showIntro being false.
            if (command.payload?.showIntro == true)
                playIntro()
        }
    }

    /**
     * Maps every successful command to true; its content is ignored, receiving it is the signal.
     * It only ever emits true, never false, and only after the ready flag has been true once.
     */
    val configLoaded: LiveData<Boolean> = observeCommands().map { true }

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above the
     * init block. Otherwise loadConfig would read the default false instead of the saved value.
     */
    private val refreshConfig: Boolean = savedStateHandle.get<Boolean>("isRefreshConfig") ?: true

    // Emits successful commands only once the ready flag has become true. Non-success commands
    // are dropped, so they cannot reset configLoaded; each later true re-emits the latest
    // successful command.
    fun observeCommands(): LiveData<Command<GoPro2Config>> = combine(
        configState.commands().filter { it.isSuccess() },
        readyFlow().filter { it }
    ) { command, _ -> command }
        .asLiveData()

    init {
        loadConfig()
    }

    private fun loadConfig() {
        configState.execute(refreshConfig)
    }
}
