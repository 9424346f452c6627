/*
 * Empty abstract base; results and completion live in subclasses such as CompletableTask.
 */
package app.task3;

public abstract class Task<TResult> {
}
