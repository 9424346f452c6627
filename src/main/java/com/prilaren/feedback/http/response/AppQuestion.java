package com.prilaren.feedback.http.response;

/**
 * A common question the feedback service offers, with its answer.
 */
public class AppQuestion {
    private long id;
    private String content;
    private String answer;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getAnswer() {
        return answer;
    }
}
