/*
 * Source-only int constants naming the guidance kinds in a media demo: posture, doodle, line art,
 * depth, canny edge and soft edge, numbered 0 to 5.
 */
package com.dranonix.art.generator.bean.referencemode

/**
 * 展示类型
 */
@Retention(AnnotationRetention.SOURCE)
annotation class MediaDemoType {
    companion object {
        /**
         * 姿态引导
         */
        const val POSTURE = 0;

        /**
         * 涂鸦引导
         */
        const val DOODLE = 1;

        /**
         * 线描引导
         */
        const val LINE_ART = 2;

        /**
         * 深度引导
         */
        const val DEPTH = 3;

        /**
         * 边缘引导
         */
        const val CANNY = 4;

        /**
         * 软边缘引导
         */
        const val SOFT_EDGE = 5;
    }
}
