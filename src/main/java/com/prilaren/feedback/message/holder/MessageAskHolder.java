/*
 * Binds a yes/no prompt row in a message list. Each bind stores the message through the base
 * holder and wires both buttons to report a boolean to one listener supplied from outside.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;
import android.widget.TextView;

import com.prilaren.feedback.message.Message;

import com.dranonix.art.generator.cn.R;

public class MessageAskHolder extends MessageHolder {

    private TextView yesBtn;
    private TextView noBtn;

    public MessageAskHolder(View itemView) {
        super(itemView);
        yesBtn = itemView.findViewById(R.id.yesBtn);
        noBtn = itemView.findViewById(R.id.noBtn);
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);

        // The listener field is read when a button is tapped, not when the row is bound, so
        // setAskListenr may be called before or after resetWithData. With no listener set, taps do
        // nothing.
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(true);
                }
            }
        });
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onClick(false);
                }
            }
        });
    }

    private AskClickListener listener;

    public interface AskClickListener {
        void onClick(boolean isYes);
    }

    public void setAskListenr(AskClickListener listener) {
        this.listener = listener;
    }

}
