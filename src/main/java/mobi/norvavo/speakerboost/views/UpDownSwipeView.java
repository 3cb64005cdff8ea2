/*
 * A vertical LinearLayout of three centred TextViews shows a value list as a window around the
 * selected index. The neighbours above and below are dimmed and smaller, and the selected value is
 * larger and bold. setValues copies the list and resets the selection to the first entry, and
 * selectValue jumps to a given value. Touches are judged only on finger-up. Vertical travel beyond
 * the system touch slop steps one entry, and shorter travel counts as a click. Steps and clicks
 * are reported through the listener.
 */
package mobi.norvavo.speakerboost.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the selected value between its neighbours: a swipe up picks the next value, a swipe down
 * the previous one, and a tap closes.
 */
public class UpDownSwipeView extends LinearLayout {

    /**
     * This is the base entry with a display name. It does not override equals, so selectValue
     * matches entries by identity.
     */
    public static class UpDownValue {
        public final String name;

        public UpDownValue(String name) {
            this.name = name;
        }
    }

    /**
     * Adds the preset's index so that a listener receiving the value can act on the chosen preset.
     */
    public static class UpDownPresetValue extends UpDownValue {
        public final short index;

        public UpDownPresetValue(short index, String name) {
            super(name);
            this.index = index;
        }
    }

    public interface UpDownSwipeListener {
        void onClose();

        void onValueSelected(UpDownValue value);
    }

    private final TextView previous;
    private final TextView current;
    private final TextView next;
    /**
     * This is the scaled system distance a finger may travel before a gesture counts as a swipe
     * rather than a tap.
     */
    private final int touchSlop;
    /**
     * getValues hands out this list itself, not a copy.
     */
    private List<UpDownValue> values = new ArrayList<>();
    /**
     * Index into values; -1 means nothing is selected and blanks all three rows.
     */
    private int selected = -1;
    private float downY;
    private UpDownSwipeListener listener;

    public UpDownSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Rows are added top to bottom, previous, current, next, so their order on screen follows
        // these calls.
        previous = addRow(16, 0.5f);
        current = addRow(24, 1f);
        next = addRow(16, 0.5f);
        current.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private TextView addRow(int textSizeSp, float alpha) {
        TextView row = new TextView(getContext());
        row.setGravity(Gravity.CENTER);
        row.setTextSize(textSizeSp);
        row.setAlpha(alpha);
        row.setPadding(0, touchSlop, 0, touchSlop);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public List<UpDownValue> getValues() {
        return values;
    }

    public void setValues(List<UpDownValue> values) {
        this.values = new ArrayList<>(values);
        // An empty list gives -1, so showSelected clears every row instead of indexing into an
        // empty list.
        selected = this.values.isEmpty() ? -1 : 0;
        showSelected();
    }

    public void setListener(UpDownSwipeListener listener) {
        this.listener = listener;
    }

    /** Shows value as the selected one; with animate it fades in. */
    public void selectValue(UpDownValue value, boolean animate) {
        // indexOf falls back to identity here, so only an instance taken from values matches. Any
        // other object gives -1, and all three rows go blank.
        selected = values.indexOf(value);
        showSelected();
        if (animate) {
            current.setAlpha(0f);
            current.animate().alpha(1f).setDuration(150);
        }
    }

    private void showSelected() {
        previous.setText(selected > 0 ? values.get(selected - 1).name : "");
        current.setText(selected >= 0 ? values.get(selected).name : "");
        // Example: values A, B, C with selected 2 show B, then C, then an empty row; with selected
        // 0 the top row is empty.
        next.setText(selected >= 0 && selected + 1 < values.size() ? values.get(selected + 1).name : "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Returning true claims the gesture, so the matching ACTION_UP is delivered here.
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Screen y grows downward, so a negative dy is an upward swipe. Example with
                // touchSlop 16: dy -40 steps to the next value, dy 30 to the previous one, and dy
                // 10 counts as a click.
                float dy = event.getY() - downY;
                if (dy < -touchSlop) move(1);
                else if (dy > touchSlop) move(-1);
                else performClick();
                return true;
            default:
                // Moves and other actions are consumed but ignored; only the down and up points
                // matter.
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // Calling super keeps any OnClickListener and the accessibility click event working.
        super.performClick();
        if (listener != null) listener.onClose();
        return true;
    }

    private void move(int step) {
        int target = selected + step;
        // There is no wrap-around. A step past either end, or with nothing selected, changes
        // nothing and tells no listener.
        if (selected < 0 || target < 0 || target >= values.size()) return;
        selectValue(values.get(target), true);
        // The listener hears of the value after it is already shown and fading in.
        if (listener != null) listener.onValueSelected(values.get(target));
    }
}
