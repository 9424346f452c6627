/*
 * Base for every chat-row holder: binding stores the current message for subclasses to read and
 * hides the timestamp label.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.message.Message;

import com.dranonix.art.generator.cn.R;

public abstract class MessageHolder extends RecyclerView.ViewHolder {

    protected Message message;
    private TextView timeLabel;

    public MessageHolder(View itemView) {
        super(itemView);
        timeLabel = itemView.findViewById(R.id.timeLabel);
    }

    public void resetWithData(Message message) {
        this.message = message;
        // Layouts without a timeLabel view yield null here, and the check lets them still share
        // this base.
        if(timeLabel != null) {
            timeLabel.setVisibility(View.GONE);
        }
    }
}
