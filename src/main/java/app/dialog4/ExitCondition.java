package app.dialog4;

public interface ExitCondition {
    /**
     * Returns true when the exit dialog condition holds.
     */
    boolean isTriggered();
}
