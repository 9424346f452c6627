/*
 * Gives typed access to the nine children of an item layout: four image buttons for copying and
 * deleting, a retry text view, and text views for the before and after prompts, an after label and
 * a creation time. inflate builds the layout detached, optionally adds it to parent, then passes
 * it to bind. bind returns a binding only when all nine ids resolve. Layout ids are snake case and
 * fields are camel case, so btn_after_copy is held in btnAfterCopy.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemPromptAiHistoryBinding implements ViewBinding {
    @NonNull
    public final ImageView btnAfterCopy;

    @NonNull
    public final ImageView btnBeforeCopy;

    @NonNull
    public final ImageView btnChooseDel;

    @NonNull
    public final ImageView btnDelete;

    /**
     * Typed TextView though named as a button; the view under R.id.btn_retry must be a TextView or
     * subclass for the assignment in bind to succeed.
     */
    @NonNull
    public final TextView btnRetry;

    @NonNull
    public final TextView tvAfter;

    @NonNull
    public final TextView tvAfterPrompt;

    @NonNull
    public final TextView tvBeforePrompt;

    @NonNull
    public final TextView tvCreateTime;

    @NonNull
    private final RelativeLayout rootView;

    /**
     * Private so that no instance can be built with a null field; bind passes the references in
     * the order it found them.
     */
    private ItemPromptAiHistoryBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnAfterCopy, @NonNull ImageView btnBeforeCopy, @NonNull ImageView btnChooseDel, @NonNull ImageView btnDelete, @NonNull TextView btnRetry, @NonNull TextView tvAfter, @NonNull TextView tvAfterPrompt, @NonNull TextView tvBeforePrompt, @NonNull TextView tvCreateTime) {
        this.rootView = rootView;
        this.btnAfterCopy = btnAfterCopy;
        this.btnBeforeCopy = btnBeforeCopy;
        this.btnChooseDel = btnChooseDel;
        this.btnDelete = btnDelete;
        this.btnRetry = btnRetry;
        this.tvAfter = tvAfter;
        this.tvAfterPrompt = tvAfterPrompt;
        this.tvBeforePrompt = tvBeforePrompt;
        this.tvCreateTime = tvCreateTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With attachToParent false, the row takes layout params from parent but stays detached, which
     * suits a RecyclerView adapter because RecyclerView adds item views itself.
     */
    @NonNull
    public static ItemPromptAiHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                     boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_prompt_ai_history, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true; parent must then be non-null or this
            // throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPromptAiHistoryBinding bind(@NonNull View rootView) {
        // Resolve each required child in turn; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // Error messages use these snake-case ids, so a failure here names btn_after_copy, not
            // btnAfterCopy.
            id = R.id.btn_after_copy;
            ImageView btnAfterCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnAfterCopy == null) {
                break missingId;
            }

            id = R.id.btn_before_copy;
            ImageView btnBeforeCopy = ViewBindings.findChildViewById(rootView, id);
            if (btnBeforeCopy == null) {
                break missingId;
            }

            id = R.id.btn_choose_del;
            ImageView btnChooseDel = ViewBindings.findChildViewById(rootView, id);
            if (btnChooseDel == null) {
                break missingId;
            }

            id = R.id.btn_delete;
            ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btn_retry;
            TextView btnRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnRetry == null) {
                break missingId;
            }

            id = R.id.tv_after;
            TextView tvAfter = ViewBindings.findChildViewById(rootView, id);
            if (tvAfter == null) {
                break missingId;
            }

            id = R.id.tv_after_prompt;
            TextView tvAfterPrompt = ViewBindings.findChildViewById(rootView, id);
            if (tvAfterPrompt == null) {
                break missingId;
            }

            id = R.id.tv_before_prompt;
            TextView tvBeforePrompt = ViewBindings.findChildViewById(rootView, id);
            if (tvBeforePrompt == null) {
                break missingId;
            }

            id = R.id.tv_create_time;
            TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateTime == null) {
                break missingId;
            }

            // All nine lookups have passed by now; the cast still throws ClassCastException if the
            // item root is not a RelativeLayout.
            return new ItemPromptAiHistoryBinding((RelativeLayout) rootView, btnAfterCopy, btnBeforeCopy,
                    btnChooseDel, btnDelete, btnRetry, tvAfter, tvAfterPrompt, tvBeforePrompt, tvCreateTime);
        }
        // Because the labeled block exits at the first null, a layout missing only tv_create_time
        // is reported as "<package>:id/tv_create_time", and a layout missing several ids names
        // only the earliest.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
