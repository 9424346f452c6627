/*
 * Five constants naming kinds of ML feature, with no fields or behaviour.
 */
package ml.model;

public enum Feature {
    FACE_DETECTION,
    SMART_REPLY,
    TRANSLATE,
    ENTITY_EXTRACTION,
    TOXICITY_DETECTION
}
