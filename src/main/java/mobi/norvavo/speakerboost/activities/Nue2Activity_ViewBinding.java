/*
 * Wires Nue2Activity's annotated fields and its lifetime button to the views of a layout using
 * ButterKnife's helpers. These bindings sit on top of those made by the BaseGoProActivity binding
 * class. unbind reverses this and may run only once.
 */
package mobi.norvavo.speakerboost.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mobi.norvavo.SpeakerBoost.R;

public class Nue2Activity_ViewBinding extends BaseGoProActivity_ViewBinding {
    /**
     * Set while bound; unbind nulls it, which also marks the bindings as cleared.
     */
    private Nue2Activity target;

    private View lifetimeButton;

    public Nue2Activity_ViewBinding(final Nue2Activity target, View source) {
        // The parent binds the base class's views first, so those are in place before this class's
        // fields.
        super(target, source);

        this.target = target;

        View view;
        // Each lookup throws, naming the quoted field or method, if the view is missing from the
        // layout or, for the typed lookups, is not a TextView.
        target.mContentElements = Utils.findRequiredView(source, R.id.contentElements, "field 'mContentElements'");
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
        target.mStartTrialText = Utils.findRequiredViewAsType(source, R.id.startTrialText, "field 'mStartTrialText'", TextView.class);
        target.mNoCommitmentText = Utils.findRequiredViewAsType(source, R.id.noCommitmentText, "field 'mNoCommitmentText'", TextView.class);
        target.mLifetimeText = Utils.findRequiredViewAsType(source, R.id.lifetimeText, "field 'mLifetimeText'", TextView.class);
        target.mLifetimePrice = Utils.findRequiredViewAsType(source, R.id.lifetimePrice, "field 'mLifetimePrice'", TextView.class);
        target.mProgressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
        view = Utils.findRequiredView(source, R.id.lifetimeButton, "method 'onLifetimeClicked'");
        lifetimeButton = view;
        // DebouncingOnClickListener drops clicks that arrive right after another one, so a quick
        // double tap does not call onLifetimeClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLifetimeClicked();
            }
        });
    }

    @Override
    public void unbind() {
        Nue2Activity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentElements = null;
        target.mTitle = null;
        target.mSubtitle = null;
        target.mStartTrialText = null;
        target.mNoCommitmentText = null;
        target.mLifetimeText = null;
        target.mLifetimePrice = null;
        target.mProgressBar = null;

        // Removing the listener drops the anonymous listener's reference to the activity.
        lifetimeButton.setOnClickListener(null);
        lifetimeButton = null;

        super.unbind();
    }
}
