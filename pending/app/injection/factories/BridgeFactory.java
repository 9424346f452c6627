/*
 * Single shared factory that builds a new ModelLoader on each create call, passing it the
 * ModelCatalog fetched directly with the container's get.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import modelcore.ModelCatalog;
import modelcore.ModelLoader;

/**
 * 创建 ModelLoader 的工厂类
 * ModelLoader 依赖于 ModelCatalog
 */
public final class BridgeFactory implements Factory {
    
    public static final BridgeFactory INSTANCE = new BridgeFactory();

    private BridgeFactory() {}

    @Override
    public Object create(Container c) {
        return new ModelLoader(c.get(ModelCatalog.class));
    }
}
