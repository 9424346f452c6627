package app.question;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.message.holder.MessageAskHolder;
import com.prilaren.feedback.message.holder.MessageHolder;
import com.prilaren.feedback.message.holder.MessageOptionHolder;
import com.prilaren.feedback.message.holder.MessageTextHolder;

import java.util.ArrayList;
import java.util.List;

import app.feedback.callback.ActionCallback;

/**
 * The feedback chat's list: text messages (the user's on the right), automatic replies that
 * offer common questions, and the "did this help?" ask entry. Once a question is picked, the
 * question rows stay locked: while it is answered and after, until setAskQuestion(null).
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_OPTIONS = 1;
    private static final int TYPE_ASK = 2;

    private final List<Message> messages = new ArrayList<>();
    private ActionCallback actionCallback;
    private QuestionAdapter.QuestionClickListener questionClickListener;
    private MessageAskHolder.AskClickListener askClickListener;
    private AppQuestion askQuestion;
    private AppQuestion pickedQuestion;
    private boolean answering;

    /** Records the picked question, so a rebind while it is answered keeps the rows locked. */
    private final QuestionAdapter.QuestionClickListener pickListener = new QuestionAdapter.QuestionClickListener() {
        @Override
        public void onQuestionClick(AppQuestion question) {
            pickedQuestion = question;
            if (questionClickListener != null) {
                questionClickListener.onQuestionClick(question);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        if (message.isAskType()) {
            return TYPE_ASK;
        }
        return message.getQuestions().isEmpty() ? TYPE_TEXT : TYPE_OPTIONS;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_ASK) {
            return new MessageAskHolder(inflater.inflate(R.layout.feedback_message_ask, parent, false));
        } else if (viewType == TYPE_OPTIONS) {
            return new MessageOptionHolder(inflater.inflate(R.layout.feedback_message_options, parent, false));
        }
        return new MessageTextHolder(inflater.inflate(R.layout.feedback_message_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        Message message = messages.get(position);
        if (holder instanceof MessageAskHolder) {
            ((MessageAskHolder) holder).setAskListenr(askClickListener);
        } else if (holder instanceof MessageOptionHolder) {
            MessageOptionHolder optionHolder = (MessageOptionHolder) holder;
            optionHolder.setCurAppQuestion(askQuestion != null ? askQuestion : answering ? pickedQuestion : null);
            optionHolder.setClickOptionListener(pickListener);
        } else {
            ((MessageTextHolder) holder).setRefundCb(actionCallback);
            ((LinearLayout) holder.itemView).setGravity(message.isUserMessage() ? Gravity.END : Gravity.START);
        }
        holder.resetWithData(message);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /** The messages, without the ask entries. */
    public int getMessageCount() {
        int count = 0;
        for (Message message : messages) {
            if (!message.isAskType()) {
                count++;
            }
        }
        return count;
    }

    public int getLastPosition() {
        return messages.size() - 1;
    }

    /** A copy of the list, to change and hand back to setMessages. */
    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public void setMessages(List<Message> list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    /** The kept messages shown on opening. */
    public void initMessages(List<Message> list) {
        setMessages(list);
    }

    /** Older messages, in front of those shown. */
    public void prependMessages(List<Message> list) {
        messages.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    /** The id of the oldest message from the service shown, where the next older page ends; 0 for none. */
    public long getLastMessageId() {
        for (Message message : messages) {
            if (message.getMsgId() > 0) {
                return message.getMsgId();
            }
        }
        return 0;
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setQuestionClickListener(QuestionAdapter.QuestionClickListener listener) {
        this.questionClickListener = listener;
    }

    public void setAskClickListener(MessageAskHolder.AskClickListener listener) {
        this.askClickListener = listener;
    }

    /** A question was picked and is being answered: the question rows stay locked meanwhile. */
    public void markAskAnswering() {
        answering = true;
    }

    /** The question answered (the rows stay locked), or null to free them again. */
    public void setAskQuestion(AppQuestion question) {
        askQuestion = question;
        answering = false;
        notifyDataSetChanged();
    }

    /** The id of the reply the (last) ask entry asks about; 0 when there is none. */
    public long getAskMessageId() {
        for (int i = messages.size() - 1; i > 0; i--) {
            if (messages.get(i).isAskType()) {
                return messages.get(i - 1).getMsgId();
            }
        }
        return 0;
    }

    /** The ask was answered: its entries go. */
    public void clearAsk() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).isAskType()) {
                messages.remove(i);
                notifyItemRemoved(i);
            }
        }
    }
}
