/*
 * Holds one sign-in record (id, sign day, sign type and union id) in private fields reached only
 * through plain getters and setters, with no validation. The day is kept as a String, so its
 * format is left to callers.
 */
package com.dranonix.art.generator.bean;

public class UserSignIn {

    private Long id;

    /**
     * 签到日期
     */
    private String signDay;

    /*
     * 签到类型
     */
    private Integer signType;

    private String unionId;

    public Long getId() {
        return this.id;
    }

    public String getSignDay() {
        return this.signDay;
    }

    public Integer getSignType() {
        return this.signType;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public void setSignDay(final String signDay) {
        this.signDay = signDay;
    }

    public void setSignType(final Integer signType) {
        this.signType = signType;
    }

    public void setUnionId(final String unionId) {
        this.unionId = unionId;
    }
}
