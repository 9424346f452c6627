/*
 * Source-only int constants for how an uploaded image is shown, so the annotation leaves only
 * plain ints after compiling.
 */
package com.dranonix.art.generator.bean.referencemode

/**
 * 上传图片展示的样式
 */
@Retention(AnnotationRetention.SOURCE)
annotation class DisplayType {
    companion object {

        /**
         * 拖放滑动
         */
        const val SLIDER = 0;

        /**
         * 左右展示
         */
        const val LEFT_RIGHT = 1;

        /**
         * 前后展示
         */
        const val BEFORE_AFTER = 2;
    }
}
