package app.auth;

/** The log-upload policy: after logFailLimit failures uploads pause for logCloseInterval; 0 turns counting off. */
public class LogConfig {
    public final int logCloseInterval;
    public final int logFailLimit;

    public LogConfig(int logCloseInterval, int logFailLimit) {
        this.logCloseInterval = logCloseInterval;
        this.logFailLimit = logFailLimit;
    }
}
