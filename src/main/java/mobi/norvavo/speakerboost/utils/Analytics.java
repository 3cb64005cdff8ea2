/*
 * Static logging entry point for old screens; any call needs AppHolder.instance to be set first.
 */
package mobi.norvavo.speakerboost.utils;

/** Old screens' analytics: events go to the app's tracker. */
public class Analytics {
    public static void logEvent(String event) {
        AppHolder.instance.getTracker().track(event);
    }
}
