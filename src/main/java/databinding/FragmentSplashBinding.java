/*
 * Finds the splash container and animation view once at bind time. The SplashViewModel is only
 * stored for getViewModel to return; nothing here observes it or wires clicks.
 */
package databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.presentation.splash.SplashViewModel;

/** Hand-written in place of the data-binding class of fragment_splash (no expressions). */
public class FragmentSplashBinding extends ViewDataBinding {
    public final View splashContainer;
    public final LottieAnimationView animationView;
    /**
     * Null until setViewModel is first called.
     */
    private SplashViewModel viewModel;

    private FragmentSplashBinding(View root) {
        super(root);
        splashContainer = root.findViewById(R.id.splashContainer);
        animationView = root.findViewById(R.id.animationView);
    }

    public static FragmentSplashBinding bind(View root) {
        return new FragmentSplashBinding(root);
    }

    public SplashViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(SplashViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
