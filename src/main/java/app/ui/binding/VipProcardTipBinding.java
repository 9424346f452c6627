/*
 * Binds the views of dialog_vip_procard_tip: an OK text, a title, a message, a container and a
 * background view. inflate calls inflateAttached with no parent, and inflateAttached inflates the
 * layout and passes its root to bind. bind resolves the five children and throws a
 * NullPointerException naming the first absent id. It then casts the root to RelativeLayout for
 * getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class VipProcardTipBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Declared as TextView, so the layout may place a TextView or any subclass of it, such as a
     * Button, at btnOk.
     */
    @NonNull
    public final TextView btnOk;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final TextView tvMessage;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final View viewBg;

    private VipProcardTipBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView btnOk,
            @NonNull RelativeLayout rlContain,
            @NonNull TextView tvMessage,
            @NonNull TextView tvTitle,
            @NonNull View viewBg
    ) {
        this.rootView = rootView;
        this.btnOk = btnOk;
        this.rlContain = rlContain;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
        this.viewBg = viewBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipProcardTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * parent is nullable only while attachToParent is false; when true, addView is called on it
     * after inflating without attaching.
     */
    @NonNull
    public static VipProcardTipBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View view = inflater.inflate(R.layout.dialog_vip_procard_tip, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Lookups run in a fixed order and the first absent id ends the method. Example: if both
     * tvTitle and view_bg are missing, only tvTitle is reported.
     */
    @NonNull
    public static VipProcardTipBinding bind(@NonNull View rootView) {
        TextView btnOk = ViewBindings.findChildViewById(rootView, R.id.btnOk);
        if (btnOk == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.btnOk)
            );
        }
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
        if (rlContain == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rl_contain)
            );
        }
        TextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
        if (tvMessage == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvMessage)
            );
        }
        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
        if (tvTitle == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tvTitle)
            );
        }
        View viewBg = ViewBindings.findChildViewById(rootView, R.id.view_bg);
        if (viewBg == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_bg)
            );
        }
        // The root must be a RelativeLayout; otherwise this cast throws ClassCastException after
        // all five children were found.
        return new VipProcardTipBinding(
                (RelativeLayout) rootView,
                btnOk,
                rlContain,
                tvMessage,
                tvTitle,
                viewBg
        );
    }
}
