/*
 * Single shared factory that builds a new ModelHolder on each create call, giving it a provider
 * for ModelStore from getProvider rather than a store instance.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import modelcore.ModelHolder;
import modelcore.ModelStore;

/**
 * 创建 ModelHolder 的工厂类
 * ModelHolder 依赖于 ModelStore
 */
public final class HolderFactory implements Factory {
    
    public static final HolderFactory INSTANCE = new HolderFactory();

    private HolderFactory() {}

    @Override
    public Object create(Container c) {
        return new ModelHolder(c.getProvider(ModelStore.class));
    }
}
