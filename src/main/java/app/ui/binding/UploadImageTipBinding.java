/*
 * Inflates the dialog_upload_image_tip layout and holds its RelativeLayout root, an inner
 * RelativeLayout, a CustomMediumTextView and a plain View. Either inflate overload builds the tree
 * and passes its root to bind. bind finds the three children by ID and either builds the binding
 * or throws, naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class UploadImageTipBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final RelativeLayout rlContain;

    public final CustomMediumTextView tvOk;

    public final View viewBg;

    private UploadImageTipBinding(RelativeLayout rootView,
            RelativeLayout rlContain, CustomMediumTextView tvOk,
            View viewBg) {
        this.rootView = rootView;
        this.rlContain = rlContain;
        this.tvOk = tvOk;
        this.viewBg = viewBg;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attach, so the root gets no layout parameters until it is placed
     * in a container.
     */
    public static UploadImageTipBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated detached and added by hand when requested, which keeps the root that
     * bind casts the layout's own. attachToParent true with a null parent throws
     * NullPointerException.
     */
    public static UploadImageTipBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_upload_image_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static UploadImageTipBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // Lookups run in the order rl_contain, tvOk, view_bg. The first null breaks out with id
        // naming that view, so a layout missing both tvOk and view_bg reports tvOk.
        missingId: {
            id = R.id.rl_contain;
            RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.tvOk;
            CustomMediumTextView tvOk = ViewBindings.findChildViewById(rootView, id);
            if (tvOk == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View viewBg = ViewBindings.findChildViewById(rootView, id);
            if (viewBg == null) {
                break missingId;
            }

            // This is reached only with all three children found. The root must be a
            // RelativeLayout or the cast throws ClassCastException.
            return new UploadImageTipBinding((RelativeLayout) rootView, rlContain, tvOk, viewBg);
        }
        // The failing ID is turned into its package:type/entry name so the exception states which
        // required view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
