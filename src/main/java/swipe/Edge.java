/*
 * The four sides: left, right, top and bottom.
 */
package swipe;

public enum Edge {
    Left,
    Right,
    Top,
    Bottom;
}
