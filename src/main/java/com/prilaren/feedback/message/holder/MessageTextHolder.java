/*
 * Binds a text chat row: it shows the message body, offers a copy-to-clipboard action when a reply
 * not sent by the user contains an email address, and shows a refund button only for
 * refund-flagged messages in the China build. The refund callback and the China check are both
 * read again when the button is tapped, so setRefundCb can be called at any time.
 */
package com.prilaren.feedback.message.holder;

import app.feedback.callback.ActionCallback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilaren.feedback.message.Message;

import app.feedback.FeedbackManager;
import com.dranonix.art.generator.cn.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageTextHolder extends MessageHolder {

    private RelativeLayout contentRl;
    private TextView contentTv;
    private LinearLayout copyEmailLl;
    private TextView tvRefund;
    private ActionCallback refundCb;

    public MessageTextHolder(View itemView) {
        super(itemView);
        contentRl = itemView.findViewById(R.id.contentRl);
        contentTv = itemView.findViewById(R.id.contentTv);
        copyEmailLl = itemView.findViewById(R.id.copyEmailLl);
        tvRefund = itemView.findViewById(R.id.tvRefund);

    }

    public static String findEmail(String msg) {
        if (msg == null) {
            return null;
        }
        String emailRegex = "\\w+@\\w+\\.(com\\.cn)|\\w+@\\w+\\.(com|cn)";
        Matcher matcher = Pattern.compile(emailRegex).matcher(msg);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);

        // Every use of tvRefund is null-checked so layouts without a refund view still bind. When
        // the view is present, it is shown only if both conditions hold and hidden otherwise,
        // which also resets a recycled row.
        if (message.isWithRefund() && tvRefund != null && FeedbackManager.getInstance().isChinaVersion()) {
            tvRefund.setVisibility(View.VISIBLE);
        } else if (tvRefund != null) {
            tvRefund.setVisibility(View.GONE);
        }

        if (tvRefund != null) {
            tvRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (refundCb != null && FeedbackManager.getInstance().isChinaVersion()) {
                        refundCb.onAction();
                    }
                }
            });
        }

        contentTv.setText(message.getContent());

        // email is final so the click listener below can capture it. The copy row appears only
        // when an address was found and the message was not sent by the user.
        final String email = findEmail(message.getContent());
        if (!TextUtils.isEmpty(email) && !this.message.isUserMessage()) {
            copyEmailLl.setVisibility(View.VISIBLE);
        } else {
            copyEmailLl.setVisibility(View.GONE);
        }

        copyEmailLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager manager = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("Label", email);
                manager.setPrimaryClip(data);
                Toast.makeText(itemView.getContext(), itemView.getContext().getString(R.string.emailCopied), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setRefundCb(ActionCallback cb) {
        this.refundCb = cb;
    }
}
