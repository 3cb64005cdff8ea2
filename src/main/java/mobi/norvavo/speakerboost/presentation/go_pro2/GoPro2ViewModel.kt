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
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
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
            if(command.payload?.showIntro ?: false)
                playIntro()
        }
    }

    /**
     * Maps every successful command to true. It only ever emits true, never false, and only after
     * the ready flag has been true once.
     */
    val configLoaded: LiveData<Boolean> = observeCommands().map(AlwaysTrueMapper())

    /**
     * Property initializers and init blocks run in declaration order, so this must stay above the
     * init block. Otherwise loadConfig would read the default false instead of the saved value.
     */
    private val refreshConfig: Boolean = savedStateHandle.get<Boolean>("isRefreshConfig") ?: true

    // Emits successful commands only once the ready flag has become true.
    fun observeCommands(): LiveData<Command<GoPro2Config>> = combine(
        CommandFlow(configState.commands()),
        BooleanFlow(readyFlow())
    ) { command, _ -> command }
        .asLiveData()

    /**
     * The command's content is ignored; receiving it is the signal.
     */
    private class AlwaysTrueMapper : (Command<GoPro2Config>) -> Boolean {
        override fun invoke(p1: Command<GoPro2Config>) = true
    }

    init {
        loadConfig()
    }

    private fun loadConfig() {
        configState.execute(refreshConfig)
    }

    private class CommandFlow(
        private val upstream: Flow<Command<GoPro2Config>>
    ) : Flow<Command<GoPro2Config>> {

        override suspend fun collect(collector: FlowCollector<Command<GoPro2Config>>) = upstream.collect(CommandFilterCollector(collector))

        private class CommandFilterCollector(
            private val downstream: FlowCollector<Command<GoPro2Config>>
        ) : FlowCollector<Command<GoPro2Config>> {
            override suspend fun emit(value: Command<GoPro2Config>) {
                // Non-success commands are dropped, so combine never forwards them and they cannot
                // reset configLoaded.
                if(value.isSuccess()) downstream.emit(value)
            }
        }
    }

    private class BooleanFlow(
        private val upstream: Flow<Boolean>
    ) : Flow<Boolean> {

        override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(BooleanFilterCollector(collector))

        private class BooleanFilterCollector(
            private val downstream: FlowCollector<Boolean>
        ) : FlowCollector<Boolean> {
            override suspend fun emit(value: Boolean) {
                // Dropping false means combine gets no ready value until the first true. Each
                // later true re-emits the latest successful command.
                if(value) downstream.emit(value)
            }
        }
    }
}
