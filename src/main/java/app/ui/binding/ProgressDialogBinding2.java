/*
 * Binds the four required child views of the dialog_download_video_model_progress layout under a
 * FrameLayout root. inflate() creates the tree and delegates to bind(), which looks the views up
 * in order and either returns a binding with all of them set or throws naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/**
 * 布局binding类，用于直接把布局绑定到类中
 */
public final class ProgressDialogBinding2 implements ViewBinding {
    @NonNull
    public final TextView laterButton;

    @NonNull
    public final TextView progressText;

    @NonNull
    public final RelativeLayout containLayout;

    @NonNull
    public final View backgroundView;

    private final FrameLayout rootView;

    /**
     * Field order differs from parameter order, and laterButton and progressText are both
     * TextView, so swapping those two arguments would compile unnoticed.
     */
    private ProgressDialogBinding2(@NonNull FrameLayout rootView, @NonNull TextView laterButton,
                         @NonNull RelativeLayout containLayout,
                         @NonNull TextView progressText, @NonNull View backgroundView) {
        this.rootView = rootView;
        this.laterButton = laterButton;
        this.progressText = progressText;
        this.containLayout = containLayout;
        this.backgroundView = backgroundView;
    }

    @NonNull
    public static ProgressDialogBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressDialogBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and attaches manually afterward, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_download_video_model_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressDialogBinding2 bind(@NonNull View rootView) {
        // Tracks the current lookup, so a null result leaves the block holding the missing view's
        // ID. For example, if tvProgress is absent, view_bg is never searched and the message
        // names tvProgress.
        int id;
        missingId:
        {
            id = R.id.btnLater;
            TextView laterButton = ViewBindings.findChildViewById(rootView, R.id.btnLater);
            if (laterButton != null) {
                id = R.id.rl_contain;
                RelativeLayout containLayout = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
                if (containLayout != null) {
                    id = R.id.tvProgress;
                    TextView progressText = ViewBindings.findChildViewById(rootView, R.id.tvProgress);
                    if (progressText != null) {
                        id = R.id.view_bg;
                        View backgroundView = ViewBindings.findChildViewById(rootView, R.id.view_bg);
                        if (backgroundView != null) {
                            // The cast requires the layout's top view to be a FrameLayout.
                            return new ProgressDialogBinding2((FrameLayout) rootView, laterButton,
                                    containLayout, progressText, backgroundView);
                        }
                    }
                }
            }
        }
        // Converts the numeric ID to its package:id/entry name for the exception text.
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
