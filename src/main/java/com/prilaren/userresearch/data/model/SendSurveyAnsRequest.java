package com.prilaren.userresearch.data.model;

import java.util.List;

/**
 * The user's answers to survey sid, content cid, with the device's region, language, model and
 * OS version.
 */
public class SendSurveyAnsRequest {
    public String sid;
    public String cid;
    public String rc;
    public String lc;
    public String device;
    public String osVer;
    public List<AnswerModel> answers;
}
