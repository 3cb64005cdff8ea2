/*
 * Gives code without a Context static access to the App instance; it is null until assigned.
 */
package mobi.norvavo.speakerboost.utils;

import mobi.norvavo.speakerboost.App;

/** The running Application, set by App.onCreate. */
public class AppHolder {
    public static App instance;
}
