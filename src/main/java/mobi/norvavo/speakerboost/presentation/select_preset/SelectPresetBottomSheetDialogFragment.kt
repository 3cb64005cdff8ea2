/*
 * Shows presets as a vertical swipe list in a bottom sheet and returns the chosen one to the
 * previous navigation destination. The view model's presetNames feed the list, and its
 * selectedIndex marks the current entry. Swipe callbacks go back to the view model, which answers
 * with UiEvents that this fragment turns into navigation. A selection index is only valid once
 * presetNames has filled the list, since it indexes the current values.
 */
package mobi.norvavo.speakerboost.presentation.select_preset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.belnovik.billing.utils.ViewBindingHolder
import mobi.norvavo.SpeakerBoost.R
import mobi.norvavo.speakerboost.data.util.ObjectUtils
import mobi.norvavo.speakerboost.databinding.DialogSelectPresetBinding
import mobi.norvavo.speakerboost.views.UpDownSwipeView

class SelectPresetBottomSheetDialogFragment : BaseBottomSheetFragment() {
    /**
     * Scoped to this fragment, so the view model lives as long as the sheet.
     */
    private val viewModel by viewModels<SelectPresetViewModel>()

    private val bindingHolder = ViewBindingHolder<DialogSelectPresetBinding>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The holder is tied to viewLifecycleOwner, so getBinding() is valid only between
        // onCreateView and view destruction.
        val view = bindingHolder.inflate(viewLifecycleOwner) {
            DataBindingUtil.inflate<DialogSelectPresetBinding>(inflater, R.layout.dialog_select_preset, container, false)
        }
        // Setting a lifecycle owner lets data binding expressions in the layout observe LiveData
        // on the view model.
        bindingHolder.getBinding().lifecycleOwner = viewLifecycleOwner
        bindingHolder.getBinding().viewModel = viewModel

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.events.observe(viewLifecycleOwner, object : Observer<SelectPresetViewModel.UiEvent> {
            override fun onChanged(event: SelectPresetViewModel.UiEvent) {
                // Passing the when as an argument makes it an expression, so it must cover every
                // UiEvent case to compile.
                ObjectUtils.exhaustive(
                    when (event) {
                        // Hand the chosen preset back to the previous screen
                        is SelectPresetViewModel.UiEvent.PresetSelected ->
                            findNavController().previousBackStackEntry?.savedStateHandle?.set("preset", event.preset)
                        // Only this event closes the sheet. PresetSelected just stores a result
                        // under "preset" and leaves the sheet open.
                        SelectPresetViewModel.UiEvent.Dismissed -> findNavController().popBackStack()
                    }
                )
            }

        })

        viewModel.presetNames.observe(viewLifecycleOwner, object : Observer<Array<String>> {
            override fun onChanged(presetNames: Array<String>) {
                val list = ArrayList<UpDownSwipeView.UpDownValue>(presetNames.size)
                for ((index, name) in presetNames.withIndex()) {
                    // A preset's position becomes its index, so names ["A","B"] give (0,"A") and
                    // (1,"B"). That index is what selectPreset receives later.
                    list.add(UpDownSwipeView.UpDownPresetValue(index.toShort(), name))
                }
                // Replaces the whole list each time names are emitted.
                bindingHolder.getBinding().presetsList.values = list
            }

        })
        viewModel.selectedIndex.observe(viewLifecycleOwner, object : Observer<Short> {
            override fun onChanged(index: Short) {
                // The index is looked up in the list's current values, so it must be within the
                // last names emitted.
                bindingHolder
                    .getBinding()
                    .presetsList
                    .selectValue(
                        bindingHolder.getBinding().presetsList.getValues()[index.toInt()],
                        false
                    )
            }

        })

        bindingHolder
            .getBinding()
            .presetsList
            .setListener(
                object : UpDownSwipeView.UpDownSwipeListener {
                    override fun onClose() {
                        viewModel.close()
                    }

                    override fun onValueSelected(selected: UpDownSwipeView.UpDownValue?) {
                        viewModel
                            .selectPreset((selected as UpDownSwipeView.UpDownPresetValue).index)
                    }

                }
            )
    }
}
