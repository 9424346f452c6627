package com.prilaren.feedback.message;

import com.prilaren.feedback.http.response.AppQuestion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.files.JsonUtils;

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

    /** A message made on this device: the user's own question, or a reply shown only here. */
    public static Message createLocalMessage(long msgId, String content, boolean userMessage) {
        Message message = new Message();
        message.msgId = msgId;
        message.type = TYPE_TEXT;
        message.content = content;
        message.userMessage = userMessage;
        message.autoReply = !userMessage;
        return message;
    }

    /** An automatic reply offering the common questions. */
    public static Message createQuestionsMessage(long msgId, String content, List<AppQuestion> questions) {
        Message message = createLocalMessage(msgId, content, false);
        message.questions = questions;
        return message;
    }

    /** A message as the feedback service sends it, and as this device keeps it. */
    public static Message fromJson(JSONObject json) {
        Message message = new Message();
        message.msgId = json.optLong("msgId");
        message.type = TYPE_TEXT;
        message.content = json.optString("content", "");
        message.userMessage = json.optBoolean("userMessage");
        message.autoReply = json.optBoolean("autoReply");
        message.talkBoutEnd = json.optBoolean("talkBoutEnd");
        message.withRefund = json.optBoolean("withRefund");
        JSONArray questions = json.optJSONArray("questions");
        if (questions != null) {
            message.questions = JsonUtils.fromJsonList(questions.toString(), AppQuestion.class);
        }
        return message;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject()
                .put("msgId", msgId)
                .put("content", content)
                .put("userMessage", userMessage)
                .put("autoReply", autoReply)
                .put("talkBoutEnd", talkBoutEnd)
                .put("withRefund", withRefund);
        if (questions != null && !questions.isEmpty()) {
            json.put("questions", new JSONArray(JsonUtils.toJson(questions)));
        }
        return json;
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
