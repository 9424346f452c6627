/*
 * Binds the views of dialog_lexicon_collection_successed: a FrameLayout close control, a container
 * and a background view under a RelativeLayout root. inflate goes through inflateAttached to bind,
 * which resolves the three children. bind throws a NullPointerException naming the first absent
 * id, then builds the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class LexiconCollectionSuccessDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout btnClose;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final View viewBg;

    private LexiconCollectionSuccessDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull FrameLayout btnClose,
            @NonNull RelativeLayout rlContain,
            @NonNull View viewBg
    ) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.rlContain = rlContain;
        this.viewBg = viewBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LexiconCollectionSuccessDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * parent must be non-null whenever attachToParent is true, because the view is added to it by
     * hand after inflating without attaching.
     */
    @NonNull
    public static LexiconCollectionSuccessDialogBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The short R imported here belongs to another package, so the layout is named through the
        // app's fully qualified R class.
        View view = inflater.inflate(com.dranonix.art.generator.cn.R.layout.dialog_lexicon_collection_successed,
                parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static LexiconCollectionSuccessDialogBinding bind(@NonNull View rootView) {
        // btn_close resolves through the imported R, unlike rl_contain and view_bg, which use the
        // app's R. The layout must carry the id as defined in the imported class.
        FrameLayout btnClose = ViewBindings.findChildViewById(rootView, R.id.btn_close);
        if (btnClose == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btn_close)
            );
        }
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView,
                com.dranonix.art.generator.cn.R.id.rl_contain);
        if (rlContain == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + rootView.getResources().getResourceName(com.dranonix.art.generator.cn.R.id.rl_contain)
            );
        }
        View viewBg = ViewBindings.findChildViewById(rootView,
                com.dranonix.art.generator.cn.R.id.view_bg);
        if (viewBg == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + rootView.getResources().getResourceName(com.dranonix.art.generator.cn.R.id.view_bg)
            );
        }
        // The cast runs after all three lookups pass; a root of any other type throws
        // ClassCastException here.
        return new LexiconCollectionSuccessDialogBinding(
                (RelativeLayout) rootView,
                btnClose,
                rlContain,
                viewBg
        );
    }
}
