// Stand-in for the data-binding runtime's ViewDataBinding. Hand-written binding classes
// extend it; what a layout's binding expressions did is done by their own setViewModel/setLifecycleOwner.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

public abstract class ViewDataBinding implements ViewBinding {
    private final View root;
    private LifecycleOwner lifecycleOwner;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() { return root; }

    public LifecycleOwner getLifecycleOwner() { return lifecycleOwner; }

    /**
     * Only stores the owner; the real runtime also observes LiveData through it.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) { this.lifecycleOwner = lifecycleOwner; }
}
