/*
 * Single shared factory whose create ignores the container and returns whatever the static
 * ModelCatalog.create gives.
 */
package app.injection.factories;

import inject.Container;
import inject.Factory;
import modelcore.ModelCatalog;

/**
 * 创建 ModelCatalog 的工厂类
 * ModelCatalog 不依赖其他组件,通过静态方法获取
 */
public final class ResultFactory implements Factory {

    public static final ResultFactory INSTANCE = new ResultFactory();

    private ResultFactory() {}

    @Override
    public Object create(Container c) {
        return ModelCatalog.create();
    }
}
