package app.auth;

/** The carrier one-click login's settings: the app's id and key at the carrier's gateway. */
public class AuthConfig {

    /** The id and key each request is signed with (AuthManager's preLogin, openAuthPage, requestAccessCode). */
    public static class AuthParams {
        public final String appId;
        public final String appKey;

        public AuthParams(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }
    }
}
