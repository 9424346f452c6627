/*
 * Binds a dialog layout rooted in a FrameLayout, holding a cancel icon, a selector container,
 * three selector labels, an OK button text, titles, a message, a ViewPager2 and an untyped
 * selection view. Instances come only from bind, which the caller invokes on a view it already
 * holds, because the constructor is private and there is no inflate. bind checks all eleven
 * children in declaration order. The first absent one stops the chain and is named in a
 * NullPointerException, while a wrong type fails with ClassCastException at its cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * Field order matches the lookup order in bind and the constructor's parameter order; a new view
 * needs a field, a parameter, an assignment and a nested check added consistently.
 */
public final class SelectorDialogBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivCancel;

    @NonNull
    public final RelativeLayout rlSelector;

    @NonNull
    public final CustomBoldTextView tvBtnOk;

    @NonNull
    public final CustomRegularTextView tvMessage;

    @NonNull
    public final CustomBoldTextView tvSelector1;

    @NonNull
    public final CustomBoldTextView tvSelector2;

    @NonNull
    public final CustomBoldTextView tvSelector3;

    @NonNull
    public final CustomBoldTextView tvTitle;

    @NonNull
    public final CustomRegularTextView tvTitle2;

    @NonNull
    public final ViewPager2 viewPager2;

    @NonNull
    public final View viewSelect;

    private SelectorDialogBinding(
        @NonNull FrameLayout rootView,
        @NonNull ImageView ivCancel,
        @NonNull RelativeLayout rlSelector,
        @NonNull CustomBoldTextView tvBtnOk,
        @NonNull CustomRegularTextView tvMessage,
        @NonNull CustomBoldTextView tvSelector1,
        @NonNull CustomBoldTextView tvSelector2,
        @NonNull CustomBoldTextView tvSelector3,
        @NonNull CustomBoldTextView tvTitle,
        @NonNull CustomRegularTextView tvTitle2,
        @NonNull ViewPager2 viewPager2,
        @NonNull View viewSelect
    ) {
        this.rootView = rootView;
        this.ivCancel = ivCancel;
        this.rlSelector = rlSelector;
        this.tvBtnOk = tvBtnOk;
        this.tvMessage = tvMessage;
        this.tvSelector1 = tvSelector1;
        this.tvSelector2 = tvSelector2;
        this.tvSelector3 = tvSelector3;
        this.tvTitle = tvTitle;
        this.tvTitle2 = tvTitle2;
        this.viewPager2 = viewPager2;
        this.viewSelect = viewSelect;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The argument must be a FrameLayout and must contain all eleven IDs among its descendants;
     * there is no partial result.
     */
    @NonNull
    public static SelectorDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Trace: if ivCancel, rlSelector and tvBtnOk are found but tvMessage is not, id is
            // left at R.id.tvMessage, the eight later IDs are skipped, and that name appears in
            // the exception.
            id = R.id.ivCancel;
            ImageView ivCancel = (ImageView) ViewBindings.findChildViewById(rootView,id);
            if (ivCancel!= null) {

            id = R.id.rlSelector;
            RelativeLayout rlSelector = (RelativeLayout) ViewBindings.findChildViewById(rootView,id);
            if (rlSelector!= null) {

            id = R.id.tvBtnOk;
            // The bold and regular custom text types are distinct casts: tvBtnOk, tvSelector1 to
            // tvSelector3 and tvTitle must be CustomBoldTextView, while tvMessage and tvTitle2
            // must be CustomRegularTextView.
            CustomBoldTextView tvBtnOk = (CustomBoldTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvBtnOk!= null) {

            id = R.id.tvMessage;
            CustomRegularTextView tvMessage = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvMessage!= null) {

            id = R.id.tvSelector1;
            CustomBoldTextView tvSelector1 = (CustomBoldTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvSelector1!= null) {

            id = R.id.tvSelector2;
            CustomBoldTextView tvSelector2 = (CustomBoldTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvSelector2!= null) {

            id = R.id.tvSelector3;
            CustomBoldTextView tvSelector3 = (CustomBoldTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvSelector3!= null) {

            id = R.id.tvTitle;
            CustomBoldTextView tvTitle = (CustomBoldTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvTitle!= null) {

            id = R.id.tvTitle2;
            CustomRegularTextView tvTitle2 = (CustomRegularTextView) ViewBindings.findChildViewById(rootView,id);
            if (tvTitle2!= null) {

            id = R.id.viewPager2;
            // Cast to the AndroidX ViewPager2 widget; any other pager class with this ID throws
            // ClassCastException.
            ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(rootView,id);
            if (viewPager2!= null) {

            id = R.id.viewSelect;
            // Uncast, so for viewSelect only absence can fail the check.
            View viewSelect = ViewBindings.findChildViewById(rootView,id);
            if (viewSelect!= null) {

            // This return is nested inside all eleven null checks, so every argument is non-null.
            return new SelectorDialogBinding((FrameLayout) rootView
            ,ivCancel
            ,rlSelector
            ,tvBtnOk
            ,tvMessage
            ,tvSelector1
            ,tvSelector2
            ,tvSelector3
            ,tvTitle
            ,tvTitle2
            ,viewPager2
            ,viewSelect
            );
            }
            }
            }
            }
            }
            }
            }
            }
            }
            }
            }
            // Leaving the labeled block here always means some lookup returned null, and id
            // identifies which one.
            break missingId;
        }

        // Turns the numeric ID into its resource name for the message; this runs only on the
        // failure path.
        String resourceId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceId));
    }
}
