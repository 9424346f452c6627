package com.prilaren.feedback;

import app.feedback.callback.ActionCallback;
import app.feedback.callback.StatusCallback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.files.KvStore;
import app.files.WindowHelper;
import app.question.MessageAdapter;
import app.question.QuestionAdapter;
import com.dranonix.art.generator.cn.R;
import app.ui.util.KeyboardVisibilityListener;

import refund.FeedbackApi;

import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.holder.MessageAskHolder;

import crash.ResultCallback;

import java.util.Iterator;
import java.util.List;

import views.GuideOverlay;

/**
 * 反馈功能界面
 *
 */

public class FeedbackActivity extends Activity {

    /**
     * Starts true so callbacks arriving before onCreate finishes are ignored by isGone.
     */
    private boolean destroyed = true;
    private boolean finishedOnPause = false;

    private ViewGroup container;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView messageList;
    private boolean refreshing;
    private EditText inputBox;
    private View sendButton;
    private LinearLayout askLayout;
    private RelativeLayout clearEntry;
    private RelativeLayout refundEntry;
    private TextView unreadBadge;

    private MessageAdapter adapter;
    private Toast toast;

    private boolean awaitingAsk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        WindowHelper.init(this);
        destroyed = false;
        bindViews();
        setupMessageList();
        startChatListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Releases the manager only if onPause has not already done so, so release runs once per
        // finishing activity.
        if (!finishedOnPause) {
            MessageManager.getInstance().release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing as soon as finishing is known stops callbacks before the slower onDestroy
        // arrives.
        if (isFinishing()) {
            finishedOnPause = true;
            MessageManager.getInstance().release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadUnreadCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Manager and network callbacks check this first, so no views are touched after the screen is
     * closing.
     */
    public boolean isGone() {
        return destroyed || isFinishing();
    }

    private void bindViews() {
        container = (ViewGroup) findViewById(R.id.rootLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        messageList = (RecyclerView) findViewById(R.id.recyclerView);
        inputBox = (EditText) findViewById(R.id.inputEdit);
        sendButton = findViewById(R.id.sendButton);
        askLayout = (LinearLayout) findViewById(R.id.askLayout);
        clearEntry = (RelativeLayout) findViewById(R.id.clearEntry);
        refundEntry = (RelativeLayout) findViewById(R.id.refundEntry);
        unreadBadge = (TextView) findViewById(R.id.unreadBadge);
        bindRefundEntry();
        bindClearEntry();
        bindSendButton();
        bindBackButton();
        bindKeyboardListener();
    }

    private void bindRefundEntry() {
        refundEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedbackActivity.this, RefundProcessActivity.class);
                startActivity(intent);
            }
        });
    }

    private void bindClearEntry() {
        clearEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ask question is cleared in the adapter before the stored messages are
                // cleared.
                adapter.setAskQuestion(null);
                MessageManager.getInstance().clearMessages();
            }
        });
    }

    /**
     * Runs on every resume, so the unread count refreshes after returning from the refund screens.
     * Without the refund flag, nothing here runs.
     */
    private void loadUnreadCount() {
        SharedPreferences sp = KvStore.getInstance().getSharedPreferences(this, "SP_NAME", MODE_PRIVATE);
        boolean showRefund = sp.getBoolean("SHOW_REFUND_ENTRY", false);
        if (showRefund) {
            refundEntry.setVisibility(View.VISIBLE);
            // The guide shows only once: the flag is written false before the overlay appears.
            boolean showGuide = sp.getBoolean("SHOW_ENTRY_GUIDE", true);
            if (showGuide) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("SHOW_ENTRY_GUIDE", false);
                editor.apply();
                // Posting waits for layout, so the overlay can measure where the entry sits.
                refundEntry.post(new Runnable() {
                    @Override
                    public void run() {
                        GuideOverlay.show(container, refundEntry);
                    }
                });
            }
            FeedbackApi.getInstance().fetchUnreadCount(new ResultCallback<Integer>() {
                @Override
                public void onResult(final Integer count) {
                    // The callback may come on another thread after the screen closed, so the
                    // check comes before switching to the UI thread.
                    if (isGone()) return;
                    FeedbackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A count of zero hides the badge, though its text is still set.
                            unreadBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                            unreadBadge.setText(String.valueOf(count));
                        }
                    });
                }
            });
        }
    }

    private void bindKeyboardListener() {
        new KeyboardVisibilityListener(getWindow().getDecorView(), new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                //键盘弹出
                if(adapter.getMessageCount() > 0) {
                    messageList.scrollToPosition(adapter.getLastPosition());
                }
            }

            @Override
            public void onKeyboardHidden() {
                //键盘收起
            }
        });
    }

    public void bindSendButton() {
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is cleared even when the text is blank, so whitespace-only input is
                // dropped silently.
                String text = inputBox.getText().toString().trim();
                inputBox.setText("");
                if(text.length() <= 0) return;

                MessageManager.getInstance().sendText(text);

                hideKeyboard(inputBox);
            }
        });
    }

    public void bindBackButton() {
        View backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(inputBox);
                onBackPressed();
            }
        });
    }

    private void startChatListener() {
        MessageManager.getInstance().registerCallback(new MessageManager.MessageCallback() {
            @Override
            public void onReady() {
                if (isGone()) return;
                // While loading, the ask questions are fetched and awaitingAsk makes onLoaded skip
                // its list update.
                if (MessageManager.getInstance().isLoading()) {
                    awaitingAsk = true;
                    MessageManager.getInstance().fetchAskQuestions();
                } else {
                    FeedbackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            askLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onBusy() {
                if (isGone()) return;
                FeedbackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        askLayout.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onSendFailed() {
                if (isGone()) return;
                showErrorToast();
            }

            @Override
            public void onMessageAdded(final Message message) {
                if (isGone()) return;
                FeedbackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addMessage(message);
                        messageList.scrollToPosition(adapter.getLastPosition());
                        MessageManager.getInstance().markRead();
                    }
                });
            }

            @Override
            public void onLoadFailed() {
                if (isGone()) return;
                showErrorToast();
            }

            @Override
            public void onRefreshFailed() {
                if (isGone()) return;
                showErrorToast();
            }

            @Override
            public void onNewMessages(final List<Message> messages) {
                if (isGone()) return;
                FeedbackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Old ask entries are removed before server messages are added, so only
                        // one ask entry is placed, after the newest fitting message.
                        List<Message> localMessages = adapter.getMessages();
                        removeAskMessages(localMessages);
                        localMessages.addAll(messages);
                        appendAskMessage(localMessages);
                        adapter.setMessages(localMessages);
                        messageList.scrollToPosition(adapter.getLastPosition());
                    }
                });
            }

            @Override
            public void onInitialMessages(final List<Message> messages) {
                if (isGone()) return;
                FeedbackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // Runs only on an empty adapter, so the initial list never overwrites
                            // messages already shown.
                            if(adapter != null && adapter.getItemCount() <= 0){
                                adapter.initMessages(messages);
                                if (adapter.getMessageCount() > 1) {
                                    messageList.scrollToPosition(adapter.getLastPosition());
                                }
                                if (!MessageManager.getInstance().isLoading()) {
                                    askLayout.setVisibility(View.VISIBLE);
                                }
                            }


                    }
                });
            }

            @Override
            public void onLoaded(final long offset, final List<Message> messages) {
                if (isGone()) return;
                FeedbackActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        // While ask questions are pending, loaded pages are dropped, but the
                        // refresh spinner still stops.
                        if (awaitingAsk) return;
                        if (messages != null && !messages.isEmpty()) {
                            appendAskMessage(messages);
                            // Offset 0 is the first page and replaces the list; any other offset
                            // adds older messages in front.
                            if (offset == 0) {
                                adapter.setMessages(messages);
                            } else {
                                adapter.prependMessages(messages);
                            }
                            if (adapter.getMessageCount() > 1) {
                                messageList.scrollToPosition(adapter.getLastPosition());
                            }
                        }
                    }
                });
            }
        });

        // The callback is registered before connecting and loading, so early events are not
        // missed.
        MessageManager.getInstance().connect();
        MessageManager.getInstance().loadMessages(0);
        MessageManager.getInstance().startListening();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupMessageList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new DefaultItemAnimator());
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(inputBox);
                // Returning false lets the list still scroll after the keyboard is hidden.
                return false;
            }
        });
        refreshLayout.setColorSchemeColors(Color.BLACK, Color.GRAY);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Guards against a second page request; onLoaded clears the flag.
                if (refreshing) return;
                refreshing = true;
                long last = adapter.getLastMessageId();
                MessageManager.getInstance().loadMessages(last);
            }
        });
        adapter.setActionCallback(new ActionCallback() {
            @Override
            public void onAction() {
                Intent intent = new Intent(FeedbackActivity.this, RefundFormActivity.class);
                startActivity(intent);
            }
        });
        adapter.setQuestionClickListener(new QuestionAdapter.QuestionClickListener() {
            @Override
            public void onQuestionClick(final AppQuestion question) {
                adapter.markAskAnswering();
                MessageManager.getInstance().answerQuestion(question, new StatusCallback() {
                    @Override
                    public void onStatusResult(boolean isBusy) {
                        // A busy status leaves the ask area unchanged.
                        if (isGone() || isBusy) return;
                        FeedbackActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setAskQuestion(question);
                                askLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });
        adapter.setAskClickListener(new MessageAskHolder.AskClickListener() {
            @Override
            public void onClick(boolean accept) {
                // The id is read before clearAsk resets the adapter's ask state.
                long id = adapter.getAskMessageId();
                if (accept) {
                    MessageManager.getInstance().acceptAsk(id);
                    MessageManager.getInstance().sendLocalMessage(getString(R.string.askAcceptedReply));
                } else {
                    MessageManager.getInstance().rejectAsk(id);
                    MessageManager.getInstance().sendLocalMessage(getString(R.string.askRejectedReply));
                }
                adapter.clearAsk();
            }
        });
    }

    /**
     * Inserts one ask entry right after the last message that is neither auto reply, user message
     * nor end of talk and not yet known to the manager. With none, the list is left unchanged.
     * Mutates the given list.
     */
    private void appendAskMessage(List<Message> messages) {
        if (messages == null) return;
        int maxIndex = -1;
        for (int i = 0; i < messages.size(); i++) {
            Message item = messages.get(i);
            if (item.isAutoReply()) continue;
            if (item.isUserMessage()) continue;
            if (item.isTalkBoutEnd()) continue;
            if (!MessageManager.getInstance().hasMessage(item.getMsgId())) {
                maxIndex = i;
            }
        }
        if (maxIndex != -1) {
            Message r = Message.createAskMessage();
            messages.add(maxIndex + 1, r);
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Uses the iterator's remove so removing while walking the list does not throw.
     */
    private void removeAskMessages(List<Message> messages) {
        if (messages == null) return;
        Iterator<Message> itor = messages.iterator();
        while (itor.hasNext()) {
            Message item = itor.next();
            if (item.isAskType()) {
                itor.remove();
            }
        }
    }

    private void showErrorToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One Toast is reused, so repeated failures show a single toast instead of a
                // queue.
                if (toast == null) {
                    toast = Toast.makeText(FeedbackActivity.this, getString(R.string.requestFailed), Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }
}
