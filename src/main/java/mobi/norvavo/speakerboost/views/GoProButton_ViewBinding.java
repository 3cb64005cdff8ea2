/*
 * Fills a GoProButton's view fields from an inflated view hierarchy and clears them again on
 * unbind. The constructor performs the binding, and unbind can run only once afterwards.
 */
package mobi.norvavo.speakerboost.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GoProButton_ViewBinding implements Unbinder {

  private GoProButton target;

  /**
   * Each lookup fails with an exception if the id is missing from source or the view has a
   * different type. The quoted field name is there only for that error message.
   */
  public GoProButton_ViewBinding(GoProButton target, View source) {
    this.target = target;

    target.mBackground = Utils.findRequiredViewAsType(source, mobi.norvavo.SpeakerBoost.R.id.background, "field 'mBackground'", ImageView.class);
    target.mBackgroundShadow = Utils.findRequiredViewAsType(source, mobi.norvavo.SpeakerBoost.R.id.backgroundShadow, "field 'mBackgroundShadow'", ImageView.class);
    target.mForeground = Utils.findRequiredViewAsType(source, mobi.norvavo.SpeakerBoost.R.id.foreground, "field 'mForeground'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, mobi.norvavo.SpeakerBoost.R.id.title, "field 'mTitle'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, mobi.norvavo.SpeakerBoost.R.id.subtitle, "field 'mSubTitle'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, mobi.norvavo.SpeakerBoost.R.id.icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    GoProButton target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mBackgroundShadow = null;
    target.mForeground = null;
    target.mTitle = null;
    target.mSubTitle = null;
    target.mIcon = null;
  }
}
