/*
 * Gives one shared logger that sends caught exceptions, with their stack traces, to the error log.
 */
package logging;

import android.util.Log;

/** Writes caught exceptions to the Android log. */
public class Logger {
    public static final Logger instance = new Logger();

    public void logException(Exception e) {
        Log.e("Logger", "caught", e);
    }
}
