package com.dranonix.art.generator.view.btn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.StartDrawingBinding;

/**
 * The start button of the generating screens (layout start_drawing): a label, the reward points
 * that the task costs, and a badge (iconVip) shown while the button is locked.
 */
public class StartDrawingBtnView extends FrameLayout {
    private final StartDrawingBinding binding;
    private int rewardPoints;
    private boolean pointsShown = true;
    private boolean badgeVisible = true;
    private boolean locked;
    private boolean rewardMode;

    public StartDrawingBtnView(Context context) {
        this(context, null);
    }

    public StartDrawingBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StartDrawingBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View content = LayoutInflater.from(context).inflate(R.layout.start_drawing, this, false);
        addView(content);
        binding = StartDrawingBinding.bind(content);
        refresh();
    }

    public void setText(CharSequence text) {
        binding.tvStartDrawing.setText(text);
    }

    /** The points the task costs; 0 shows no cost. */
    public void setUseRewardPoints(int points) {
        rewardPoints = points;
        binding.tvCount.setText(String.valueOf(points));
        refresh();
    }

    public void showRewardPoints() {
        pointsShown = true;
        refresh();
    }

    public void hideRewardPoints() {
        pointsShown = false;
        refresh();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        refresh();
    }

    public void lock() {
        setLocked(true);
    }

    public void unlock() {
        setLocked(false);
    }

    /** In reward mode the task is paid by a reward (an ad) instead of points: the cost is hidden. */
    public void setRewardMode(boolean rewardMode) {
        this.rewardMode = rewardMode;
        refresh();
    }

    public void setBadgeVisible(boolean visible) {
        badgeVisible = visible;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        binding.getRoot().setSelected(selected);
    }

    private void refresh() {
        int cost = pointsShown && !locked && !rewardMode && rewardPoints > 0 ? VISIBLE : GONE;
        binding.tvCount.setVisibility(cost);
        binding.ivStartDrawing.setVisibility(cost);
        binding.iconVip.setVisibility(badgeVisible && locked ? VISIBLE : GONE);
    }
}
