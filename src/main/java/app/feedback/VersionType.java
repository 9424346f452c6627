package app.feedback;

/**
 * Selects which release build is active; VERSION_GP is the default.
 */
public enum VersionType {
    VERSION_GP,//国际版
    VERSION_CN,//国内版
}
