package app.injection.factories;

import inject.Container;
import inject.Factory;
import api.ApiClient;
import modelcore.ModelOptions;

/**
 * 创建 ApiClient 的工厂类
 * 
 * ApiClient 依赖于 ModelOptions
 */
public final class ApiClientFactory implements Factory {
    
    /**
     * 单例实例
     */
    public static final ApiClientFactory INSTANCE = new ApiClientFactory();

    /**
     * Private so INSTANCE stays the only factory; create reads ModelOptions from the container on
     * each call.
     */
    private ApiClientFactory() {}

    /**
     * 创建 ApiClient 实例，从容器中获取依赖
     */
    @Override
    public Object create(Container c) {
        // 从容器中获取 ModelOptions 实例
        ModelOptions options = c.get(ModelOptions.class);
        // 使用获取的依赖创建 ApiClient 实例
        return new ApiClient(options);
    }
}
