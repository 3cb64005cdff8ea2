/*
 * Copies NueUpsellActivity's views into its fields and routes taps on the start trial button to
 * onClickStartTrialButton. unbind nulls those fields and removes the click listener.
 */
package mobi.norvavo.speakerboost.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import mobi.norvavo.SpeakerBoost.R;

public class NueUpsellActivity_ViewBinding implements Unbinder {
  private NueUpsellActivity target;

  /**
   * Kept apart from target's fields so unbind can still detach the listener after those fields are
   * cleared.
   */
  private View startTrialView;

  public NueUpsellActivity_ViewBinding(final NueUpsellActivity target, View source) {
    this.target = target;

    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContentElements = Utils.findRequiredView(source, R.id.contentElements, "field 'mContentElements'");
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mPagerIndicator = Utils.findRequiredViewAsType(source, R.id.pagerIndicator, "field 'mPagerIndicator'", WormDotsIndicator.class);
    View view;
    // One lookup serves both the button field and the click target, so the field and the listener
    // always refer to the same view.
    view = Utils.findRequiredView(source, R.id.startTrialButton, "field 'mStartTrialButton' and method 'onClickStartTrialButton'");
    target.mStartTrialButton = Utils.castView(view, R.id.startTrialButton, "field 'mStartTrialButton'", Button.class);
    startTrialView = view;
    // The debouncing listener collapses rapid repeat taps, so a double tap does not start two
    // purchases.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStartTrialButton();
      }
    });
    target.mBottomText = Utils.findRequiredViewAsType(source, R.id.bottomText, "field 'mBottomText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
    NueUpsellActivity target = this.target;
    // Nulling target first makes a second unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mContentElements = null;
    target.mPager = null;
    target.mPagerIndicator = null;
    target.mStartTrialButton = null;
    target.mBottomText = null;
    target.mProgressBar = null;

    // Removing the listener stops a late tap from calling into an activity whose fields are
    // already null.
    startTrialView.setOnClickListener(null);
    startTrialView = null;
  }
}
