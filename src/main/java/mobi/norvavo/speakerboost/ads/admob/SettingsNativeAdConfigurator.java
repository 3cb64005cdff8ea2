/*
 * Fills a NativeAdView with one ad's icon, headline and call to action, plus either its star
 * rating or its advertiser name. It registers each child view with the NativeAdView before handing
 * over the ad. The constructor binds the annotated fields from the ad view.
 */
package mobi.norvavo.speakerboost.ads.admob;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import adbinding.AdContext;
import adbinding.AdPayload;
import adbinding.NativeAdBinder;

import adpayload.NativeAdPayload;

import mobi.norvavo.SpeakerBoost.R;

import logging.Logger;

public class SettingsNativeAdConfigurator extends NativeAdBinder {
    @BindView(R.id.native_ad_icon)
    ImageView mAdIcon;

    @BindView(R.id.native_ad_headline)
    TextView mAdHeadline;

    @BindView(R.id.native_ad_advertiser)
    TextView mAdAdvertiser;

    @BindView(R.id.native_ad_app_stars)
    RatingBar mAdAppStars;

    @BindView(R.id.native_ad_call_to_action)
    Button mAdCallToAction;

    private final NativeAdView adView;

    public SettingsNativeAdConfigurator(NativeAdView adView) {
        ButterKnife.bind(this, adView);

        this.adView = adView;
    }

    @Override
    public void bind(AdContext context, AdPayload payload) {
        final NativeAdPayload ourPayload = (NativeAdPayload) payload;
        final NativeAd ad = ourPayload.getNativeAd();

        // Registering the child views first lets the getters below return them for filling.
        adView.setIconView(mAdIcon);
        adView.setHeadlineView(mAdHeadline);
        adView.setAdvertiserView(mAdAdvertiser);
        adView.setStarRatingView(mAdAppStars);
        adView.setCallToActionView(mAdCallToAction);

        // Without an icon the icon view is hidden, so any drawable left from an earlier ad is not
        // shown.
        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // Stars and advertiser take turns: a rated ad shows its stars and hides the advertiser.
        // The advertiser text is set only when there is no rating.
        if (ad.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }
        else {
            ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        // An exception from attaching the ad is logged and swallowed, so bind returns normally
        // with the views already filled.
        try {
            adView.setNativeAd(ad);
        }
        catch (Exception e) {
            Logger.instance.logException(e);
        }
    }
}
