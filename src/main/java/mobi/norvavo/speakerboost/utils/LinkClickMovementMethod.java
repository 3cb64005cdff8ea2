/*
 * Intercepts finger-up touches on a TextView's text and finds the URLSpan under the touch point.
 * It offers that URL to the listener before LinkMovementMethod does its own handling. To find the
 * span, the touch point is converted into layout coordinates and mapped to a line, then to a
 * character offset. getInstance hands out one shared instance with no listener, which always falls
 * through to the default behaviour.
 */
package mobi.norvavo.speakerboost.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands a tapped URL to a listener first; without a listener, or when the
 * listener does not handle it, the link opens as usual.
 */
public class LinkClickMovementMethod extends LinkMovementMethod {
    private static LinkClickMovementMethod instance;

    private final OnLinkClickListener listener;

    public LinkClickMovementMethod(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * Created on first use. Having no listener, it acts exactly like a plain LinkMovementMethod.
     */
    public static MovementMethod getInstance() {
        if (instance == null)
            instance = new LinkClickMovementMethod(null);
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Padding is removed and scroll added to reach layout coordinates. Example: a touch at
            // x=120 with 20 px left padding and 40 px horizontal scroll gives x=140.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // Only spans covering that exact offset count; when several overlap, the first one
            // returned is used.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0 && listener.onLinkClick(links[0].getURL()))
                return true;
        }
        // Every other action, and any tap the listener declines or that hits no link, goes to
        // LinkMovementMethod unchanged.
        return super.onTouchEvent(widget, buffer, event);
    }
}
