/*
 * Reads remote config strings and falls back to bundled resources when they are empty. Colours are
 * parsed with Color.parseColor. A value it rejects is swallowed, and the resource colour is used
 * instead.
 */
package mobi.norvavo.speakerboost.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Remote config values with bundled resources as fallback for empty values.
 */
public class RemoteConfigHelper {

    /** A colour such as "#FF8800"; an empty value or one that is no colour gives the colour resource. */
    public static int getColor(Context context, FirebaseRemoteConfig config, String key, @ColorRes int defaultResId) {
        String value = config.getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                // Accepts #RRGGBB, #AARRGGBB and a set of colour names; anything else throws and
                // drops through to the resource.
                return Color.parseColor(value);
            } catch (IllegalArgumentException ignored) { }
        }
        return ContextCompat.getColor(context, defaultResId);
    }

    public static String getStringOrDefault(Context context, FirebaseRemoteConfig config, String key, @StringRes int defaultResId) {
        String value = config.getString(key);
        // An unset key reads as an empty string, so it also falls back to the resource text.
        return TextUtils.isEmpty(value) ? context.getString(defaultResId) : value;
    }

    /**
     * Returns the raw value with no fallback, so this is empty when the key is unset; the context
     * is not used.
     */
    public static String getString(Context context, FirebaseRemoteConfig config, String key) {
        return config.getString(key);
    }
}
