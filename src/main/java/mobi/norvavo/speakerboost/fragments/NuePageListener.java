/*
 * Callback a host implements so a page can report a tap on its close control.
 */
package mobi.norvavo.speakerboost.fragments;

public interface NuePageListener {
    void onCloseClicked();
}
