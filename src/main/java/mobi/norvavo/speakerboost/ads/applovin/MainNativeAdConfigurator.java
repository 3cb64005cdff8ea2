/*
 * Renders an AppLovin MAX native ad into a container, fills the main layout's image, icon,
 * headline and stars, and keeps the layout within height limits. bind first hands the ad to the
 * loader through renderAd. It then picks an app-style or site-style header by whether the ad has a
 * star rating. Last, it resets and clamps the content view and the outer ad view, each through a
 * one-shot pre-draw listener and a global-layout listener that stays attached, and reports every
 * resize to the optional ResizeListener.
 */
package mobi.norvavo.speakerboost.ads.applovin;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import viewutil.ResizeListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.MediaView;

import adcore.AdContext;
import adcore.AdPayload;
import adcore.NativeAdBinder;

import maxad.MaxAdContext;
import maxad.MaxAdPayload;

import mobi.norvavo.SpeakerBoost.R;

public class MainNativeAdConfigurator extends NativeAdBinder {
    private final View adView;
    private final ViewGroup adContainer;
    /**
     * Optional: each setLayoutParams in this class is followed by a call to it, and a null value
     * just skips that call.
     */
    private final ResizeListener callback;
    // The layout listeners of the last bind; the next bind replaces them.
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener containerLayoutListener;

    @BindView(R.id.native_ad_content)
    View mNativeAdContent;

    @BindView(R.id.native_ad_media_group)
    View mAdMediaGroup;

    @BindView(R.id.native_ad_media)
    MediaView mMediaView;

    @BindView(R.id.native_ad_main)
    ImageView mMain;

    @BindView(R.id.native_ad_site_group)
    View mAdSiteGroup;

    @BindView(R.id.native_ad_headline)
    TextView mAdHeadline;

    @BindView(R.id.native_ad_icon)
    ImageView mAdIcon;

    @BindView(R.id.native_ad_app_group)
    View mAdAppGroup;

    @BindView(R.id.native_ad_app_icon)
    ImageView mAdAppIcon;

    @BindView(R.id.native_ad_app_stars)
    RatingBar mAdAppStars;

    @BindView(R.id.native_ad_app_headline)
    TextView mAdAppHeadline;

    public MainNativeAdConfigurator(
            final View adView,
            final ViewGroup adContainer,
            final ResizeListener callback
    ) {
        // Has to run before the media view is touched below, since mMediaView is null until the
        // binding fills it.
        ButterKnife.bind(this, adView);
        this.adView = adView;
        this.adContainer = adContainer;
        this.callback = callback;
        this.mMediaView.setVisibility(View.GONE);
    }

    /**
     * Empties the container so each bind leaves one rendered ad in it, then wraps the view in a
     * MaxNativeAdView. Its binder maps only the advertiser, icon and call-to-action ids, so bind
     * sets the headline, main image and stars itself.
     */
    private static void renderAd(MaxNativeAdLoader loader, MaxAd ad, View view, ViewGroup group) {
        group.removeAllViews();
        MaxNativeAdViewBinder maxNativeAdViewBinder = new MaxNativeAdViewBinder.Builder(view)
                .setAdvertiserTextViewId(R.id.native_ad_advertiser)
                .setIconImageViewId(R.id.native_ad_icon)
                .setCallToActionButtonId(R.id.native_ad_call_to_action)
                .build();
        MaxNativeAdView maxNativeAdView = new MaxNativeAdView(maxNativeAdViewBinder, view.getContext());
        loader.render(maxNativeAdView, ad);
        group.addView(maxNativeAdView);
    }

