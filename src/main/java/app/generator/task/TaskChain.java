/*
 * Handler link contract: accepts an input and stores its successor.
 */
package app.generator.task;

public interface TaskChain<T> {
    void setNext(TaskChain<T> next);
    TaskChain<T> getNext();
    void accept(T o);
}
