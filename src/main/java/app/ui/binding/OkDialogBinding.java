/*
 * Binds a small dialog layout whose only required child is a text view under R.id.tv_ok; callers
 * inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OkDialogBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the given view to FrameLayout, so another root type
     * throws.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * 文字内容
     */
    @NonNull
    public final TextView okText;

    private OkDialogBinding(@NonNull FrameLayout rootView, @NonNull TextView okText) {
        this.rootView = rootView;
        this.okText = okText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OkDialogBinding bind(@NonNull View rootView) {
        // Looks up the required child view; if it is missing, the exception below is thrown.
        int id;
        // With a single lookup, the labeled block only routes the failure to the throw below,
        // where id is always R.id.tv_ok.
        missingId: {
            id = R.id.tv_ok;
            TextView okText = ViewBindings.findChildViewById(rootView, id);
            if (okText == null) {
                break missingId;
            }

            // The private constructor runs only after the text view was found.
            return new OkDialogBinding((FrameLayout) rootView, okText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
