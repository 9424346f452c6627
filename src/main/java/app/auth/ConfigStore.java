package app.auth;

/** Holds the last successful init answer and the log-upload policy. */
public class ConfigStore {
    private final LogConfig logConfig;
    private volatile ConfigResult config;

    public ConfigStore(LogConfig logConfig) {
        this.logConfig = logConfig;
    }

    public void save(ConfigResult result) {
        this.config = result;
    }

    public ConfigResult getConfig() {
        return config;
    }

    public LogConfig getLogConfig() {
        return logConfig;
    }
}
