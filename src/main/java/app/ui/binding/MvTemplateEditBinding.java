/*
 * Holds the views of a template editing screen under a RelativeLayout root: back and done icons, a
 * template edit view, a play controller container, bottom and container layouts and a SurfaceView
 * for previews. The one-argument inflate passes no parent and no attachment to the three-argument
 * one. That one inflates the layout and hands the tree to bind. bind checks seven children in a
 * fixed order and builds the holder only when all are found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.activity.save.mv.view.MvTemplateEditView;
import com.dranonix.art.generator.activity.save.mv.view.PlayControllerContainer;
import com.dranonix.art.generator.cn.R;

public final class MvTemplateEditBinding implements ViewBinding {

    public final ImageView backIcon;

    public final ImageView doneIcon;

    @NonNull
    public final MvTemplateEditView templateView;

    /**
     * Neither this field nor its constructor parameter is annotated non-null. Still, the
     * constructor is private and called only from bind after the null check, so any holder has it
     * set.
     */
    public final PlayControllerContainer playController;

    @NonNull
    public final RelativeLayout bottomLayout;

    @NonNull
    public final RelativeLayout containerLayout;

    /**
     * Holding the SurfaceView does not mean its drawing surface exists yet. The system creates
     * that later and reports it through the view's holder callbacks.
     */
    @NonNull
    public final SurfaceView previewSurface;

    @NonNull
    private final RelativeLayout root;

    private MvTemplateEditBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView backIcon, @NonNull ImageView doneIcon,
            @NonNull MvTemplateEditView templateView,
            PlayControllerContainer playController,
            @NonNull RelativeLayout bottomLayout, @NonNull RelativeLayout containerLayout,
            @NonNull SurfaceView previewSurface) {
        this.root = rootView;
        this.backIcon = backIcon;
        this.doneIcon = doneIcon;
        this.templateView = templateView;
        this.playController = playController;
        this.bottomLayout = bottomLayout;
        this.containerLayout = containerLayout;
        this.previewSurface = previewSurface;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static MvTemplateEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MvTemplateEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done by hand below; a true flag with a null parent throws at addView.
        @NonNull View root = inflater.inflate(R.layout.activity_mv_template_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MvTemplateEditBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // Lookups stop at the first miss and keep its id for the message.
        missingId: {
            id = R.id.ivBack;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.ivDone;
            ImageView doneIcon = ViewBindings.findChildViewById(rootView, id);
            if (doneIcon == null) {
                break missingId;
            }

            id = R.id.mvTemplateView;
            MvTemplateEditView templateView = ViewBindings.findChildViewById(rootView, id);
            if (templateView == null) {
                break missingId;
            }

            // If the icons and the template view resolve but playControllerContainer does not, id
            // stays at that value and rlBottom, rlContainer and svPreview are skipped.
            id = R.id.playControllerContainer;
            PlayControllerContainer playController = ViewBindings.findChildViewById(rootView, id);
            if (playController == null) {
                break missingId;
            }

            id = R.id.rlBottom;
            RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.rlContainer;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.svPreview;
            SurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
            if (previewSurface == null) {
                break missingId;
            }

            // The root passed in must be a RelativeLayout, or this cast throws even though every
            // child was found.
            return new MvTemplateEditBinding((RelativeLayout) rootView, backIcon, doneIcon,
                    templateView, playController, bottomLayout, containerLayout, previewSurface);
        }
        // getResourceName converts the kept id into its full name so the exception identifies the
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
