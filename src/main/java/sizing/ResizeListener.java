/*
 * No-argument callback that carries no size, only the fact that a change took place.
 */
package sizing;

/** Told when a view's height cap was applied or reset. */
public interface ResizeListener {
    void onResized();
}
