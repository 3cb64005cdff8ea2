/*
 * Inflates the paywall layout and keeps its root and four views found by id; WebPaywallFragment
 * adds its WebView to content. The one-argument inflate passes no parent, so the root is not
 * attached, and the three-argument form inflates into a given container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import com.belnovik.billing.R;

/** Hand-written view binding of layout {@code paywall}. */
public final class PaywallBinding implements ViewBinding {
    private final View root;
    public final FrameLayout container;
    public final FrameLayout content;
    public final View progressBar;
    public final View purchasingProtector;

    private PaywallBinding(View root) {
        this.root = root;
        container = root.findViewById(R.id.container);
        content = root.findViewById(R.id.content);
        progressBar = root.findViewById(R.id.progressBar);
        purchasingProtector = root.findViewById(R.id.purchasingProtector);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static PaywallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PaywallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, inflate returns the parent, so root and every lookup then
        // start from the parent.
        return new PaywallBinding(inflater.inflate(R.layout.paywall, parent, attachToParent));
    }
}
