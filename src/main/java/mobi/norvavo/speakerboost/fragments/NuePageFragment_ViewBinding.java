/*
 * Connects a NuePageFragment to its inflated layout by finding four views by id and assigning them
 * to the fragment's fields, then clears those fields on unbind. Each binding can be unbound only
 * once.
 */
package mobi.norvavo.speakerboost.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mobi.norvavo.SpeakerBoost.R;

public class NuePageFragment_ViewBinding implements Unbinder {
  private NuePageFragment target;

  public NuePageFragment_ViewBinding(NuePageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the string
    // names the field in that error.
    target.mPrimaryText = Utils.findRequiredViewAsType(source, R.id.primaryText, "field 'mPrimaryText'", TextView.class);
    target.mSecondaryText = Utils.findRequiredViewAsType(source, R.id.secondaryText, "field 'mSecondaryText'", TextView.class);
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mCloseButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'mCloseButton'", ImageView.class);
  }

  @Override
  public void unbind() {
    NuePageFragment target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrimaryText = null;
    target.mSecondaryText = null;
    target.mImage = null;
    target.mCloseButton = null;
  }
}
