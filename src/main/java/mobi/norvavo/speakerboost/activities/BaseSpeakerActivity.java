/*
 * Base for the older screens. It sets the layout when one is given and offers an on-demand remote
 * config fetch and billing connect. Both report through empty hooks that subclasses override.
 */
package mobi.norvavo.speakerboost.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnovik.billing.BillingManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/** Base of the old Java screens: their layout, and remote config and purchases loaded on request. */
public abstract class BaseSpeakerActivity extends AppCompatActivity {
	/** The screen's layout, or 0 when the screen sets its own. */
	protected abstract int getLayoutResourceId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A layout id of 0 means the subclass calls setContentView itself.
		if (getLayoutResourceId() != 0)
			setContentView(getLayoutResourceId());
	}

	protected void loadRemoteConfig() {
		FirebaseRemoteConfig.getInstance().fetchAndActivate()
				.addOnCompleteListener(this, task -> onRemoteConfigFetched(task.isSuccessful()));
	}

	/** Connects billing, which then loads the purchases. */
	protected void loadPurchases() {
		BillingManager.from(this).connect(available -> {
			// Both setup hooks get the same flag, in this order; purchases count as loaded only
			// when billing is available.
			onBillingSetupFinished(available);
			onBillingStateChanged(available);
			if (available)
				onPurchasesLoaded();
		});
	}

	protected void onRemoteConfigFetched(boolean remoteConfigEnabled) {
	}

	protected void onBillingSetupFinished(boolean billingAvailable) {
	}

	protected void onBillingStateChanged(boolean billingAvailable) {
	}

	protected void onPurchasesLoaded() {
	}

	protected boolean isSplashScreen() {
		// Defaults to false; a splash screen subclass overrides it.
		return false;
	}
}
