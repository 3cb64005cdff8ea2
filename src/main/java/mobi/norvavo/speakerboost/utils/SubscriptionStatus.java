/*
 * Static bridge from old screens to the App's billing manager. Both calls need AppHolder.instance
 * to be set, and they read the live billing state each time.
 */
package mobi.norvavo.speakerboost.utils;

/** Old screens' view of billing. */
public class SubscriptionStatus {
    public static boolean isSubscribed() {
        return AppHolder.instance.getBillingManager().isPremium();
    }

    /** How many subscriptions the store offers (their details are loaded). */
    public static int getSubscriptionCount() {
        return AppHolder.instance.getBillingManager().subscriptionCount();
    }
}
