/*
 * Holds typed references to a tip dialog built on a RelativeLayout root with eight named children.
 * The one-argument inflate forwards to the three-argument one, which inflates
 * dialog_stop_service_tip and hands the root to bind. bind checks each child in turn before
 * constructing the holder. Two fields take names unlike their ids: btn comes from tvAgreement and
 * bgView from view_bg.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class StopServiceTipDialogBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final View bgView;

    /**
     * Bound from R.id.tvAgreement, so code searching the layout for btn will not find it.
     */
    public final TextView btn;

    public final CustomMediumTextView btnCancel;

    public final ImageView ivBtnCancel;

    public final LinearLayout llMessage;

    public final LinearLayout llbtn;

    public final RelativeLayout rlContain;

    public final CustomMediumTextView textMsg;

    /**
     * Parameter order matches bind's lookup sequence, with bgView last, not the field declaration
     * order. btnCancel and textMsg share a type, so a swapped call would compile.
     */
    private StopServiceTipDialogBinding( RelativeLayout rootView,  ImageView ivBtnCancel,
             LinearLayout llMessage,  LinearLayout llbtn,
             RelativeLayout rlContain,  TextView btn,
             CustomMediumTextView btnCancel,  CustomMediumTextView textMsg,
             View bgView) {
        this.rootView = rootView;
        this.ivBtnCancel = ivBtnCancel;
        this.llMessage = llMessage;
        this.llbtn = llbtn;
        this.rlContain = rlContain;
        this.btn = btn;
        this.btnCancel = btnCancel;
        this.textMsg = textMsg;
        this.bgView = bgView;
    }

    @Override
     public RelativeLayout getRoot() {
        return rootView;
    }

     /**
      * Uses a null parent with no attach step, so the root's layout_* attributes are not resolved
      * against a container here.
      */
     public static StopServiceTipDialogBinding inflate( LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

     public static StopServiceTipDialogBinding inflate( LayoutInflater inflater,
             ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps root as the dialog's own RelativeLayout. Attaching
        // afterwards by hand requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_stop_service_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

     /**
      * Resolves ivBtnCancel, ll_message, llbtn, rl_contain, tvAgreement, tv_btn_cancel, tv_message
      * and view_bg in that order. The first null ends the block with id naming that view.
      */
     public static StopServiceTipDialogBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.ivBtnCancel;
            ImageView ivBtnCancel = ViewBindings.findChildViewById(rootView, R.id.ivBtnCancel);
            if (ivBtnCancel == null) {
                break missingId;
            }

            id = R.id.ll_message;
            LinearLayout llMessage = ViewBindings.findChildViewById(rootView, R.id.ll_message);
            if (llMessage == null) {
                break missingId;
            }

            id = R.id.llbtn;
            LinearLayout llbtn = ViewBindings.findChildViewById(rootView, R.id.llbtn);
            if (llbtn == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.tvAgreement;
            TextView btn = ViewBindings.findChildViewById(rootView, R.id.tvAgreement);
            if (btn == null) {
                break missingId;
            }

            id = R.id.tv_btn_cancel;
            CustomMediumTextView btnCancel = ViewBindings.findChildViewById(rootView, R.id.tv_btn_cancel);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.tv_message;
            CustomMediumTextView textMsg = ViewBindings.findChildViewById(rootView, R.id.tv_message);
            if (textMsg == null) {
                break missingId;
            }

            id = R.id.view_bg;
            // Any view class with id view_bg is accepted, since the field is plain View.
            View bgView = ViewBindings.findChildViewById(rootView, R.id.view_bg);
            if (bgView == null) {
                break missingId;
            }

            return new StopServiceTipDialogBinding((RelativeLayout) rootView, ivBtnCancel,
                    llMessage, llbtn, rlContain, btn, btnCancel, textMsg, bgView);
        }
        // For example, a layout lacking tvAgreement fails after the four earlier lookups and
        // reports <package>:id/tvAgreement, not btn.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
