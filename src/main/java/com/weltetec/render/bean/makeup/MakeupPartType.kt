package com.weltetec.render.bean.makeup

//转栈实体类型
@Retention(AnnotationRetention.SOURCE)
annotation class MakeupPartType {
    companion object {
        const val LOOKS = 0 //妆（滤镜）
        const val LIPSTICK = 1 //唇彩
        const val EYESHADOW = 2 //眼影
        const val EYELINER = 3 //眼线
        const val EYELASH = 4 //睫毛
        const val HIGHLIGHT = 5 //高光
        const val SHADING = 6 //渲染
        const val SAIHONG = 7 //腮红
        const val EYEBROW = 8 //眉毛
        const val MEITONG = 9 //美瞳
        const val LOOKUP = 10
        const val EYELID = 11
        const val EYEMAZING = 12
        /**
         * MOLE and FRECKLE are 13 and 14 here but 6 and 7 in MakeupGroupType.
         */
        const val MOLE = 13 //  mole分类
        const val FRECKLE = 14 //  雀斑分类
        const val INVALID = -1 //无效
        /**
         * COLLECT_LOOKS is 20, leaving 15..19 unused.
         */
        const val COLLECT_LOOKS = 20 //收藏妆容
    }
}
