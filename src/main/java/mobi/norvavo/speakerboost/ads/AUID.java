package mobi.norvavo.speakerboost.ads;

/** Ad unit ids (placeholders: the ads SDK is a stand-in here). */
public final class AUID {
    public static final String SPLASH_SINGLE = "splash-single";
    public static final String SPLASH_PRIMARY = "splash-primary";
    public static final String SPLASH_SECONDARY = "splash-secondary";
    public static final String SPLASH_TERTIARY = "splash-tertiary";
    public static final String SETTINGS_NATIVE = "settings-native";
}
