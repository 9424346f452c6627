/*
 * Single shared factory that builds a ModelRegistry.Converter for ModelBase on each create call.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import api.ApiClient;
import registry.ModelBase;
import registry.ModelRegistry;

/**
 * 创建 ModelRegistry.Converter 的工厂类
 */
public final class ConverterFactory implements Factory {
    
    public static final ConverterFactory INSTANCE = new ConverterFactory();

    private ConverterFactory() {}

    @Override
    public Object create(Container c) {
        // ApiClient arrives as a provider from getProvider, so this factory never fetches the
        // client itself.
        return new ModelRegistry.Converter(
            ModelBase.class,
            c.getProvider(ApiClient.class)
        );
    }
}
