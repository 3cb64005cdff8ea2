/*
 * Connects and disconnects the five @BindView fields of SettingsNativeAdConfigurator;
 * ButterKnife.bind finds this class by its name.
 */
package mobi.norvavo.speakerboost.ads.applovin;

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

    /**
     * Each lookup here is typed and throws if its id is absent from source or if the view found
     * has another class.
     */
    public SettingsNativeAdConfigurator_ViewBinding(SettingsNativeAdConfigurator target, View source) {
        this.target = target;

        target.mAdIcon = Utils.findRequiredViewAsType(source, R.id.native_ad_icon, "field 'mAdIcon'", ImageView.class);
        target.mAdHeadline = Utils.findRequiredViewAsType(source, R.id.native_ad_headline, "field 'mAdHeadline'", TextView.class);
        target.mAdAdvertiser = Utils.findRequiredViewAsType(source, R.id.native_ad_advertiser, "field 'mAdAdvertiser'", TextView.class);
        target.mAdAppStars = Utils.findRequiredViewAsType(source, R.id.native_ad_app_stars, "field 'mAdAppStars'", RatingBar.class);
        target.mAdCallToAction = Utils.findRequiredViewAsType(source, R.id.native_ad_call_to_action, "field 'mAdCallToAction'", Button.class);
    }

    @Override
    public void unbind() {
        // A repeat call throws because target is already null. After the first call, the
        // configurator's five view fields are null.
        SettingsNativeAdConfigurator target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAdIcon = null;
        target.mAdHeadline = null;
        target.mAdAdvertiser = null;
        target.mAdAppStars = null;
        target.mAdCallToAction = null;
    }
}
