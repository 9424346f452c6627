package com.prilaren.userresearch.data.model;

/**
 * resultCode 100 is success; data tells whether the survey is on and which content to show.
 */
public class CheckSurveyNeededResponse {
    public int resultCode;
    public Data data;

    public static class Data {
        public boolean enabled;
        public int sid;
        public int cid;
    }
}
