/*
 * Looks up the settings screen's ad shadow view, native ad container and native ad view by id in a
 * root view and stores them in a SettingsActivity's fields; unbind later clears those three
 * fields.
 */
package mobi.norvavo.speakerboost.activities;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.nativead.NativeAdView;

import mobi.norvavo.SpeakerBoost.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    target.mAdViewShadow = Utils.findRequiredView(source, R.id.adViewShadow, "field 'mAdViewShadow'");
    target.mNativeAdViewContainer = Utils.findRequiredViewAsType(source, R.id.nativeAdViewContainer, "field 'mNativeAdViewContainer'", ViewGroup.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", NativeAdView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdViewShadow = null;
    target.mNativeAdViewContainer = null;
    target.mAdView = null;
  }
}
