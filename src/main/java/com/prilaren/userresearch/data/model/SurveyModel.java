package com.prilaren.userresearch.data.model;

import java.util.List;

/**
 * The survey config: its id, the time window (ms) it runs in, the sample percentage of users
 * offered it, and its contents.
 */
public class SurveyModel {
    public int sid;
    public long startTime;
    public long endTime;
    public int samplePro;
    public List<SurveyContent> svContents;
}
