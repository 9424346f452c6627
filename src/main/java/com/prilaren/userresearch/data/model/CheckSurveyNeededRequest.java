package com.prilaren.userresearch.data.model;

/**
 * Asks the survey service whether this user gets survey sid; rc region, lc language.
 */
public class CheckSurveyNeededRequest {
    public int sid;
    public String rc;
    public String lc;
}
