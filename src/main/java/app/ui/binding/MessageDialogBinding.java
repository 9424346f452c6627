/*
 * Gives typed access to a message dialog's FrameLayout root and six children found by id. Several
 * fields differ from their ids. llButtons comes from llbtn, btnCancel from tv_btn_cancel,
 * illegalText from tvIllegalText4 and textMsg from tv_message, so a layout search by field name
 * will not find them. bind is the only entry point.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class MessageDialogBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final CustomMediumTextView btnCancel;

    public final TextView illegalText;

    public final LinearLayout llButtons;

    public final LinearLayout llMessage;

    public final RelativeLayout rlContain;

    public final CustomMediumTextView textMsg;

    /**
     * Parameters follow bind's lookup order, not field declaration order. Arguments are
     * positional, so swapping btnCancel and textMsg, which share a type, would still compile.
     */
    private MessageDialogBinding( FrameLayout rootView,  LinearLayout llMessage,
             LinearLayout llButtons,  RelativeLayout rlContain,
             CustomMediumTextView btnCancel,  TextView illegalText,
             CustomMediumTextView textMsg) {
        this.rootView = rootView;
        this.llMessage = llMessage;
        this.llButtons = llButtons;
        this.rlContain = rlContain;
        this.btnCancel = btnCancel;
        this.illegalText = illegalText;
        this.textMsg = textMsg;
    }

    @Override
     public FrameLayout getRoot() {
        return rootView;
    }

     /**
      * The root is cast to FrameLayout only after all six ids resolve. A wrong root type with
      * every child present therefore throws ClassCastException, not the missing-view error.
      */
     public static MessageDialogBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.ll_message;
            LinearLayout llMessage = ViewBindings.findChildViewById(rootView, R.id.ll_message);
            if (llMessage == null) {
                break missingId;
            }

            id = R.id.llbtn;
            LinearLayout llButtons = ViewBindings.findChildViewById(rootView, R.id.llbtn);
            if (llButtons == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.tv_btn_cancel;
            // Bound from tv_btn_cancel; the view must be a CustomMediumTextView, like tv_message
            // below.
            CustomMediumTextView btnCancel = ViewBindings.findChildViewById(rootView, R.id.tv_btn_cancel);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.tvIllegalText4;
            TextView illegalText = ViewBindings.findChildViewById(rootView, R.id.tvIllegalText4);
            if (illegalText == null) {
                break missingId;
            }

            id = R.id.tv_message;
            CustomMediumTextView textMsg = ViewBindings.findChildViewById(rootView, R.id.tv_message);
            if (textMsg == null) {
                break missingId;
            }

            return new MessageDialogBinding((FrameLayout) rootView, llMessage, llButtons, rlContain,
                    btnCancel, illegalText, textMsg);
        }
        // For example, if ll_message, llbtn and rl_contain exist but tv_btn_cancel does not, the
        // message ends in <package>:id/tv_btn_cancel, the id rather than the field name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
