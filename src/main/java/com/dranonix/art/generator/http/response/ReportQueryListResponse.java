/*
 * Wraps a list of report records. Each record's identifiers, times and audit fields are boxed, so
 * absent keys stay null.
 */
package com.dranonix.art.generator.http.response;

import java.util.List;

public class ReportQueryListResponse {
    public List<ReportInfoVO> reportInfos;

    /**
     * Has the same fields as ReportQueryStateResponse.ReportInfoVO, plus unfold and a toString.
     * The two types are separate and cannot be used in place of each other.
     */
    public static class ReportInfoVO {
        public Long id;
        public String reportId;
        public String uid;
        public String reportType;
        public Long reportTime;
        public String detail;
        public String contact;
        public List<String> imgUrl;
        public List<String> imgProblemType;
        public String prompt;
        public String attachUrl;
        public Integer auditStatus;
        public Long auditTime;
        /**
         * The only field with an initializer. It stays false unless the JSON carries an "unfold"
         * key.
         */
        public boolean unfold = false;

        /**
         * Prints every field, including unfold. String fields are wrapped in quotes, so a null one
         * prints as 'null' with the quotes.
         */
        @Override
        public String toString() {
            return "ReportInfoVO{" +
                    "id=" + id +
                    ", reportId='" + reportId + '\'' +
                    ", uid='" + uid + '\'' +
                    ", reportType='" + reportType + '\'' +
                    ", reportTime=" + reportTime +
                    ", detail='" + detail + '\'' +
                    ", contact='" + contact + '\'' +
                    ", imgUrl=" + imgUrl +
                    ", imgProblemType=" + imgProblemType +
                    ", prompt='" + prompt + '\'' +
                    ", attachUrl='" + attachUrl + '\'' +
                    ", auditStatus=" + auditStatus +
                    ", auditTime=" + auditTime +
                    ", unfold=" + unfold +
                    '}';
        }
    }
}
