/*
 * Single shared factory that ignores the container and constructs a new ModelStore on every create
 * call.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import modelcore.ModelStore;

/**
 * 创建 ModelStore 的工厂类
 * ModelStore 不依赖其他组件,创建最简单对象
 */
public final class StoreFactory implements Factory {
    
    public static final StoreFactory INSTANCE = new StoreFactory();

    private StoreFactory() {}

    @Override
    public Object create(Container c) {
        return new ModelStore();
    }
}
