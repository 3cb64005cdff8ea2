/*
 * Copies the views of Nue2DownsellActivity's layout into its fields, after the base class has
 * bound its own, and clears them again on unbind. Each lookup is required, so a layout that lacks
 * one of these ids fails at bind time rather than leaving a null field.
 */
package mobi.norvavo.speakerboost.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import mobi.norvavo.SpeakerBoost.R;

public class Nue2DownsellActivity_ViewBinding extends BaseGoProActivity_ViewBinding {
  private Nue2DownsellActivity target;

  public Nue2DownsellActivity_ViewBinding(Nue2DownsellActivity target, View source) {
    // The superclass binds its fields first, so the fields it shares with this screen are filled
    // before the lookups below.
    super(target, source);

    this.target = target;

    target.mContentElements = Utils.findRequiredView(source, R.id.contentElements, "field 'mContentElements'");
    target.mSavePercent = Utils.findRequiredViewAsType(source, R.id.savePercent, "field 'mSavePercent'", TextView.class);
    target.mOffer = Utils.findRequiredViewAsType(source, R.id.offer, "field 'mOffer'", TextView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
    target.mStartTrialText = Utils.findRequiredViewAsType(source, R.id.startTrialText, "field 'mStartTrialText'", TextView.class);
    target.mNoCommitmentText = Utils.findRequiredViewAsType(source, R.id.noCommitmentText, "field 'mNoCommitmentText'", TextView.class);
    target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override
  public void unbind() {
    Nue2DownsellActivity target = this.target;
    // Nulling target before the fields makes a second unbind fail at once instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentElements = null;
    target.mSavePercent = null;
    target.mOffer = null;
    target.mTimer = null;
    target.mText = null;
    target.mStartTrialText = null;
    target.mNoCommitmentText = null;
    target.mProgressBar = null;

    // Base fields are cleared last, which reverses the order used in the constructor.
    super.unbind();
  }
}
