/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.generator.task;

public abstract class AbstractTask {
}
