/*
 * The constructor inflates the layout into this view and shows the current points at once, so the
 * count is correct before any observer fires. On attach it picks a lifecycle owner, first the view
 * tree's and then the Context, and subscribes showPoints through BillingManager with it.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.dranonix.art.generator.billing.manager.BillingManager;

import app.ui.binding.RewardPointsBinding;

/**
 * The user's reward points (layout view_reward_points): the count follows BillingManager while the
 * view is attached to a lifecycle owner's window.
 */
public class RewardPointsView extends FrameLayout {
    private final RewardPointsBinding binding;
    private LifecycleOwner observedOwner;

    public RewardPointsView(Context context) {
        this(context, null);
    }

    public RewardPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = RewardPointsBinding.inflate(LayoutInflater.from(context), this, true);
        showPoints(BillingManager.Companion.getRewardPoints());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LifecycleOwner owner = ViewTreeLifecycleOwner.get(this);
        if (owner == null && getContext() instanceof LifecycleOwner) {
            owner = (LifecycleOwner) getContext();
        }
        // Remembering the owner stops a second subscription when the view is reattached under the
        // same owner. A different owner subscribes again.
        if (owner != null && owner != observedOwner) {
            observedOwner = owner;
            BillingManager.Companion.getInstance().observeRewardPoints(owner, this::showPoints);
        }
    }

    private void showPoints(Integer points) {
        // A null count shows as 0.
        binding.countText.setText(String.valueOf(points == null ? 0 : points));
    }
}
