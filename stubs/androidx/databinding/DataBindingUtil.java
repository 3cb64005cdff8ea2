// Stand-in for the data-binding runtime's DataBindingUtil: inflates the layout and
// hands the view to the hand-written binding class named after the layout (fragment_go_pro2 ->
// FragmentGoPro2Binding, with a static bind(View)) in one of the binding packages.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    static final String[] PACKAGES = {"databinding", "mobi.norvavo.speakerboost.databinding"};

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        // With attachToParent, inflate returns the parent, so only its last child is bound. The
        // data-binding runtime instead binds every view the layout added.
        if (attachToParent) view = parent.getChildAt(parent.getChildCount() - 1);
        String name = bindingName(inflater.getContext().getResources().getResourceEntryName(layoutId));
        for (String pkg : PACKAGES) {
            Class<?> type;
            try {
                type = Class.forName(pkg + "." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                return (T) type.getMethod("bind", View.class).invoke(null, view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot bind " + type.getName(), e);
            }
        }
        throw new IllegalArgumentException("no binding class " + name + " for layout id " + layoutId);
    }

    static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (part.isEmpty()) continue;
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return name.append("Binding").toString();
    }
}
