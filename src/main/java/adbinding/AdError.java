package adbinding;

/** Why an ad did not load. */
public class AdError {
}
