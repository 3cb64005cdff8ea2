// Stand-in for androidx.viewbinding (generated-binding runtime): the one member the code calls.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
