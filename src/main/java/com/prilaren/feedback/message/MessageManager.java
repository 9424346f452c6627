package com.prilaren.feedback.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prilaren.feedback.http.response.AppQuestion;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.feedback.callback.StatusCallback;
import app.files.AppContext;
import app.files.JsonUtils;
import app.files.KvStore;
import refund.FeedbackApi;
import xj.DownloadException;
import xj.Downloader;

/**
 * The feedback chat with the service, for one screen at a time: it hands the messages kept from
 * the last visit at once, loads the conversation page by page (newest page first, then older ones
 * before the oldest shown), polls for new messages while listening, sends the user's text, and
 * offers the common questions with their answers. Requests go through FeedbackApi's service with
 * its key and user id; callbacks come on the HTTP client's thread (the polls on the main thread's
 * timer, their answers on the client's).
 *
 * Messages made on this device (the user's picked question, its answer, local replies) have
 * negative ids; the service's ids are positive and grow.
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static final int PAGE_SIZE = 20;
    private static final long POLL_INTERVAL_MS = 5000;
    private static final String KEY_MESSAGES = "FEEDBACK_MESSAGES";
    private static final String KEY_RATED = "FEEDBACK_RATED";

    public interface MessageCallback {
        /** The service takes questions now. */
        void onReady();

        /** The service is busy: no questions for now. */
        void onBusy();

        void onSendFailed();

        void onMessageAdded(Message message);

        void onLoadFailed();

        /** A poll for new messages failed (reported once until a poll succeeds). */
        void onRefreshFailed();

        void onNewMessages(List<Message> messages);

        /** The messages kept from the last visit. */
        void onInitialMessages(List<Message> messages);

        /** A page: offset 0 is the newest page, any other offset the page before that message id. */
        void onLoaded(long offset, List<Message> messages);
    }

    private boolean debug;
    private volatile MessageCallback callback;
    private volatile boolean loading;
    private volatile boolean listening;
    private boolean pollFailed;
    private long newestId;
    private long lastReadId;
    private long nextLocalId = -2;
    private final List<Message> kept = new ArrayList<>();
    private final Set<Long> knownIds = new HashSet<>();
    private Set<Long> ratedIds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            pollNewMessages();
        }
    };

    private static class Holder {
        private static final MessageManager INSTANCE = new MessageManager();
    }

    public static MessageManager getInstance() {
        return Holder.INSTANCE;
    }

    /** The chat's requests go with FeedbackApi's, under this key; with debug set, they are logged. */
    public void init(boolean debug, String apikey) {
        this.debug = debug;
        FeedbackApi.getInstance().init(debug, apikey);
    }

    public void registerCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public boolean isLoading() {
        return loading;
    }

    private SharedPreferences prefs() {
        return KvStore.getInstance().getSharedPreferences(AppContext.appContext, "SP_NAME", Context.MODE_PRIVATE);
    }

    /**
     * Hands the messages kept from the last visit, then asks the service whether it takes
     * questions; a service that can't be reached counts as busy.
     */
    public void connect() {
        List<Message> initial = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY_MESSAGES, "[]"));
            synchronized (this) {
                kept.clear();
                knownIds.clear();
                for (int i = 0; i < array.length(); i++) {
                    keep(Message.fromJson(array.getJSONObject(i)));
                }
                initial.addAll(kept);
            }
        } catch (Exception e) {
            Log.e(TAG, "kept messages unreadable", e);
        }
        MessageCallback cb = callback;
        if (cb != null && !initial.isEmpty()) {
            cb.onInitialMessages(initial);
        }
        FeedbackApi.getInstance().post("/feedback/connect", FeedbackApi.getInstance().newRequest(), new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                MessageCallback cb = callback;
                if (cb != null) cb.onBusy();
            }

            @Override
            public void onSuccess(String result) {
                boolean busy = parse(result).optBoolean("busy");
                log("connected, busy=" + busy);
                MessageCallback cb = callback;
                if (cb == null) return;
                if (busy) {
                    cb.onBusy();
                } else {
                    cb.onReady();
                }
            }
        });
    }

    /**
     * Loads the newest page (offset 0), which replaces the kept messages, or the page of messages
     * older than the message id offset. A failed load reports onLoadFailed and then an empty page,
     * so the screen stops waiting for it.
     */
    public void loadMessages(final long offset) {
        loading = true;
        JSONObject request = FeedbackApi.getInstance().newRequest();
        put(request, "offset", offset);
        put(request, "size", PAGE_SIZE);
        FeedbackApi.getInstance().post("/feedback/messages", request, new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                loading = false;
                MessageCallback cb = callback;
                if (cb != null) {
                    cb.onLoadFailed();
                    cb.onLoaded(offset, new ArrayList<Message>());
                }
            }

            @Override
            public void onSuccess(String result) {
                List<Message> page = parseMessages(result);
                synchronized (MessageManager.this) {
                    if (offset == 0) {
                        kept.clear();
                        knownIds.clear();
                    }
                    for (Message message : page) {
                        if (offset == 0) {
                            keep(message);
                        } else {
                            knownIds.add(message.getMsgId());
                        }
                    }
                    store();
                }
                loading = false;
                MessageCallback cb = callback;
                if (cb != null) cb.onLoaded(offset, page);
            }
        });
    }

    /** Polls the service for messages newer than the newest one seen, until release. */
    public void startListening() {
        listening = true;
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, POLL_INTERVAL_MS);
    }

    private void pollNewMessages() {
        if (!listening) return;
        JSONObject request = FeedbackApi.getInstance().newRequest();
        synchronized (this) {
            put(request, "after", newestId);
        }
        FeedbackApi.getInstance().post("/feedback/messages/new", request, new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                boolean first;
                synchronized (MessageManager.this) {
                    first = !pollFailed;
                    pollFailed = true;
                }
                MessageCallback cb = callback;
                if (first && cb != null && listening) cb.onRefreshFailed();
                schedule();
            }

            @Override
            public void onSuccess(String result) {
                List<Message> fresh = addNew(parseMessages(result));
                synchronized (MessageManager.this) {
                    pollFailed = false;
                }
                MessageCallback cb = callback;
                if (!fresh.isEmpty() && cb != null && listening) cb.onNewMessages(fresh);
                schedule();
            }
        });
    }

    private void schedule() {
        if (listening) {
            handler.postDelayed(poll, POLL_INTERVAL_MS);
        }
    }

    /** Sends the user's text; what the service keeps of it (and any automatic reply) is added. */
    public void sendText(String text) {
        JSONObject request = FeedbackApi.getInstance().newRequest();
        put(request, "content", text);
        FeedbackApi.getInstance().post("/feedback/send", request, new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                MessageCallback cb = callback;
                if (cb != null) cb.onSendFailed();
            }

            @Override
            public void onSuccess(String result) {
                for (Message message : addNew(parseMessages(result))) {
                    MessageCallback cb = callback;
                    if (cb != null) cb.onMessageAdded(message);
                }
            }
        });
    }

    /** A reply shown and kept on this device only; it isn't sent. */
    public void sendLocalMessage(String text) {
        addLocal(text, false);
    }

    private Message addLocal(String text, boolean userMessage) {
        Message message;
        synchronized (this) {
            message = Message.createLocalMessage(nextLocalId--, text, userMessage);
            keep(message);
            store();
        }
        MessageCallback cb = callback;
        if (cb != null) cb.onMessageAdded(message);
        return message;
    }

    /** Tells the service that the user has seen everything up to the newest message. */
    public void markRead() {
        long id;
        synchronized (this) {
            if (newestId <= lastReadId) return;
            id = lastReadId = newestId;
        }
        JSONObject request = FeedbackApi.getInstance().newRequest();
        put(request, "msgId", id);
        FeedbackApi.getInstance().post("/feedback/read", request, ignoring("markRead"));
    }

    /** Fetches the common questions; they are added as an automatic reply that offers them. */
    public void fetchAskQuestions() {
        FeedbackApi.getInstance().post("/feedback/questions", FeedbackApi.getInstance().newRequest(), new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                MessageCallback cb = callback;
                if (cb != null) cb.onLoadFailed();
            }

            @Override
            public void onSuccess(String result) {
                JSONObject json = parse(result);
                JSONArray array = json.optJSONArray("questions");
                List<AppQuestion> questions = array == null ? null
                        : JsonUtils.fromJsonList(array.toString(), AppQuestion.class);
                if (questions == null || questions.isEmpty()) {
                    onFailure(DownloadException.ResponseParseError, "no questions");
                    return;
                }
                Message message;
                synchronized (MessageManager.this) {
                    message = Message.createQuestionsMessage(nextLocalId--, json.optString("reply", ""), questions);
                    keep(message);
                    store();
                }
                MessageCallback cb = callback;
                if (cb != null) cb.onMessageAdded(message);
            }
        });
    }

    /**
     * The user picked a common question: it and its answer are added at once, and the service is
     * asked whether someone is free to go on; it can't be reached counts as busy.
     */
    public void answerQuestion(AppQuestion question, final StatusCallback statusCallback) {
        addLocal(question.getContent(), true);
        addLocal(question.getAnswer(), false);
        JSONObject request = FeedbackApi.getInstance().newRequest();
        put(request, "questionId", question.getId());
        FeedbackApi.getInstance().post("/feedback/answer", request, new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                statusCallback.onStatusResult(true);
            }

            @Override
            public void onSuccess(String result) {
                statusCallback.onStatusResult(parse(result).optBoolean("busy"));
            }
        });
    }

    public void acceptAsk(long msgId) {
        rate(msgId, true);
    }

    public void rejectAsk(long msgId) {
        rate(msgId, false);
    }

    /** Whether the user has already said if the reply msgId helped. */
    public synchronized boolean hasMessage(long msgId) {
        return rated().contains(msgId);
    }

    private void rate(long msgId, boolean accept) {
        synchronized (this) {
            rated().add(msgId);
            Set<String> values = new HashSet<>();
            for (Long id : ratedIds) {
                values.add(String.valueOf(id));
            }
            prefs().edit().putStringSet(KEY_RATED, values).apply();
        }
        JSONObject request = FeedbackApi.getInstance().newRequest();
        put(request, "msgId", msgId);
        put(request, "accept", accept);
        FeedbackApi.getInstance().post("/feedback/rate", request, ignoring("rate"));
    }

    private Set<Long> rated() {
        if (ratedIds == null) {
            ratedIds = new HashSet<>();
            for (String value : prefs().getStringSet(KEY_RATED, new HashSet<String>())) {
                ratedIds.add(Long.parseLong(value));
            }
        }
        return ratedIds;
    }

    /** Drops the conversation here and at the service. */
    public void clearMessages() {
        synchronized (this) {
            kept.clear();
            knownIds.clear();
            store();
        }
        FeedbackApi.getInstance().post("/feedback/clear", FeedbackApi.getInstance().newRequest(), ignoring("clearMessages"));
    }

    /** Stops polling and forgets the screen's callback. */
    public void release() {
        listening = false;
        handler.removeCallbacks(poll);
        callback = null;
    }

    /** Keeps the messages not seen before and hands them back. */
    private synchronized List<Message> addNew(List<Message> messages) {
        List<Message> fresh = new ArrayList<>();
        for (Message message : messages) {
            if (!knownIds.contains(message.getMsgId())) {
                keep(message);
                fresh.add(message);
            }
        }
        if (!fresh.isEmpty()) {
            store();
        }
        return fresh;
    }

    private void keep(Message message) {
        kept.add(message);
        knownIds.add(message.getMsgId());
        newestId = Math.max(newestId, message.getMsgId());
        nextLocalId = Math.min(nextLocalId, message.getMsgId() - 1);
    }

    private void store() {
        JSONArray array = new JSONArray();
        try {
            for (Message message : kept) {
                array.put(message.toJson());
            }
        } catch (Exception e) {
            Log.e(TAG, "store", e);
            return;
        }
        prefs().edit().putString(KEY_MESSAGES, array.toString()).apply();
    }

    private List<Message> parseMessages(String result) {
        List<Message> messages = new ArrayList<>();
        JSONArray array = parse(result).optJSONArray("messages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    messages.add(Message.fromJson(item));
                }
            }
        }
        log("received " + messages.size() + " messages");
        return messages;
    }

    /** The answer's data as JSON; an empty object when there is none or it isn't JSON. */
    private static JSONObject parse(String result) {
        try {
            return new JSONObject(result == null || result.isEmpty() ? "{}" : result);
        } catch (Exception e) {
            Log.e(TAG, "unreadable answer", e);
            return new JSONObject();
        }
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    private Downloader.DownloadListener ignoring(final String what) {
        return new Downloader.DownloadListener() {
            @Override
            public void onFailure(DownloadException exp, String error) {
                Log.w(TAG, what + " failed: " + exp);
            }

            @Override
            public void onSuccess(String result) {
                log(what + " done");
            }
        };
    }

    private void log(String text) {
        if (debug) {
            Log.d(TAG, text);
        }
    }
}
