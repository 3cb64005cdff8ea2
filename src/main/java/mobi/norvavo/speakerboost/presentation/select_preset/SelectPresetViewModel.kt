/*
 * Keeps a preset picker's state in a SavedStateHandle and turns the user's choice into one-off
 * events. The name list and the index are LiveData read straight from the handle. Writing the
 * index in selectPreset therefore also updates selectedIndex. The sheet acts on whatever
 * PresetSelected or Dismissed value events holds last.
 */
package mobi.norvavo.speakerboost.presentation.select_preset

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/**
 * The sheet's state from its arguments: the preset names (`presetNames`) and the current preset
 * (`preset`, its index). Picking one or closing is reported through [events].
 */
class SelectPresetViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {

    sealed class UiEvent {
        class PresetSelected(val preset: Short) : UiEvent()
        object Dismissed : UiEvent()
    }

    /**
     * This is exposed read-only. selectPreset and close cast it back to MutableLiveData and set
     * its value, so they must be called on the main thread.
     */
    val events: LiveData<UiEvent> = MutableLiveData()

    val presetNames: LiveData<Array<String>> = savedStateHandle.getLiveData(PRESET_NAMES)

    val selectedIndex: LiveData<Short> = savedStateHandle.getLiveData(PRESET)

    fun selectPreset(index: Short) {
        // The index is stored in the handle before the event goes out, so selectedIndex already
        // shows the pick when observers see PresetSelected.
        savedStateHandle[PRESET] = index
        (events as MutableLiveData).value = UiEvent.PresetSelected(index)
    }

    fun close() {
        (events as MutableLiveData).value = UiEvent.Dismissed
    }

    companion object {
        const val PRESET_NAMES = "presetNames"
        const val PRESET = "preset"
    }
}
