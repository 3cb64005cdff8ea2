/*
 * Binding for the preset dialog. It looks up the swipe list once, when constructed, and stores a
 * view model for callers to read back.
 */
package mobi.norvavo.speakerboost.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.presentation.select_preset.SelectPresetViewModel;
import mobi.norvavo.speakerboost.views.UpDownSwipeView;

/** Hand-written in place of the data-binding class of dialog_select_preset. */
public class DialogSelectPresetBinding extends ViewDataBinding {
    public final UpDownSwipeView presetsList;
    private SelectPresetViewModel viewModel;

    private DialogSelectPresetBinding(View root) {
        super(root);
        // Null if the root has no view with the presetsList id.
        presetsList = root.findViewById(R.id.presetsList);
    }

    public static DialogSelectPresetBinding bind(View root) {
        return new DialogSelectPresetBinding(root);
    }

    public SelectPresetViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Only stores the model; setting it updates no views.
     */
    public void setViewModel(SelectPresetViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
