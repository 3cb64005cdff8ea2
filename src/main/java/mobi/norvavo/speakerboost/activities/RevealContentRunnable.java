/*
 * A Runnable that calls NueUpsellActivity's showContentIfAlive when run, keeping the activity
 * referenced until then.
 */
package mobi.norvavo.speakerboost.activities;

class RevealContentRunnable implements Runnable {
    private final NueUpsellActivity activity;

    RevealContentRunnable(NueUpsellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showContentIfAlive();
    }
}
