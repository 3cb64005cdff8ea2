/*
 * Connects the @BindView fields of MainNativeAdConfigurator to views found by id under the given
 * root, and can disconnect them again. ButterKnife.bind finds this class by its name and runs its
 * constructor. After unbind, the configurator's view fields are null and its binding and layout
 * code can no longer be used.
 */
package mobi.norvavo.speakerboost.ads.applovin;

import android.view.View;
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
     * Each lookup throws if its id is missing from source, and the typed lookups also throw if the
     * view has another class. So a layout that lacks any of these eleven views cannot be bound.
     */
    public MainNativeAdConfigurator_ViewBinding(MainNativeAdConfigurator target, View source) {
        this.target = target;

        target.mNativeAdContent = Utils.findRequiredView(source, R.id.native_ad_content, "field 'mNativeAdContent'");
        target.mAdMediaGroup = Utils.findRequiredView(source, R.id.native_ad_media_group, "field 'mAdMediaGroup'");
        target.mMediaView = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'mMediaView'", MediaView.class);
        target.mMain = Utils.findRequiredViewAsType(source, R.id.native_ad_main, "field 'mMain'", ImageView.class);
        target.mAdSiteGroup = Utils.findRequiredView(source, R.id.native_ad_site_group, "field 'mAdSiteGroup'");
        target.mAdHeadline = Utils.findRequiredViewAsType(source, R.id.native_ad_headline, "field 'mAdHeadline'", TextView.class);
        target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIcon'", ImageView.class);
        target.mAdAppGroup = Utils.findRequiredView(source, R.id.native_ad_app_group, "field 'mAdAppGroup'");
        target.mAdAppIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_app_icon, "field 'mAdAppIcon'", ImageView.class);
        target.mAdAppStars = Utils.findRequiredViewAsType(source, R.id.native_ad_app_stars, "field 'mAdAppStars'", RatingBar.class);
        target.mAdAppHeadline = Utils.findRequiredViewAsType(source, R.id.native_ad_app_headline, "field 'mAdAppHeadline'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second call finds target already null and throws, so unbinding works once only.
        MainNativeAdConfigurator target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNativeAdContent = null;
        target.mAdMediaGroup = null;
        target.mMediaView = null;
        target.mMain = null;
        target.mAdSiteGroup = null;
        target.mAdHeadline = null;
        target.mAdIcon = null;
        target.mAdAppGroup = null;
        target.mAdAppIcon = null;
        target.mAdAppStars = null;
        target.mAdAppHeadline = null;
    }
}
