/*
 * Looks up the twelve views that MainNativeAdConfigurator fills by id in a root view and stores
 * them in that object's fields; unbind clears the same twelve fields.
 */
package mobi.norvavo.speakerboost.ads.admob;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.nativead.MediaView;

import mobi.norvavo.SpeakerBoost.R;

public class MainNativeAdConfigurator_ViewBinding implements Unbinder {
  private MainNativeAdConfigurator target;

  /**
   * Each lookup is required: a missing id or a view of another class makes ButterKnife throw,
   * naming the field from the given description. A layout lacking any of these views therefore
   * fails at construction rather than later in bind.
   */
  public MainNativeAdConfigurator_ViewBinding(MainNativeAdConfigurator target, View source) {
    this.target = target;

    target.mNativeAdContent = Utils.findRequiredView(source, R.id.native_ad_content, "field 'mNativeAdContent'");
    target.mMediaView = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'mMediaView'", MediaView.class);
    // mMain is looked up like the others even though the configurator only hides it.
    target.mMain = Utils.findRequiredViewAsType(source, R.id.native_ad_main, "field 'mMain'", ImageView.class);
    target.mAdSiteGroup = Utils.findRequiredView(source, R.id.native_ad_site_group, "field 'mAdSiteGroup'");
    target.mAdHeadline = Utils.findRequiredViewAsType(source, R.id.native_ad_headline, "field 'mAdHeadline'", TextView.class);
    target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIcon'", ImageView.class);
    target.mAdAdvertiser = Utils.findRequiredViewAsType(source, R.id.native_ad_advertiser, "field 'mAdAdvertiser'", TextView.class);
    target.mAdAppGroup = Utils.findRequiredView(source, R.id.native_ad_app_group, "field 'mAdAppGroup'");
    target.mAdAppIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_app_icon, "field 'mAdAppIcon'", ImageView.class);
    target.mAdAppStars = Utils.findRequiredViewAsType(source, R.id.native_ad_app_stars, "field 'mAdAppStars'", RatingBar.class);
    target.mAdAppHeadline = Utils.findRequiredViewAsType(source, R.id.native_ad_app_headline, "field 'mAdAppHeadline'", TextView.class);
    target.mAdCallToAction = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdCallToAction'", Button.class);
  }

  @Override
  public void unbind() {
    MainNativeAdConfigurator target = this.target;
    // Clearing target first makes a repeated unbind throw, and nulling the fields drops the
    // references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNativeAdContent = null;
    target.mMediaView = null;
    target.mMain = null;
    target.mAdSiteGroup = null;
    target.mAdHeadline = null;
    target.mAdIcon = null;
    target.mAdAdvertiser = null;
    target.mAdAppGroup = null;
    target.mAdAppIcon = null;
    target.mAdAppStars = null;
    target.mAdAppHeadline = null;
    target.mAdCallToAction = null;
  }
}
