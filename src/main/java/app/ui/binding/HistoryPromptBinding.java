/*
 * Binds the view_history_prompt layout, exposing a list view and an empty-state container under a
 * RelativeLayout root. inflate creates the tree and passes it to bind, which checks llEmpty first
 * and then rvHistory, throwing on the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class HistoryPromptBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final RecyclerView rvHistory;

    private HistoryPromptBinding(
        @NonNull RelativeLayout rootView,
        @NonNull LinearLayout llEmpty,
        @NonNull RecyclerView rvHistory
    ) {
        this.rootView = rootView;
        this.llEmpty = llEmpty;
        this.rvHistory = rvHistory;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryPromptBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // If neither child exists, only llEmpty is reported, since the chain stops at the
            // first null lookup.
            id = R.id.llEmpty;
            LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView,id);
            if (llEmpty!= null) {

            id = R.id.rvHistory;
            RecyclerView rvHistory = (RecyclerView) ViewBindings.findChildViewById(rootView,id);
            if (rvHistory!= null) {

            return new HistoryPromptBinding((RelativeLayout) rootView
            ,llEmpty
            ,rvHistory
            );
            }
            }
            break missingId;
        }

        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }

    @NonNull
    public static HistoryPromptBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflated without attaching, then optionally added to parent; a true attachToParent with
        // a null parent fails at addView.
        View root = inflater.inflate(R.layout.view_history_prompt, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
