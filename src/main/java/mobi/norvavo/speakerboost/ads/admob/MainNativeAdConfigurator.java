/*
 * Fills an AdMob NativeAdView with one native ad's icon, headline, advertiser, star rating, call
 * to action and media, then keeps the ad content and the whole ad view within height caps taken
 * from dimension resources. bind picks the app or site layout group by whether the ad has a star
 * rating, registers the child views with the NativeAdView, hands it the ad, and then calls
 * fitContentHeight and fitContainerHeight. Each fit method resets the height to wrap content and
 * then caps it just before the next draw and after later layout passes, through listeners held in
 * fields that each bind replaces.
 */
package mobi.norvavo.speakerboost.ads.admob;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import sizing.ResizeListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import adbinding.AdContext;
import adbinding.AdPayload;
import adbinding.NativeAdBinder;

import adpayload.NativeAdPayload;

import mobi.norvavo.SpeakerBoost.R;

import logging.Logger;

public class MainNativeAdConfigurator extends NativeAdBinder {
    @BindView(R.id.native_ad_content)
    View mNativeAdContent;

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

    @BindView(R.id.native_ad_advertiser)
    TextView mAdAdvertiser;

    @BindView(R.id.native_ad_app_group)
    View mAdAppGroup;

    @BindView(R.id.native_ad_app_icon)
    ImageView mAdAppIcon;

    @BindView(R.id.native_ad_app_stars)
    RatingBar mAdAppStars;

    @BindView(R.id.native_ad_app_headline)
    TextView mAdAppHeadline;

    @BindView(R.id.native_ad_call_to_action)
    Button mAdCallToAction;

    private final NativeAdView adView;
    private final ResizeListener listener;
    // The layout listeners of the last bind; the next bind replaces them.
    private ViewTreeObserver.OnGlobalLayoutListener contentLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener containerLayoutListener;

    public MainNativeAdConfigurator(NativeAdView adView, ResizeListener listener) {
      ButterKnife.bind(this, adView);

      this.adView = adView;
      this.listener = listener;
        mMain.setVisibility(View.GONE);
    }

    /**
     * Only shrinks: content measuring 400 px against a 300 px cap gets height 300, while content
     * measuring 250 px keeps its current height. Because the test is strict, a later pass sees
     * 300, which is not more than 300, and changes nothing, so repeated layout callbacks settle.
     */
    private void limitHeight(View content, int maxHeight) {
        if (content.getMeasuredHeight() > maxHeight) {
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            layoutParams.height = maxHeight;
            content.setLayoutParams(layoutParams);
            if (listener != null)
                listener.onResized();
        }
    }

    // Caps capView's height at target's measured height plus capDelta
    private void capHeightToView(View target, View capView, int capDelta) {
      int targetHeight = target.getMeasuredHeight();
      // An unmeasured target reports 0, and capping then would shrink capView to capDelta alone,
      // so this waits for a later pass. With target 300 px and capDelta 48, a 420 px capView is
      // cut to 348.
      if (targetHeight <= 0)
        return;

      int capViewHeight = capView.getMeasuredHeight();
      int maxHeight = targetHeight + capDelta;
      if (capViewHeight > maxHeight) {
        ViewGroup.LayoutParams layoutParams = capView.getLayoutParams();
        layoutParams.height = maxHeight;
        capView.setLayoutParams(layoutParams);
        if (listener != null)
          listener.onResized();
      }
    }

    private void fitContentHeight(View content, int maxHeight) {
        // Resetting to wrap content first drops a cap left by an earlier ad, so a taller new ad
        // can grow back up to maxHeight.
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        content.setLayoutParams(layoutParams);
        if (listener != null)
            listener.onResized();

        Runnable layouter = () -> limitHeight(content, maxHeight);

        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it acts on one frame only; returning false
                // cancels that draw, so the frame is redone with the capped height instead of
                // first showing the uncapped one.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                layouter.run();
                return false;
            }
        });

        // Stays registered until the next bind and applies the cap again after every later layout
        // pass, e.g. when ad content arrives late.
        content.getViewTreeObserver().removeOnGlobalLayoutListener(contentLayoutListener);
        contentLayoutListener = layouter::run;
        content.getViewTreeObserver().addOnGlobalLayoutListener(contentLayoutListener);
    }

    private void fitContainerHeight(View container, View target, int capDelta) {
      // Same two-stage scheme as fitContentHeight, but the cap is target's measured height plus
      // capDelta rather than a fixed value, and the layout listener in containerLayoutListener
      // replaces the one from the previous bind.
      ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
      layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      container.setLayoutParams(layoutParams);
      if (listener != null)
        listener.onResized();

      Runnable layouter = () -> capHeightToView(target, container, capDelta);
      container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          container.getViewTreeObserver().removeOnPreDrawListener(this);
          layouter.run();
          return false;
        }
      });

      container.getViewTreeObserver().removeOnGlobalLayoutListener(containerLayoutListener);
      containerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          layouter.run();
        }
      };
      container.getViewTreeObserver().addOnGlobalLayoutListener(containerLayoutListener);
    }

    @Override
    public void bind(AdContext context, AdPayload payload) {
        final NativeAdPayload ourPayload = (NativeAdPayload) payload;
        final NativeAd ad = ourPayload.getNativeAd();

        // When an ImageView is added to the media view, it gets adjusted view bounds and is set to
        // center crop after each of its layouts.
        mMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    final ImageView imageView = (ImageView) child;
                    imageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP));

                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // The views must be registered with the NativeAdView before the getters below are used,
        // because those getters return the views to be filled.
        adView.setMediaView(mMediaView);
        adView.setAdvertiserView(mAdAdvertiser);
        adView.setStarRatingView(mAdAppStars);
        adView.setCallToActionView(mAdCallToAction);

        // An ad with a star rating is treated as an app ad and shown in the app group with that
        // group's icon and headline views; otherwise the site group and its views are used.
        boolean isApp = ad.getStarRating() != null;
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

        if (ad.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        if (ad.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else {
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        ((TextView) adView.getAdvertiserView()).setText(ad.getAdvertiser());

        ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());

        // A failure while attaching the ad is logged and not rethrown, so the height fitting below
        // still runs.
        try {
            adView.setNativeAd(ad);
        }
        catch (Exception e) {
            Logger.instance.logException(e);
        }

        int maxContentHeight = mNativeAdContent.getResources()
            .getDimensionPixelSize(R.dimen.main_native_ad_content_max_height);

        fitContentHeight(mNativeAdContent, maxContentHeight);

        int maxHeightDelta = adView.getResources()
            .getDimensionPixelSize(R.dimen.main_native_ad_container_max_height_extra);

        // Runs after fitContentHeight because the container cap is measured from
        // mNativeAdContent's height plus the extra dimension.
        fitContainerHeight(adView, mNativeAdContent, maxHeightDelta);
    }
}
