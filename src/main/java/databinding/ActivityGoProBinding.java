/*
 * Inflates activity_billing_go_pro with no parent, so this call never attaches it. It keeps the
 * root and the fragmentContainer view, found once at construction; inflate is the only way to
 * build one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.viewbinding.ViewBinding;
import com.belnovik.billing.R;

/** Hand-written view binding of the billing go-pro activity layout. */
public final class ActivityGoProBinding implements ViewBinding {
    private final View root;
    public final View fragmentContainer;

    private ActivityGoProBinding(View root) {
        this.root = root;
        fragmentContainer = root.findViewById(R.id.fragmentContainer);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ActivityGoProBinding inflate(LayoutInflater inflater) {
        return new ActivityGoProBinding(inflater.inflate(R.layout.activity_billing_go_pro, null, false));
    }
}
