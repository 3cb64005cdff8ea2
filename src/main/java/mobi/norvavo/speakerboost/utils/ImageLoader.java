/*
 * Wraps Glide.with so callers get a RequestManager bound to an Activity's or Fragment's lifecycle,
 * which pauses and clears its requests with that owner.
 */
package mobi.norvavo.speakerboost.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }
}
