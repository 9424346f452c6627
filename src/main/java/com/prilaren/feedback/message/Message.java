package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AppQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the feedback chat: a user or service message, an automatic reply (possibly with
 * common questions), the end of a talk, or the local "was this helpful" ask entry.
 */
public class Message {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_ASK = 1;

    private long msgId;
    private int type;
    private String content;
    private boolean userMessage;
    private boolean autoReply;
    private boolean talkBoutEnd;
    private boolean withRefund;
    private List<AppQuestion> questions;

    /** The local ask entry shown after a service reply; it is never sent or stored. */
    public static Message createAskMessage() {
        Message message = new Message();
        message.msgId = -1;
        message.type = TYPE_ASK;
        return message;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getContent() {
        return content;
    }

    public boolean isAskType() {
        return type == TYPE_ASK;
    }

    public boolean isUserMessage() {
        return userMessage;
    }

    public boolean isAutoReply() {
        return autoReply;
    }

    public boolean isTalkBoutEnd() {
        return talkBoutEnd;
    }

    /** The service offers a refund with this reply. */
    public boolean isWithRefund() {
        return withRefund;
    }

    /** The common questions attached to an automatic reply; empty when there are none. */
    public List<AppQuestion> getQuestions() {
        return questions == null ? new ArrayList<>() : questions;
    }
}
