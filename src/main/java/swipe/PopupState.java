/*
 * Popup states: two settled ones and two in progress.
 */
package swipe;

public enum PopupState {

    Show,
    Showing,
    Dismiss,
    Dismissing;
}