    /**
     * Shrinks the view when its last measured height is above heightLimit. The test is strict, so
     * once the view sits exactly at the limit, later layout passes change nothing and ask for no
     * new layout. Example: a measured height of 520 with a limit of 400 sets the height to 400; a
     * measured height of 380 leaves the params alone.
     */
    private void clampHeight(final View view, int heightLimit) {
        if (view.getMeasuredHeight() > heightLimit) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = heightLimit;
            view.setLayoutParams(layoutParams);
            if (this.callback != null) {
                this.callback.onSizeChanged();
            }
        }
    }

    /**
     * Caps target at the sibling's measured height plus excess, and does nothing while the sibling
     * is unmeasured (0 or less). As called from bind, the content view is the reference and the
     * outer ad view is capped: content 300 and excess 40 give a limit of 340, so an ad view
     * measured at 410 is set to 340.
     */
    private void clampHeightToSibling(final View sibling, final View target, int excess) {
        int siblingHeight = sibling.getMeasuredHeight();
        if (siblingHeight <= 0) {
            return;
        }

        int targetHeight = target.getMeasuredHeight();
        int heightLimit = siblingHeight + excess;
        if (targetHeight > heightLimit) {
            ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
            layoutParams.height = heightLimit;
            target.setLayoutParams(layoutParams);
            if (this.callback != null) {
                this.callback.onSizeChanged();
            }
        }
    }

    /**
     * Resetting to WRAP_CONTENT first lets the view measure at its natural size, so a height fixed
     * by an earlier bind does not carry over to the new ad.
     */
    private void clampHeightOnLayout(final View view, final int heightLimit) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        if (this.callback != null) {
            this.callback.onSizeChanged();
        }

        Runnable clamp = () -> this.clampHeight(view, heightLimit);

        // One-shot listener: it removes itself, clamps, and returns false, which cancels this
        // frame so the first draw uses the clamped size.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                clamp.run();
                return false;
            }
        });

        // This listener stays attached and clamps again on every layout pass, until the next bind.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this.contentLayoutListener);
        this.contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                clamp.run();
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(this.contentLayoutListener);
    }

    /**
     * Resets sibling to WRAP_CONTENT. It then passes target to clampHeightToSibling as the
     * reference and sibling as the view to cap, so the view reset here is also the one that gets
     * clamped.
     */
    private void clampSiblingHeightOnLayout(final View sibling, final View target, final int excess) {
        ViewGroup.LayoutParams layoutParams = sibling.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sibling.setLayoutParams(layoutParams);
        if (this.callback != null) {
            this.callback.onSizeChanged();
        }

        // Limits the container to the content height plus the extra margin
        Runnable clamp = () -> this.clampHeightToSibling(target, sibling, excess);
        sibling.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                sibling.getViewTreeObserver().removeOnPreDrawListener(this);
                clamp.run();
                return false;
            }
        });

        // Unlike the pre-draw listener, this one stays until the next bind.
        sibling.getViewTreeObserver().removeOnGlobalLayoutListener(this.containerLayoutListener);
        this.containerLayoutListener = clamp::run;
        sibling.getViewTreeObserver().addOnGlobalLayoutListener(this.containerLayoutListener);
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

        // An ad with no native content hides the whole ad view, but the height limits at the end
        // still run.
        if (nativeAd != null) {
            this.adView.setVisibility(View.VISIBLE);
            // Cancels any Glide load left from an earlier bind so it cannot later replace the
            // image set here. A ready drawable is used directly; otherwise Glide fetches the URI.
            Glide.with(this.adView).clear(this.mMain);
            if (nativeAd.getMainImage() != null) {
                if (nativeAd.getMainImage().getDrawable() != null) {
                    this.mMain.setImageDrawable(nativeAd.getMainImage().getDrawable());
                } else {
                    Glide.with(this.adView)
                            .load(nativeAd.getMainImage().getUri())
                            .into(this.mMain);
                }

                this.mAdMediaGroup.setVisibility(View.VISIBLE);
            } else {
                this.mAdMediaGroup.setVisibility(View.GONE);
            }

            ImageView vAppIcon;
            TextView vAppText;
            // A non-null star rating means an app ad: the app group with its own icon and headline
            // is shown. Other ads use the site group. The chosen pair receives the icon and title
            // below.
            boolean isApp = nativeAd.getStarRating() != null;
            if (isApp) {
                this.mAdSiteGroup.setVisibility(View.GONE);
                this.mAdAppGroup.setVisibility(View.VISIBLE);
                vAppIcon = this.mAdAppIcon;
                vAppText = this.mAdAppHeadline;
            } else {
                this.mAdSiteGroup.setVisibility(View.VISIBLE);
                this.mAdAppGroup.setVisibility(View.GONE);
                vAppIcon = this.mAdIcon;
                vAppText = this.mAdHeadline;
            }

            Glide.with(this.adView).clear(vAppIcon);
            if (nativeAd.getIcon() != null) {
                if (nativeAd.getIcon().getDrawable() != null) {
                    vAppIcon.setImageDrawable(nativeAd.getIcon().getDrawable());
                } else {
                    Glide.with(this.adView)
                            .load(nativeAd.getIcon().getUri())
                            .into(vAppIcon);
                }

                vAppIcon.setVisibility(View.VISIBLE);
            } else {
                vAppIcon.setVisibility(View.GONE);
            }

            vAppText.setText(nativeAd.getTitle());

            // This is the same test as isApp, so the stars show only together with the app group.
            if (nativeAd.getStarRating() != null) {
                this.mAdAppStars.setRating(nativeAd.getStarRating().floatValue());
                this.mAdAppStars.setVisibility(View.VISIBLE);
            } else {
                this.mAdAppStars.setVisibility(View.GONE);
            }
        } else {
            this.adView.setVisibility(View.GONE);
        }

        // Caps the content view at a fixed dimension, then caps the outer ad view at the content's
        // measured height plus a second dimension. Both steps run on every bind and replace the
        // layout listeners left by the previous one.
        int heightLimit = this.mNativeAdContent.getResources().getDimensionPixelSize(R.dimen.main_native_ad_content_max_height);
        this.clampHeightOnLayout(this.mNativeAdContent, heightLimit);

        int extraLimit = this.adView.getResources().getDimensionPixelSize(R.dimen.main_native_ad_container_max_height_extra);
        this.clampSiblingHeightOnLayout(this.adView, this.mNativeAdContent, extraLimit);
    }
}
