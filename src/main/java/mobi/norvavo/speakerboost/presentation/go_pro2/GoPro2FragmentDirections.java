/*
 * Static holder for the navigation action GoPro2Fragment takes to go back, with no arguments; the
 * class cannot be instantiated.
 */
package mobi.norvavo.speakerboost.presentation.go_pro2;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import mobi.norvavo.SpeakerBoost.R;

/** Hand-written in place of Safe-Args' generated class: the action GoPro2Fragment uses. */
public class GoPro2FragmentDirections {
    private GoPro2FragmentDirections() {
    }

    public static NavDirections actionBack() {
        return new ActionOnlyNavDirections(R.id.action_back);
    }
}
