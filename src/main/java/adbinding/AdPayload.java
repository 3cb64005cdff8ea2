package adbinding;

/** What a loaded ad hands to its binder. */
public interface AdPayload {
}
