package com.prilaren.userresearch.data.model;

/**
 * resultCode 100 with data 1 means the answers were stored.
 */
public class SendSurveyAnsResponse {
    public int resultCode;
    public int data;
}
