/*
 * Single shared factory that builds a new ModelFileHelper on each create call from the
 * ModelOptions fetched with get, the same options type ApiClientFactory uses.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import ml.model.ModelFileHelper;
import modelcore.ModelOptions;

/**
 * 创建 ModelFileHelper 的工厂类
 * ModelFileHelper 依赖于 ModelOptions
 */
public final class RemoteRepoFactory implements Factory {
    
    public static final RemoteRepoFactory INSTANCE = new RemoteRepoFactory();

    private RemoteRepoFactory() {}

    @Override
    public Object create(Container c) {
        return new ModelFileHelper(
            c.get(ModelOptions.class)
        );
    }
}
