/*
 * An ad slot counts as loaded while it holds a payload; release() clears the payload again.
 */
package adbinding;

public final class AdUtils {
    public static boolean isLoaded(AdContext ad) {
        return ad.getPayload() != null;
    }
}
