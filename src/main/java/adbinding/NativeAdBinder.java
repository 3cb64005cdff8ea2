/*
 * Base for binders that fill views from an ad slot and its payload.
 */
package adbinding;

/** Fills a loaded ad's payload into its views. */
public abstract class NativeAdBinder {
    public abstract void bind(AdContext context, AdPayload payload);
}
