/*
 * Connects MainNativeAdConfigurator's view fields to the views in an inflated hierarchy and later
 * releases them. The constructor looks up each view id under the source view and assigns the
 * result to the matching field, checking the type for typed fields. unbind clears the fields and
 * can run only once.
 */
package mobi.norvavo.speakerboost.ads;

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
     * Each lookup uses ButterKnife's required-view helpers, which throw if the id is missing or
     * the view has the wrong type; the quoted field name appears in that error.
     */
    public MainNativeAdConfigurator_ViewBinding(MainNativeAdConfigurator target, View source) {
        this.target = target;

        // The content and the two group views are looked up as plain Views, with no type check.
        target.mNativeAdContent = Utils.findRequiredView(source, R.ViewId.native_ad_content, "field 'mNativeAdContent'");
        target.mMediaView = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_media, "field 'mMediaView'", MediaView.class);
        target.mAdSiteGroup = Utils.findRequiredView(source, R.ViewId.native_ad_site_group, "field 'mAdSiteGroup'");
        target.mAdHeadline = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_headline, "field 'mAdHeadline'", TextView.class);
        target.mAdIcon = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_icon, "field 'mAdIcon'", ImageView.class);
        target.mAdAdvertiser = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_advertiser, "field 'mAdAdvertiser'", TextView.class);
        target.mAdAppGroup = Utils.findRequiredView(source, R.ViewId.native_ad_app_group, "field 'mAdAppGroup'");
        target.mAdAppIcon = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_app_icon, "field 'mAdAppIcon'", ImageView.class);
        target.mAdAppStars = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_app_stars, "field 'mAdAppStars'", RatingBar.class);
        target.mAdAppHeadline = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_app_headline, "field 'mAdAppHeadline'", TextView.class);
        target.mAdCallToAction = Utils.findRequiredViewAsType(source, R.ViewId.native_ad_call_to_action, "field 'mAdCallToAction'", Button.class);
    }

    @Override
    public void unbind() {
        MainNativeAdConfigurator target = this.target;
        // The target is cleared before the fields, so a second unbind hits this check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is set back to null here, so the configurator no
        // longer holds the views.
        target.mNativeAdContent = null;
        target.mMediaView = null;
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
