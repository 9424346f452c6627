package com.dranonix.art.generator.bean.ailab

/**
 * AI Lab类型枚举
 */
enum class AILabType {
    /**
     * The vipType and permission checks match on these constants, so a new type falls into their
     * default branches until it is added there.
     */
    AI_EXPAND,          //AI扩图
    QRCODE,             //AI二维码
    PHOTOGRAPHY,        //照片转真人
    SKETCH,            //草图
    LINEART_COLORING,   //线稿上色
    LINEART_3D,         //3D线条
    POSTER,              //海报
    POSTURE,             //姿势
    AI_ART_PHOTOGRAPHY,//艺术写真
    AI_CLOTHES,        // AI换装
    AI_INTERIOR_DESIGN,// 室内设计
    AI_REMOVE,       //AI去除
    AI_HAIR         //AI头发
}
