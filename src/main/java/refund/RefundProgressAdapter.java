/*
 * Shows refund requests in a RecyclerView, one vertical card per request that is rebuilt from its
 * progress steps on every bind. setDatas replaces the held list and redraws all rows.
 * setOnRefundClick stores the callback that each card's click lambda reads when it fires.
 * onCreateViewHolder makes bare LinearLayouts, and only onBindViewHolder fills them.
 */
package refund;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.feedback.refund.model.WechatRefund;
import com.prilaren.feedback.refund.model.WechatRefundProgress;

import java.util.ArrayList;
import java.util.List;

import crash.ResultCallback;
import views.RefundProgressView;

/**
 * The user's refund requests, one card each with its progress steps, newest step on top and
 * marked active. A finished request offers its action (apply again), which hands the request to
 * the refund-click callback.
 */
public class RefundProgressAdapter extends RecyclerView.Adapter<RefundProgressAdapter.RefundHolder> {

    private final List<WechatRefund> refunds = new ArrayList<>();
    private ResultCallback<WechatRefund> onRefundClick;

    /**
     * Copies the given list, so later changes to the caller's list don't show until the next call;
     * null leaves the adapter empty.
     */
    public void setDatas(List<WechatRefund> list) {
        refunds.clear();
        if (list != null) {
            refunds.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnRefundClick(ResultCallback<WechatRefund> callback) {
        this.onRefundClick = callback;
    }

    @NonNull
    @Override
    public RefundHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RefundHolder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull RefundHolder holder, int position) {
        final WechatRefund refund = refunds.get(position);
        LinearLayout card = (LinearLayout) holder.itemView;
        // Recycled cards still hold a previous request's step views, so these are removed before
        // rebuilding.
        card.removeAllViews();
        List<WechatRefundProgress> steps = refund.progress == null ? new ArrayList<WechatRefundProgress>() : refund.progress;
        // Walks from the last step to the first: with three steps, i runs 2, 1, 0, and only i = 2
        // is flagged newest.
        for (int i = steps.size() - 1; i >= 0; i--) {
            boolean newest = i == steps.size() - 1;
            RefundProgressView view = new RefundProgressView(card.getContext(), card, card.getChildCount());
            view.bindProgress(steps.get(i), false, newest, () -> {
                // The callback is read when the action fires, so one set after binding still
                // applies; with none set, the click does nothing.
                if (onRefundClick != null) {
                    onRefundClick.onResult(refund);
                }
            }, newest);
        }
    }

    @Override
    public int getItemCount() {
        return refunds.size();
    }

    static class RefundHolder extends RecyclerView.ViewHolder {
        RefundHolder(@NonNull LinearLayout itemView) {
            super(itemView);
        }
    }
}
