/*
 * Static holder for the navigation action GoPro3Fragment takes to close, with no arguments; the
 * class cannot be instantiated.
 */
package mobi.norvavo.speakerboost.presentation.go_pro3;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import mobi.norvavo.SpeakerBoost.R;

/** Hand-written in place of Safe-Args' generated class: the action GoPro3Fragment uses. */
public class GoPro3FragmentDirections {
    private GoPro3FragmentDirections() {
    }

    public static NavDirections actionClose() {
        return new ActionOnlyNavDirections(R.id.action_close);
    }
}
