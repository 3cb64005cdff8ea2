// Stand-in for Google Mobile Ads' RewardedAd. No ad network: load() fills by a rule a test can set
// (setFillRuleForTest; by default no unit fills, as offline) and answers on the main looper; show() plays
// nothing and reports the reward at once. The rule belongs to the running Application, so each
// Robolectric test starts from the default.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import java.util.function.Predicate;

public class RewardedAd {
    private static Predicate<String> fillRule;
    private static Application ruleFor;

    private RewardedAd() {
    }

    /** Test hook: which ad units fill in the running application. */
    public static synchronized void setFillRuleForTest(Predicate<String> rule) {
        fillRule = rule;
        ruleFor = ActivityThread.currentApplication();
    }

    private static synchronized boolean fills(String adUnitId) {
        return ruleFor == ActivityThread.currentApplication() && fillRule != null && fillRule.test(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        boolean fills = fills(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fills) loadCallback.onAdLoaded(new RewardedAd());
            else loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "stand-in"));
        });
    }

    /**
     * Reports the reward synchronously on the caller's thread and ignores the activity. There is
     * no FullScreenContentCallback, so nothing reports that the ad was shown or dismissed, as the
     * SDK does.
     */
    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        onUserEarnedRewardListener.onUserEarnedReward(new RewardItem() { });
    }
}
