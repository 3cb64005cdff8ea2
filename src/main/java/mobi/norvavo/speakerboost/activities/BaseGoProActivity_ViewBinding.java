/*
 * Binds BaseGoProActivity's views and click handlers in the ButterKnife style, and reverses all of
 * it in unbind. Every lookup is optional, so one binding serves layouts that lack some of these
 * views.
 */
package mobi.norvavo.speakerboost.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mobi.norvavo.SpeakerBoost.R;

/**
 * Binds BaseGoProActivity's optional views (price, lifetime button) and clicks (close, purchase);
 * the subclasses' bindings add their own views on top.
 */
public class BaseGoProActivity_ViewBinding implements Unbinder {
    private BaseGoProActivity target;

    private View closeButton;
    private View goProButton;

    public BaseGoProActivity_ViewBinding(final BaseGoProActivity target, View source) {
        this.target = target;

        // Optional lookups: a view missing from the subclass layout leaves its field or listener
        // null.
        target.mPrice = Utils.findOptionalViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
        target.mLifetimeButton = source.findViewById(R.id.lifetimeButton);
        closeButton = source.findViewById(R.id.closeButton);
        if (closeButton != null) {
            // Debouncing drops a second tap that comes before the first is handled, so one quick
            // double tap can't close twice.
            closeButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onCloseClicked();
                }
            });
        }
        goProButton = source.findViewById(R.id.goProButton);
        if (goProButton != null) {
            // The same debouncing keeps a double tap from starting two purchases.
            goProButton.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onGoProClicked();
                }
            });
        }
    }

    @Override
    public void unbind() {
        BaseGoProActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrice = null;
        target.mLifetimeButton = null;
        // Removing the listeners stops the views from holding references to the activity.
        if (closeButton != null) closeButton.setOnClickListener(null);
        closeButton = null;
        if (goProButton != null) goProButton.setOnClickListener(null);
        goProButton = null;
    }
}
