package crop;

/**
 * The part of a crop frame a touch grabs: a corner, an edge, or the centre (moves the frame).
 */
public enum HandlePosition {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, RIGHT, TOP, BOTTOM, CENTER
}
