/*
 * Holds the splash and settings ad unit id strings as constants, so every caller uses the same
 * spelling.
 */
package mobi.norvavo.speakerboost.ads;

/** The app's ad unit ids. */
public class AUID {
    public static final String SPLASH_SINGLE = "splash-single-unit";
    public static final String SPLASH_PRIMARY = "splash-primary-unit";
    public static final String SPLASH_SECONDARY = "splash-secondary-unit";
    public static final String SPLASH_TERTIARY = "splash-tertiary-unit";
    public static final String SETTINGS_NATIVE = "settings-native-unit";
}
