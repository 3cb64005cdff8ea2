package adbinding;

/** Why an ad did not load. */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
