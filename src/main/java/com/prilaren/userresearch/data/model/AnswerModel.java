package com.prilaren.userresearch.data.model;

/**
 * The answer to one question: its type and title and the selected options or typed text.
 */
public class AnswerModel {
    public int type;
    public String title;
    public String[] selOp;
}
