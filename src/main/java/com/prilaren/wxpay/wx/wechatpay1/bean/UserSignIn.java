/*
 * Describes one sign-in record: id, day string, sign type and union id, all through plain getters
 * and setters.
 */
package com.prilaren.wxpay.wx.wechatpay1.bean;

/**
 * @Description user的某天是否签到的表
 */
public class UserSignIn {
    /**
     * The boxed Long and Integer fields stay null when unset instead of defaulting to 0.
     */
    private Long id;

    private String signDay;

    private Integer signType;

    private String unionId;

    public Long getId() {
        return id;
    }

    public String getSignDay() {
        return signDay;
    }

    public Integer getSignType() {
        return signType;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSignDay(String signDay) {
        this.signDay = signDay;
    }

    public void setSignType(Integer signType) {
        this.signType = signType;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }
}
