package com.prilaren.userresearch.data.model;

/**
 * Reports that survey sid, content cid was opened.
 */
public class SurveyOpenedTimesRequest {
    public int sid;
    public int cid;
}
