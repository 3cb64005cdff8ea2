/*
 * A Runnable that calls Nue2DownsellActivity's onContentReady when run, keeping the activity
 * referenced until then.
 */
package mobi.norvavo.speakerboost.activities;

/**
 * Posted by Nue2DownsellActivity once config and billing are both in; hands back to onContentReady.
 */
class DownsellContentReadyRunnable implements Runnable {
    private final Nue2DownsellActivity activity;

    DownsellContentReadyRunnable(Nue2DownsellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onContentReady();
    }
}
