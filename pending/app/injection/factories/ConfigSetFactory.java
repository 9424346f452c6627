/*
 * Shared factory that builds a ModelRegistry from the container's converters.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import java.util.Set;
import registry.ModelRegistry;

/**
 * 创建 ModelRegistry 的工厂类
 * ModelRegistry 依赖于所有的 ModelRegistry.Converter 实例
 */
public final class ConfigSetFactory implements Factory {
    
    public static final ConfigSetFactory INSTANCE = new ConfigSetFactory();

    private ConfigSetFactory() {}

    @Override
    public Object create(Container c) {
        // getAll yields a set of Converter objects, the kind ConverterFactory builds, and the
        // whole set goes to the registry constructor.
        Set<ModelRegistry.Converter> converters = c.getAll(ModelRegistry.Converter.class);
        return new ModelRegistry(converters);
    }
}
