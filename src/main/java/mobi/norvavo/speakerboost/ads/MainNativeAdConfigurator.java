/*
 * Fills a native ad view from a NativeAd and keeps its height in bounds. The constructor binds the
 * child views with ButterKnife and registers the fixed asset views with the NativeAdView. It also
 * makes any image the media view adds fill its bounds with a center crop. bindAd picks an
 * app-style group (icon, stars, app headline) when the ad has a star rating, and a site-style
 * group otherwise, then fills the assets. It then bounds two heights: the content view against a
 * fixed maximum, and the whole ad view against the content's measured height plus an extra margin.
 * Each bound is reset to WRAP_CONTENT, capped once before the next draw, and checked again after
 * every later layout pass, with HeightListener told about each new height.
 */
package mobi.norvavo.speakerboost.ads;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import mobi.norvavo.SpeakerBoost.R;

import nativeads.NativeAdConfigurator;

import reporting.ErrorReporter;

public class MainNativeAdConfigurator extends NativeAdConfigurator {

    /**
     * Called after this class writes a new layout height to the content view or the container,
     * whether a WRAP_CONTENT reset or a cap.
     */
    public interface HeightListener { void onHeightChanged(); }

    @BindView(R.ViewId.native_ad_content) View mNativeAdContent;

    @BindView(R.ViewId.native_ad_media) MediaView mMediaView;

    /**
     * Site-style views, shown only when the ad has no star rating.
     */
    @BindView(R.ViewId.native_ad_site_group) View mAdSiteGroup;
    @BindView(R.ViewId.native_ad_headline) TextView mAdHeadline;
    @BindView(R.ViewId.native_ad_icon) ImageView mAdIcon;
    @BindView(R.ViewId.native_ad_advertiser) TextView mAdAdvertiser;

    /**
     * App-style views, shown only when the ad has a star rating.
     */
    @BindView(R.ViewId.native_ad_app_group) View mAdAppGroup;
    @BindView(R.ViewId.native_ad_app_icon) ImageView mAdAppIcon;
    @BindView(R.ViewId.native_ad_app_stars) RatingBar mAdAppStars;
    @BindView(R.ViewId.native_ad_app_headline) TextView mAdAppHeadline;

    @BindView(R.ViewId.native_ad_call_to_action) Button mAdCallToAction;

    /**
     * The same NativeAdView passed to the constructor; its height is capped relative to
     * mNativeAdContent.
     */
    View adContainer;
    HeightListener heightListener;
    // The layout listeners of the last bindAd; the next one replaces them.
    ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener;
    ViewTreeObserver.OnGlobalLayoutListener containerLayoutListener;

    public MainNativeAdConfigurator(NativeAdView adView, HeightListener heightListener) {
        super(adView);
        ButterKnife.bind(this, adView);
        adContainer = adView;
        this.heightListener = heightListener;

        // For every ImageView child the media view adds, a layout-change listener is attached that
        // sets CENTER_CROP again after each layout of that child, so the scale type holds on every
        // layout and not just once.
        mMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            private void applyCenterCrop(ImageView imageView, View view, int l, int t, int r, int b, int oL, int oT, int oR, int oB) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    final ImageView imageView = (ImageView) child;
                    View.OnLayoutChangeListener listener = (view, l, t, r, b, oL, oT, oR, oB) -> applyCenterCrop(imageView, view, l, t, r, b, oL, oT, oR, oB);
                    imageView.addOnLayoutChangeListener(listener);

                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // These four asset views are the same for both variants, so they are registered once here;
        // the icon and headline views depend on the variant and are registered in bindAd.
        adView.setMediaView(mMediaView);

        adView.setAdvertiserView(mAdAdvertiser);
        adView.setStarRatingView(mAdAppStars);
        adView.setCallToActionView(mAdCallToAction);
    }

