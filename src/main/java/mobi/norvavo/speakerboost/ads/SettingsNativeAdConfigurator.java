/*
 * Fills a single fixed-layout native ad view from a NativeAd. The constructor binds five views
 * with ButterKnife and registers each of them with the NativeAdView. bindAd sets the icon and
 * headline, then shows either the star rating or the advertiser text, sets the call to action, and
 * attaches the ad. Unlike the main configurator, it never changes any height.
 */
package mobi.norvavo.speakerboost.ads;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import nativeads.NativeAdConfigurator;

import mobi.norvavo.SpeakerBoost.R;

import reporting.ErrorReporter;

public class SettingsNativeAdConfigurator extends NativeAdConfigurator {

    @BindView(R.ViewId.native_ad_icon) ImageView mAdIcon;
    @BindView(R.ViewId.native_ad_headline) TextView mAdHeadline;
    @BindView(R.ViewId.native_ad_advertiser) TextView mAdAdvertiser;
    @BindView(R.ViewId.native_ad_app_stars) RatingBar mAdAppStars;
    @BindView(R.ViewId.native_ad_call_to_action) Button mAdCallToAction;

    public SettingsNativeAdConfigurator(NativeAdView adView) {
        super(adView);
        ButterKnife.bind(this, adView);

        adView.setIconView(mAdIcon);
        adView.setHeadlineView(mAdHeadline);
        adView.setAdvertiserView(mAdAdvertiser);
        adView.setStarRatingView(mAdAppStars);
        adView.setCallToActionView(mAdCallToAction);
    }

    @Override
    public void bindAd(NativeAd nativeAd) {
        NativeAdView adView = getAdView();

        // With no icon, the icon view is hidden rather than left with a previous ad's drawable.
        if (nativeAd.getIcon() != null) {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        else {
            adView.getIconView().setVisibility(View.GONE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // The stars and the advertiser text take turns: a rating of 4.0 shows the stars and hides
        // the advertiser, while a null rating fills and shows the advertiser and hides the stars.
        if (nativeAd.getStarRating() != null) {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
            adView.getAdvertiserView().setVisibility(View.GONE);
        }
        else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The ad is attached after all assets are set; an exception is reported, not rethrown, so
        // bindAd returns normally.
        try {
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            ErrorReporter.DEFAULT.report(e);
        }
    }
}
