/*
 * Four drag directions: up, toward the bottom, left and right.
 */
package swipe;

public enum DragDirection {
    DragToUp,
    DragToBottom,
    DragToLeft,
    DragToRight;
}
