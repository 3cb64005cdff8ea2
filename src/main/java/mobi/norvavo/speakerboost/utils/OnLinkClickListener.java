/*
 * Callback that LinkClickMovementMethod hands each tapped link's URL to before opening it.
 */
package mobi.norvavo.speakerboost.utils;

public interface OnLinkClickListener {
    /** Returns true when the click is handled; otherwise the link opens as usual. */
    boolean onLinkClick(String url);
}
