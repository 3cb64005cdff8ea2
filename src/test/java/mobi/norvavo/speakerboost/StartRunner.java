/*
 * Launches a chain of activities the way a device would after the app icon is tapped, and prints
 * the outcome to standard output. main() stores the requested activity in a system property and
 * runs this class through JUnit, because Robolectric sets up its Android environment only inside a
 * test run. start() reads the property back and builds the first intent. It then repeatedly builds
 * an activity, lets its main looper run and follows the next intent that activity started. print()
 * dumps the visible text of the final screen.
 */
package mobi.norvavo.speakerboost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not a test): does the host's part for one launch. It starts the given activity (by default the
 * manifest's launcher), drives it to resumed, idles the main looper, follows the activities it starts and prints what
 * the screen shows and where the flow ended.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    public static void main(String[] args) {
        // An empty first argument keeps the launcher default; the value may carry extras after
        // spaces.
        if (args.length > 0 && !args[0].isEmpty()) System.setProperty("start.activity", args[0]);
        Result result = new JUnitCore().run(StartRunner.class);
        // Each failure's stack trace is printed, and the exit code is 0 only when the run
        // succeeded.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first matching launcher activity; an app with none makes get(0) throw.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
            name = info.activityInfo.name;
        }
        // "<class> KEY=value ...": the extras the screen's createIntent would put
        String[] parts = name.split(" ");
        intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(parts[0]));
        // Each extra is split at its first "=", so a value may contain "=" but not spaces. A part
        // without "=" throws, and every value is stored as a String.
        for (int i = 1; i < parts.length; i++) intent.putExtra(parts[i].split("=", 2)[0], parts[i].split("=", 2)[1]);
        Activity activity = null;
        // The loop stops when nothing was started, when the next intent names no component (an
        // implicit one such as a chooser), or after ten screens. The ten-screen limit ends a chain
        // that keeps starting activities.
        for (int step = 0; intent != null && intent.getComponent() != null && step < 10; step++) {
            System.out.println("== started " + intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // Twenty rounds give one second of looper time in 50 ms steps. The real sleeps let
            // background threads post their results back.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // Only the first started intent is followed; any others are ignored.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("== screen of " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView());
        System.out.println("== ended on " + activity.getClass().getName());
    }

    private static void print(View view) {
        // isShown() also checks the ancestors, so a hidden container skips its whole subtree.
        if (!view.isShown()) return;
        // Buttons are TextViews too, so their labels print as well; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
