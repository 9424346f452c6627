/*
 * Describes an uploaded image item with separate display and task image paths, an aspect type code
 * and a DisplayType value.
 */
package com.dranonix.art.generator.bean.referencemode

interface IUploadImageItemBean {
    val displayImagePath:String
    val taskImagePath:String
    val taskImageAspectType:Int
    val displayType:Int
    companion object {
        /**
         * Fallback item with empty paths, aspect type 4 and the slider display.
         */
        val DEFAULT = object :IUploadImageItemBean {
            override val displayImagePath: String
                get() = ""
            override val taskImagePath: String
                get() = ""
            override val taskImageAspectType: Int
                get() = 4
            override val displayType: Int
                get() = DisplayType.SLIDER

        }
    }
}
