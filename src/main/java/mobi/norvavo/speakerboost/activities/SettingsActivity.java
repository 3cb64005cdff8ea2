/*
 * Settings screen that takes its native ad from SettingsViewModel. A null ad state hides the ad
 * and its shadow. A loaded state shows both and binds the ad's pair into the ad view.
 */
package mobi.norvavo.speakerboost.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

import com.google.android.gms.ads.nativead.NativeAdView;

import mobi.norvavo.SpeakerBoost.R;
import mobi.norvavo.speakerboost.App;
import mobi.norvavo.speakerboost.ads.admob.SettingsNativeAdConfigurator;
import mobi.norvavo.speakerboost.presentation.settings.SettingsViewModel;

/** Settings screen: shows the settings native ad unless the user is premium or ads are off. */
public class SettingsActivity extends AppCompatActivity {
	View mAdViewShadow;
	ViewGroup mNativeAdViewContainer;
	NativeAdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		ButterKnife.bind(this);

		SettingsViewModel viewModel = new ViewModelProvider(this,
				App.from(this).getViewModelFactory()).get(SettingsViewModel.class);
		viewModel.getAdState().observe(this, state -> {
			// A null state means no ad, so the shadow and container both collapse.
			int visibility = state == null ? View.GONE : View.VISIBLE;
			mAdViewShadow.setVisibility(visibility);
			mNativeAdViewContainer.setVisibility(visibility);
			if (state != null)
				new SettingsNativeAdConfigurator(mAdView).bind(state.getFirst(), state.getSecond());
		});
		// Loading starts only after the observer is attached.
		viewModel.loadAd(this);
	}
}
