/*
 * Binds a dialog layout made of a background view, a content container and an OK button. inflate
 * loads the dialog layout and passes its root to bind. bind requires all three children and throws
 * a NullPointerException naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.vnnlib.R;

public final class GptServiceUnavailableBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnOk;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final View viewBg;

    private GptServiceUnavailableBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnOk,
            @NonNull RelativeLayout rlContain, @NonNull View viewBg) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.rlContain = rlContain;
        this.viewBg = viewBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GptServiceUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GptServiceUnavailableBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is referenced through the fully qualified app R class, while the R class
        // imported at the top supplies btn_ok.
        View root = inflater.inflate(
                com.dranonix.art.generator.cn.R.layout.dialog_gpt_service_unabailable, parent, false);
        // A true attachToParent needs a non-null parent, otherwise addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GptServiceUnavailableBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This ID comes from the imported R class, unlike the layout and the next two IDs. The
            // lookup succeeds only if the inflated layout holds a view with this same numeric ID.
            id = R.id.btn_ok;
            TextView btnOk = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnOk == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.rl_contain;
            RelativeLayout rlContain = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (rlContain == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.view_bg;
            View viewBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewBg == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws a ClassCastException after
            // all three lookups have passed.
            return new GptServiceUnavailableBinding((RelativeLayout) rootView, btnOk, rlContain,
                    viewBg);
        }
        // getResourceName resolves the failed ID against the root's Resources to build a readable
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
