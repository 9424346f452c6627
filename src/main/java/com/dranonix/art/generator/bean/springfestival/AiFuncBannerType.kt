/*
 * Names the string type keys of the Spring Festival AI feature banners; each banner item stores
 * one of these.
 */
package com.dranonix.art.generator.bean.springfestival

class AiFuncBannerType {
    companion object {
        const val AI_AVATAR = "cn newyear avatar" //新春头像
        const val NAME_TO_HEADICON = "cn newyear name avatar"       //名字头像
        const val AI_NEWYEAR_GREETING = "cn newyear greeting poster"       //祝福海报
        const val NY_AI_PROFILE = "cn newyear profile"       ///简历封面
        const val NY_ART_PHOTOGRAPHY = "cn newyear photography"      //简历头像
    }
}
