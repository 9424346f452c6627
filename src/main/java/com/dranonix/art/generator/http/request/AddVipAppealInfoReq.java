/*
 * Plain body for a VIP appeal: user id, description and screenshot.
 */
package com.dranonix.art.generator.http.request;

public class AddVipAppealInfoReq {

    //用户id
    public String uid;
    //申诉描述
    public String desc;
    //截图base64
    public String shotImg;
}
