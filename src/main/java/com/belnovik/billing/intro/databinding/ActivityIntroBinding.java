/*
 * Inflates activity_intro without a parent and keeps its root and its fragment container, which is
 * looked up once in the constructor.
 */
package com.belnovik.billing.intro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.belnovik.billing.R;

/** Hand-written view binding of the layout {@code activity_intro}. */
public final class ActivityIntroBinding implements ViewBinding {
    private final View root;
    public final View fragmentContainer;

    private ActivityIntroBinding(View root) {
        this.root = root;
        // Null if the layout has no view with this id; findViewById does not throw.
        fragmentContainer = root.findViewById(R.id.fragmentContainer);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ActivityIntroBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout params from the XML apply only once the caller
        // attaches the root.
        return new ActivityIntroBinding(inflater.inflate(R.layout.activity_intro, null, false));
    }
}
