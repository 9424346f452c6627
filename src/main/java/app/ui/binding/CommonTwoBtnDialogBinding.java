/*
 * Binds the views of the dialog_common_two_btn_v2 layout: a title, a message inside its own
 * container, cancel and done text views, an outer container and a background view. inflate
 * delegates to inflateAttached with no parent, and inflateAttached passes the inflated root to
 * bind. bind resolves all seven children, stops with a NullPointerException on the first absent
 * one, and only then builds the binding. Callers get the RelativeLayout root through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class CommonTwoBtnDialogBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout llMessage;

    @NonNull
    public final RelativeLayout rlContain;

    @NonNull
    public final CustomMediumTextView tvBtnCancel;

    @NonNull
    public final CustomMediumTextView tvBtnDone;

    @NonNull
    public final CustomMediumTextView tvMessage;

    @NonNull
    public final CustomMediumTextView tvTitle;

    /**
     * Typed as plain View, so any view class at view_bg satisfies bind.
     */
    @NonNull
    public final View viewBg;

    private CommonTwoBtnDialogBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout llMessage,
            @NonNull RelativeLayout rlContain,
            @NonNull CustomMediumTextView tvBtnCancel,
            @NonNull CustomMediumTextView tvBtnDone,
            @NonNull CustomMediumTextView tvMessage,
            @NonNull CustomMediumTextView tvTitle,
            @NonNull View viewBg
    ) {
        this.rootView = rootView;
        this.llMessage = llMessage;
        this.rlContain = rlContain;
        this.tvBtnCancel = tvBtnCancel;
        this.tvBtnDone = tvBtnDone;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
        this.viewBg = viewBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root's layout_ attributes are not turned into layout params until a
     * caller adds the root to a container.
     */
    @NonNull
    public static CommonTwoBtnDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false; otherwise addView is called on it and
     * throws.
     */
    @NonNull
    public static CommonTwoBtnDialogBinding inflateAttached(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View view = inflater.inflate(R.layout.dialog_common_two_btn_v2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Lookups run in declaration order, so when several ids are absent only the earliest is
     * reported. Example: a layout missing both tv_btn_done and view_bg reports tv_btn_done.
     */
    @NonNull
    public static CommonTwoBtnDialogBinding bind(@NonNull View rootView) {
        LinearLayout llMessage = ViewBindings.findChildViewById(rootView, R.id.ll_message);
        if (llMessage == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ll_message)
            );
        }
        RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
        if (rlContain == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.rl_contain)
            );
        }
        CustomMediumTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, R.id.tv_btn_cancel);
        if (tvBtnCancel == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_btn_cancel)
            );
        }
        CustomMediumTextView tvBtnDone = ViewBindings.findChildViewById(rootView, R.id.tv_btn_done);
        if (tvBtnDone == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_btn_done)
            );
        }
        CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tv_message);
        if (tvMessage == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.tv_message)
            );
        }
        // tv_title comes from a second R class rather than the app's own, so the layout must use
        // the id defined there. The same constant is used for the error message, so the reported
        // name matches the id that was looked up.
        CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, com.duowan.vnnlib.R.id.tv_title);
        if (tvTitle == null) {
            throw new NullPointerException(
                    "Missing required view with ID: "
                            + rootView.getResources().getResourceName(com.duowan.vnnlib.R.id.tv_title)
            );
        }
        View viewBg = ViewBindings.findChildViewById(rootView, R.id.view_bg);
        if (viewBg == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.view_bg)
            );
        }
        // The cast runs only after every lookup has passed. A root that is not a RelativeLayout
        // fails here with ClassCastException.
        return new CommonTwoBtnDialogBinding(
                (RelativeLayout) rootView,
                llMessage,
                rlContain,
                tvBtnCancel,
                tvBtnDone,
                tvMessage,
                tvTitle,
                viewBg
        );
    }
}
