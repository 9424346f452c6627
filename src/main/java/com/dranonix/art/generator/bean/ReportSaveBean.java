/*
 * Pairs a report id with its audit status, set through the two-argument constructor or the public
 * fields.
 */
package com.dranonix.art.generator.bean;

public class ReportSaveBean {
    //举报和审核的状态
    public String reportId;
    public Integer auditStatus;

    public ReportSaveBean(String reportId, Integer auditStatus) {
        this.reportId = reportId;
        this.auditStatus = auditStatus;
    }

    public ReportSaveBean() {

    }

}
