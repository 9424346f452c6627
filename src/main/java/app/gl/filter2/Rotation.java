package app.gl.filter2;

/**
 * How far a texture is turned, clockwise, when drawn on the full-screen quad.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
