/*
 * Renders an AppLovin MAX native ad for the settings layout and fills what the MAX binder leaves
 * out. renderAd maps the headline, advertiser, icon and call-to-action ids into a MaxNativeAdView.
 * bind then sets the icon image and the star rating itself, or hides the whole ad view when the ad
 * has no native content. It applies no height limits and has no resize callback.
 */
package mobi.norvavo.speakerboost.ads.applovin;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.bumptech.glide.Glide;

import adcore.AdContext;
import adcore.AdPayload;
import adcore.NativeAdBinder;

import maxad.MaxAdContext;
import maxad.MaxAdPayload;

import mobi.norvavo.SpeakerBoost.R;

public class SettingsNativeAdConfigurator extends NativeAdBinder {
    private final View adView;
    private final ViewGroup adContainer;

    @BindView(R.id.native_ad_icon)
    ImageView mAdIcon;

    @BindView(R.id.native_ad_headline)
    TextView mAdHeadline;

    /**
     * Headline, advertiser and call-to-action are bound here, but this class never writes to them;
     * renderAd passes their ids to the MAX binder instead.
     */
    @BindView(R.id.native_ad_advertiser)
    TextView mAdAdvertiser;

    @BindView(R.id.native_ad_app_stars)
    RatingBar mAdAppStars;

    @BindView(R.id.native_ad_call_to_action)
    Button mAdCallToAction;

    public SettingsNativeAdConfigurator(
            final View adView,
            final ViewGroup adContainer
    ) {
        ButterKnife.bind(this, adView);
        this.adView = adView;
        this.adContainer = adContainer;
    }

    /**
     * Empties the container first so each bind leaves one rendered ad in it. This binder also maps
     * the title id, which the main layout's binder does not.
     */
    private static void renderAd(MaxNativeAdLoader loader, MaxAd ad, View view, ViewGroup group) {
        group.removeAllViews();
        MaxNativeAdViewBinder maxNativeAdViewBinder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.native_ad_headline)
                .setAdvertiserTextViewId(R.id.native_ad_advertiser)
                .setIconImageViewId(R.id.native_ad_icon)
                .setCallToActionButtonId(R.id.native_ad_call_to_action)
                .build();
        MaxNativeAdView maxNativeAdView = new MaxNativeAdView(maxNativeAdViewBinder, view.getContext());
        loader.render(maxNativeAdView, ad);
        group.addView(maxNativeAdView);
    }

    /**
     * The casts require the MAX context and payload types and throw ClassCastException for any
     * others.
     */
    @Override
    public void bind(AdContext c, AdPayload p) {
        MaxNativeAdLoader nativeAdLoader = ((MaxAdContext) c).getNativeAdLoader();
        MaxAd maxAd = ((MaxAdPayload) p).getAd();
        MaxNativeAd nativeAd = maxAd.getNativeAd();

        renderAd(nativeAdLoader, maxAd, this.adView, this.adContainer);

        if (nativeAd != null) {
            this.adView.setVisibility(View.VISIBLE);
            // Cancels any Glide load left from an earlier bind so it cannot overwrite the icon set
            // now. A ready drawable is used directly; otherwise Glide fetches the URI.
            Glide.with(this.adView).clear(this.mAdIcon);
            if (nativeAd.getIcon() != null) {
                if (nativeAd.getIcon().getDrawable() != null) {
                    this.mAdIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
                } else {
                    Glide.with(this.adView)
                            .load(nativeAd.getIcon().getUri())
                            .into(this.mAdIcon);
                }

                this.mAdIcon.setVisibility(View.VISIBLE);
            } else {
                this.mAdIcon.setVisibility(View.GONE);
            }

            // Ads without a rating show no stars at all, rather than an empty bar.
            if (nativeAd.getStarRating() != null) {
                this.mAdAppStars.setRating(nativeAd.getStarRating().floatValue());
                this.mAdAppStars.setVisibility(View.VISIBLE);
            } else {
                this.mAdAppStars.setVisibility(View.GONE);
            }
        } else {
            // A missing native ad hides the whole ad view until an ad with one is bound.
            this.adView.setVisibility(View.GONE);
        }
    }
}
