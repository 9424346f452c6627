/*
 * Process-wide counter: a lazily created singleton hands out 0, 1, 2 and so on, one value per
 * synchronized call.
 */
package app.util2;

public class IdGenerator {
    private int counter = 0;

    public static IdGenerator getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized int nextId() {
        return counter++;
    }

    private static class InstanceHolder {
        static IdGenerator instance = new IdGenerator();
    }
}
