/*
 * A Runnable that calls Nue2Activity's onContentReady when run, holding the activity until then.
 */
package mobi.norvavo.speakerboost.activities;

/**
 * Posted by Nue2Activity once config and billing are both in; hands back to onContentReady.
 */
class ContentReadyRunnable implements Runnable {
    private final Nue2Activity activity;

    ContentReadyRunnable(Nue2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onContentReady();
    }
}
