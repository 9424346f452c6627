/*
 * Shows a message's list of selectable questions in a nested vertical list. The adapter is created
 * once per holder. Each bind hands it a copy of the message's questions, the currently chosen
 * question and the click listener, so setCurAppQuestion and setClickOptionListener must be called
 * before resetWithData to take effect for that bind.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.http.response.AppQuestion;
import com.prilaren.feedback.message.Message;

import com.dranonix.art.generator.cn.R;

import java.util.ArrayList;
import java.util.List;

import app.question.QuestionAdapter;

public class MessageOptionHolder extends MessageHolder {

    private RecyclerView optionsRv;
    private QuestionAdapter adapter;
    private AppQuestion curAppQuestion;
    private QuestionAdapter.QuestionClickListener listener;

    public MessageOptionHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        optionsRv = itemView.findViewById(R.id.optionsRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        optionsRv.setLayoutManager(layoutManager);
        adapter = new QuestionAdapter();
        optionsRv.setAdapter(adapter);
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);
        // Copying into a new ArrayList gives the adapter its own list. getQuestions must not
        // return null, or the ArrayList constructor throws.
        List<AppQuestion> questions = new ArrayList<>(this.message.getQuestions());
        adapter.setData(questions, curAppQuestion);
        adapter.setListener(listener);
    }

    public void setClickOptionListener(QuestionAdapter.QuestionClickListener listener) {
        this.listener = listener;
    }

    public void setCurAppQuestion(AppQuestion curAppQuestion) {
        this.curAppQuestion = curAppQuestion;
    }
}
