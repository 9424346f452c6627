package app.auth;

/**
 * 认证行为接口。接收认证请求、认证上下文和请求构造器进行处理。
 */
public interface AuthHandler {
    /**
     * 处理一个认证请求。
     *
     * @param request 认证请求。
     * @param context 认证上下文。
     * @param builder 请求构造器。
     */
    public void process(AuthConfig.AuthParams request,  AuthClient context, RequestBuilder builder);
}
