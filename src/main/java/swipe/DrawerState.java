/*
 * Drawer states: two settled ones and two in transition.
 */
package swipe;

public enum DrawerState {
    Open,
    Close,
    Opening,
    Closing;
}
