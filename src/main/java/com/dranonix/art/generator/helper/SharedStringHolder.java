/*
 * Holds one process-wide mutable string, text, which starts empty, on a single eagerly created
 * instance returned by getInstance.
 */
package com.dranonix.art.generator.helper;

public class SharedStringHolder {
    // 1. 私有静态的共享实例
    private static final SharedStringHolder INSTANCE = new SharedStringHolder();

    // 2. 共享变量
    public String text = "";

    // 3. 提供一个公共的静态方法来获取这个共享实例
    public static SharedStringHolder getInstance() {
        return INSTANCE;
    }
}
