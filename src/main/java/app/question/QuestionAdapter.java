/*
 * Shows a list of questions, one text row each, and lets the user pick only one. A click records
 * the question in selectedQuestion and then notifies the listener. While selectedQuestion is
 * non-null, every later click is ignored. setData replaces the list and the selection together, so
 * passing a null selection allows picking again.
 */
package app.question;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.http.response.AppQuestion;

import com.dranonix.art.generator.cn.R;

import java.util.List;

// 问题列表适配器
public class QuestionAdapter extends RecyclerView.Adapter {

    /**
     * Null until setData receives a non-null list; getItemCount reports 0 meanwhile.
     */
    private List<AppQuestion> questions; // 所有问题
    private AppQuestion selectedQuestion = null; // 已选择的问题，当该值不为null时，表示已经选择了问题，不能再选择其他问题
    private QuestionClickListener listener;

    // 刷新钩子，目前不做任何操作
    private void refresh() {
    }

    @Override
    public int getItemCount() {
        return questions != null ? questions.size() : 0;
    }

    public void setData(List<AppQuestion> questions, AppQuestion selectedQuestion) {
        // A null list is ignored entirely, so both the old list and the old selection stay.
        if (questions == null) {
            return;
        }
        this.questions = questions;
        this.selectedQuestion = selectedQuestion;
        // refresh has an empty body, so setData sends no change notification to the RecyclerView.
        refresh();
    }

    public void setListener(QuestionClickListener listener) {
        this.listener = listener;
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates QuestionViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((QuestionViewHolder) holder).bind(position, questions.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_item, parent, false);
        return new QuestionViewHolder(view);
    }

    class QuestionViewHolder extends RecyclerView.ViewHolder {

        private TextView contentView; // 问题内容

        public QuestionViewHolder(@NonNull View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.questionContent);
        }

        public void bind(int position, final AppQuestion question) {
            // 问题内容
            contentView.setText(question.getContent());
            // A fresh listener is set at each bind, so a recycled row reports the question it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedQuestion != null) {
                        // 已经选择了问题，不能再选择其他问题
                        return;
                    }
                    // The selection is recorded before the listener is called, so any click after
                    // this one returns early.
                    selectedQuestion = question;
                    if (listener != null) {
                        listener.onQuestionClick(question);
                    }
                    refresh();
                }
            });
        }
    }

    public interface QuestionClickListener {
        // 点击了某个问题
        void onQuestionClick(AppQuestion question);
    }
}
