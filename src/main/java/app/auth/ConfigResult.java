package app.auth;

import java.util.List;

/** The init endpoint's answer (InitResponseHandler): status "0" is success, with one AppInfo per carrier service. */
public class ConfigResult {
    public String status;
    public String msg;
    public List<AppInfo> info;

    public static class AppInfo {
        public String appId;
        public String appSecret;
        public int serviceType;
        public String rsaKey;
    }
}
