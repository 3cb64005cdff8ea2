/*
 * Launcher activity that hosts the navigation graph and connects the shared MainViewModel. It
 * gives the splash fragment its tracker before the fragment attaches. It starts every paywall
 * intent the view model posts. On a fresh first launch it marks onboarding as seen.
 */
package mobi.norvavo.speakerboost.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.App;
import mobi.norvavo.speakerboost.presentation.main.MainViewModel;
import mobi.norvavo.speakerboost.presentation.splash.SplashFragment;

/** The launcher: hosts the navigation graph, whose start is the splash, and tells it what happens to the host. */
public class MainActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    private MainViewModel mainViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App app = App.from(this);
        // The app builds its own objects: the splash's @Inject tracker is set as it attaches.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentPreAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
                // Registered with the recursive flag, so nested fragments such as those inside a
                // navigation host are covered too.
                if (f instanceof SplashFragment) ((SplashFragment) f).setTracker(app.getTracker());
            }
        }, true);
        // The callback is registered before super.onCreate, because restoring state there can
        // re-create and attach the splash.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Built by the app's factory and scoped to this activity, so fragments using the activity
        // as owner share it.
        mainViewModel = new ViewModelProvider(this, app.getViewModelFactory()).get(MainViewModel.class);
        // Each posted intent is a single-shot event, so it starts its activity once and not again
        // after rotation.
        mainViewModel.getPaywallIntentEvent().observe(this, this::startActivity);
        // A first launch's start flow leads to the onboarding screen itself, which counts as seen once it opens.
        if (savedInstanceState == null && app.getPreferences().isFirstLaunch()) mainViewModel.onOnboardingSeen();
    }
}
