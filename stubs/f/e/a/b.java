// Stand-in for the ads SDK's splash interstitial (obfuscated name f.e.a.b).
// No ad network: e() (load) tries the given units in order and reports onAdLoaded or onAdFailedToLoad
// by a rule a test can set (setLoadRuleForTest; by default no unit fills, as offline); g() (show) shows
// nothing and reports onAdClosed. f(boolean) has no effect here. Answers arrive on the main looper.
// The rule belongs to the running Application, so each Robolectric test starts from the default.
package f.e.a;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class b {
    /** Decides whether a unit fills. */
    public interface LoadRule {
        boolean loads(String adUnitId);
    }

    private static LoadRule rule;
    private static Application ruleFor;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String[] units;
    private final AdListener listener;
    private String loadedUnit;

    public b(Activity activity, String unit1, String unit2, String unit3, AdListener listener) {
        this.units = new String[] {unit1, unit2, unit3};
        this.listener = listener;
    }

    /** Test hook: every unit loads (true) or none does (false) in the running application. */
    public static void setLoadsForTest(boolean loads) {
        setLoadRuleForTest(unit -> loads);
    }

    public static synchronized void setLoadRuleForTest(LoadRule loadRule) {
        rule = loadRule;
        ruleFor = ActivityThread.currentApplication();
    }

    private static synchronized boolean fills(String unit) {
        return ruleFor == ActivityThread.currentApplication() && rule != null && rule.loads(unit);
    }

    public void f(boolean value) {}

    /** Load. */
    public void e() {
        handler.post(() -> {
            for (String unit : units) {
                if (unit != null && fills(unit)) {
                    loadedUnit = unit;
                    Log.i("Ads", "interstitial loaded: " + unit);
                    listener.onAdLoaded();
                    return;
                }
            }
            Log.i("Ads", "interstitial failed to load");
            listener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
        });
    }

    /** Show: nothing is shown, the ad reports closed. */
    public void g() {
        if (loadedUnit == null) return;
        Log.i("Ads", "interstitial shown and closed: " + loadedUnit);
        loadedUnit = null;
        handler.post(listener::onAdClosed);
    }
}
