/*
 * Holds an image chat row whose picture sits inside a bubble-shaped mask frame; binding only
 * records the message through the base holder.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilaren.feedback.message.Message;
import com.prilaren.feedback.view.BubbleMaskFrame;

import com.dranonix.art.generator.cn.R;

public class MessageImageHolder extends MessageHolder {

    private ImageView contentImageView;
    private BubbleMaskFrame maskFrame;
    private String url;
    private String bigUrl;
    private double ratio;

    public MessageImageHolder(View itemView) {
        super(itemView);
        contentImageView = itemView.findViewById(R.id.contentImageView);
        maskFrame = itemView.findViewById(R.id.maskFrame);
        contentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Lets the mask frame derive its size from ratio, then gives the image view the same width and
     * height so the picture fills exactly the masked area. For example, ratio 2.0 on a frame whose
     * halfWidth is 540 gives a 540x270 image.
     */
    private void setMaskSize() {
        maskFrame.setRatio(ratio);
        ViewGroup.LayoutParams maskParams = contentImageView.getLayoutParams();
        maskParams.width = maskFrame.maskWidth;
        maskParams.height = maskFrame.maskHeight;
        contentImageView.setLayoutParams(maskParams);
    }

    @Override
    public void resetWithData(Message message) {
        super.resetWithData(message);
    }
}
