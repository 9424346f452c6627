package com.weltetec.render.bean.makeup

//转栈实体类型
@Retention(AnnotationRetention.SOURCE)
annotation class MakeupGroupType {
    /**
     * Group codes are a separate numbering from MakeupPartType; COLLECT is -1 here but
     * COLLECT_LOOKS is 20 there.
     */
    companion object {
        const val COLLECT = -1 //  收藏分类
        const val LOOKS = 0 //  数字妆容分类
        const val LIPSTICK = 1 //  唇彩分类
        const val EYE = 2 //  眼睛分类
        const val EYEBROW = 3 //  眉毛分类
        const val SAIHONG = 4 //  腮红分类
        const val HIGHLIGHT = 5 //  高光分类
        const val MOLE = 6 //  mole分类
        const val FRECKLE = 7 //  雀斑分类
        /**
         * HAIR sits at 100, apart from the face categories 0..7.
         */
        const val HAIR = 100 //  头发分类
    }
}
