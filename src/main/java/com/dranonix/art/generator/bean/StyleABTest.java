package com.dranonix.art.generator.bean;

import java.util.List;

/**
 * AB test configuration. The top-level enable flag and each test's own enable flag are separate
 * switches.
 */
public class StyleABTest {
    public boolean enable;//整体开关
    public int version;
    public List<Test> tests;//AB测试列表

    public static class Test {
        public String testId;//一次AB测试id
        public String mark;//标志
        public boolean enable;//一次AB测试开关
        public int minAppVersion;//最低APP版本
        public String source;//样式来源
        public String applyGroup;//生效分组(分组id)
        public List<Group> groups;//所有分组，包括生效和不生效
    }

    public static class Group {
        public String groupId;//分组id
        public String target;//分组生效对象
        /**
         * Relative weight of this group among the test's groups.
         */
        public int weight;//权重
    }

}
