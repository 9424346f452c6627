package com.dranonix.art.generator.effectmovepic.model.movepic;

/**
 * Thrown by DelaunayTriangulator when fewer than three distinct points are given.
 */
public class NotEnoughPointsException extends Exception {
    public NotEnoughPointsException(String message) {
        super(message);
    }
}
