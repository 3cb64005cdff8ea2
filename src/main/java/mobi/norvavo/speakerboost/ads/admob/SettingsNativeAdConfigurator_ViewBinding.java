/*
 * Looks up the five views that SettingsNativeAdConfigurator fills (icon, headline, advertiser,
 * star rating and call to action) by id in a root view. Each view is required and checked against
 * its class before it is stored in that object's fields; unbind clears them.
 */
package mobi.norvavo.speakerboost.ads.admob;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobi.norvavo.SpeakerBoost.R;

public class SettingsNativeAdConfigurator_ViewBinding implements Unbinder {
  private SettingsNativeAdConfigurator target;

  public SettingsNativeAdConfigurator_ViewBinding(SettingsNativeAdConfigurator target,
      View source) {
    this.target = target;

    // Lookups run in field order, and the first missing view stops construction with an exception
    // naming its field.
    target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIcon'", ImageView.class);
    target.mAdHeadline = Utils.findRequiredViewAsType(source, R.id.native_ad_headline, "field 'mAdHeadline'", TextView.class);
    target.mAdAdvertiser = Utils.findRequiredViewAsType(source, R.id.native_ad_advertiser, "field 'mAdAdvertiser'", TextView.class);
    target.mAdAppStars = Utils.findRequiredViewAsType(source, R.id.native_ad_app_stars, "field 'mAdAppStars'", RatingBar.class);
    target.mAdCallToAction = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdCallToAction'", Button.class);
  }

  @Override
  public void unbind() {
    SettingsNativeAdConfigurator target = this.target;
    // Taking and nulling target before clearing the fields means a second unbind throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdIcon = null;
    target.mAdHeadline = null;
    target.mAdAdvertiser = null;
    target.mAdAppStars = null;
    target.mAdCallToAction = null;
  }
}
