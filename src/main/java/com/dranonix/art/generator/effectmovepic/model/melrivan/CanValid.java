package com.dranonix.art.generator.effectmovepic.model.melrivan;

/**
 * An item that may not be playable (an unreadable source); the renderers skip it while invalid.
 */
public interface CanValid {
    boolean isValid();
}