    @Override
    public void bindAd(NativeAd nativeAd) {
        NativeAdView adView = getAdView();

        // A non-null star rating marks an app ad; for example, a rating of 4.5 selects the app
        // group and a null rating selects the site group.
        boolean isApp = nativeAd.getStarRating() != null;

        if (isApp) {
            mAdSiteGroup.setVisibility(View.GONE);
            mAdAppGroup.setVisibility(View.VISIBLE);

            adView.setIconView(mAdAppIcon);
            adView.setHeadlineView(mAdAppHeadline);
        }
        else {
            mAdSiteGroup.setVisibility(View.VISIBLE);
            mAdAppGroup.setVisibility(View.GONE);

            adView.setIconView(mAdIcon);
            adView.setHeadlineView(mAdHeadline);
        }

        // getIconView returns the icon view registered just above, so the drawable goes into
        // whichever group is visible.
        if (nativeAd.getIcon() != null) {
            ((ImageView)adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        else {
            adView.getIconView().setVisibility(View.GONE);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // This is the same test as isApp, so the stars are shown exactly in the app variant.
        if (nativeAd.getStarRating() != null) {
            ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        else {
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());

        ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // The ad is attached only after every asset view is filled; a failure is reported, not
        // rethrown, so the height limiting below still runs.
        try {
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            ErrorReporter.DEFAULT.report(e);
        }

        // Both limits are read from dimension resources as pixel sizes.
        int maxContentHeight = mNativeAdContent.getResources().getDimensionPixelSize(R.dimen.main_native_ad_content_max_height);
        limitContentHeight(mNativeAdContent, maxContentHeight);
        int maxHeightAddition = adContainer.getResources().getDimensionPixelSize(R.dimen.main_native_ad_container_max_height_extra);
        limitContainerHeight(adContainer, mNativeAdContent, maxHeightAddition);
    }

    /**
     * Only shrinks the view and never grows it: with a measured height of 420 px and a limit of
     * 300 px, the layout height becomes 300; at 250 px it stays WRAP_CONTENT.
     */
    private void capHeight(View v, int limit) {
        if (v.getMeasuredHeight() > limit) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = limit;
            v.setLayoutParams(lp);
            if (heightListener != null)
                heightListener.onHeightChanged();
        }
    }

    // caps w at v's measured height plus limit, once v has been measured
    private void capExtraHeight(View v, View w, int limit) {
        int h1 = v.getMeasuredHeight();
        // Before the content's first measure its height is 0, so no cap is applied; the global
        // layout listener tries again on a later pass.
        if (h1 <= 0)
            return;
        int h2 = w.getMeasuredHeight();
        // For example, with content measured at 300 px and a limit of 48 px, a container measured
        // at 400 px is set to 348 px, while one at 340 px is left alone.
        if (h2 > h1+limit) {
            ViewGroup.LayoutParams lp = w.getLayoutParams();
            lp.height = h1+limit;
            w.setLayoutParams(lp);
            if (heightListener != null)
                heightListener.onHeightChanged();
        }
    }

    /**
     * Resetting to WRAP_CONTENT first lets the new ad measure at its natural height instead of
     * being held at the previous ad's cap.
     */
    private void limitContentHeight(View v, final int limit) {
        final ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(lp);
        if (heightListener != null)
            heightListener.onHeightChanged();

        Runnable capper = () -> capHeight(v, limit);

        v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on first use, so this check runs before just one draw.
                v.getViewTreeObserver().removeOnPreDrawListener(this);
                capper.run();
                // skip this frame so the capped height is laid out before drawing
                return false;
            }
        });


        // This listener stays until the next bindAd, so the cap is rechecked after every later
        // layout pass.
        v.getViewTreeObserver().removeOnGlobalLayoutListener(contentLayoutListener);
        contentLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Setting the cap causes another layout, but the view then measures exactly at the
                // limit, which is not greater than it, so the listener makes no further change.
                capper.run();
            }
        };
        v.getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);
    }

    /**
     * Follows the same reset, pre-draw, and global-layout steps as limitContentHeight, but the cap
     * is the content's measured height plus limit.
     */
    private void limitContainerHeight(View container, View content, final int limit) {
        final ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(lp);
        if (heightListener != null)
            heightListener.onHeightChanged();

        Runnable capper = () -> capExtraHeight(content, container, limit);

        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                capper.run();
                // skip this frame so the capped height is laid out before drawing
                return false;
            }
        });


        // Dropping the previous listener keeps a single container listener, one that uses this
        // call's limit and content view.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(containerLayoutListener);
        containerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After a cap the container measures h1+limit, which fails the greater-than test,
                // so repeated layouts stop changing it until the content height changes.
                capper.run();
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(containerLayoutListener);
    }
}
