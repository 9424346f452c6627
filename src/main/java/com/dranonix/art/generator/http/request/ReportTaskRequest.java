/*
 * Report submission body: the caller fills uid, type, task, problem types, detail, prompt and
 * seeds, while appId, platform and mode have defaults. The string constants give the allowed
 * values for reportType and imgProblemType.
 */
package com.dranonix.art.generator.http.request;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.dranonix.art.generator.utils.RegionUtils;

import java.util.List;

public class ReportTaskRequest {

    /**
     * Each value is a numeric code, a dash and a label, matching the codes 1 to 3 listed on
     * reportType.
     */
    public static final String REPORT_TYPE_COMMUNITY_WORK = "1-社区作品举报";
    public static final String REPORT_TYPE_AI_DRAFT = "2-自己作品举报";
    public static final String REPORT_TYPE_OTHER = "3-其他违规举报";


    /**
     * Values for imgProblemType entries, numbered 1 to 5 in the same code-dash-label form.
     */
    public static final String IMG_PROBLEM_TYPE_PORNOGRAPHY = "1-色情";
    public static final String IMG_PROBLEM_TYPE_VIOLENCE = "2-血腥暴力";
    public static final String IMG_PROBLEM_TYPE_HARMFUL = "3-有害的";
    public static final String IMG_PROBLEM_TYPE_INFRINGEMENT = "4-侵权";
    public static final String IMG_PROBLEM_TYPE_OTHER = "5-其他";


    /**
     * 	用户id
     */
    @JsonProperty(value = "uid", required = true)
    public String uid;

    @JsonProperty(value = "appId", required = true)
    public String appId = "Alvibex";


    @JsonProperty(value = "platform", required = true)
    public Integer platform = RegionUtils.isOverseas() ? 3 : 2;

    /**
     * Primitive int defaulting to -1, so it is always serialized even though it is marked
     * optional.
     */
    @JsonProperty(value = "mode", required = false)
    public int mode = -1;

    /**
     * 举报类型	1社区作品举报2自己作品举报3其他违规举报
     */
    @JsonProperty(value = "reportType", required = true)
    public String reportType;


    /**
     * 	联系方式
     */
    @JsonProperty(value = "contact", required = false)
    public String contact;


    /**
     * 	作品id
     */
    @JsonProperty(value = "taskId", required = true)
    public String taskId;

    /**
     * 	作品url
     */
    @JsonProperty(value = "imgUrl", required = false)
    public List<String> imgUrl;


    /**
     * A list, so one report can carry several IMG_PROBLEM_TYPE_ values.
     */
    @JsonProperty(value = "imgProblemType", required = true)
    public List<String> imgProblemType;

    /**
     * 	作品描述
     */
    @JsonProperty(value = "detail", required = true)
    public String detail;

    /**
     * 	附加信息
     */
    @JsonProperty(value = "attachUrl", required = false)
    public String attachUrl;


    @JsonProperty(value = "prompt", required = true)
    public String prompt;

    @JsonProperty(value = "seeds", required = true)
    public String seeds;




}
