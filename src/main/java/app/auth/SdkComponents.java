package app.auth;

/** The parts of the login SDK that its handlers share (LogFailureHandler reads the log policy). */
public class SdkComponents {
    public final ConfigStore configSource;

    public SdkComponents(ConfigStore configSource) {
        this.configSource = configSource;
    }
}
