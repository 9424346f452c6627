package com.dranonix.art.generator.manager;

/**
 * Holds the token the gateway handed out (app.api.ApiClient.requestToken); AIDreamLoadingActivity
 * fetches one before its first submission and again when the server answers INVALID_TOKEN.
 */
public class UserManager {
    private static volatile UserManager instance;
    private volatile String token;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
