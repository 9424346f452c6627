package app.auth;

/**
 * Holds timeout and retry settings for one request; timeoutMs and currentRetry stay mutable.
 */
public class RetryPolicy {
    // The time-out period in milliseconds
    public int timeoutMs;

    // The maximum number of retries
    public final int maxRetries;

    // The number of already retried attempts
    public int currentRetry;

    // Backoff multiplier
    public final float backoffMultiplier;

    public RetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        this.timeoutMs = timeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }


}
