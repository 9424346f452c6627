package app.model3

/**
 * Common root of the descriptor model: every declaration, type owner and container is an Element.
 */
interface Element
