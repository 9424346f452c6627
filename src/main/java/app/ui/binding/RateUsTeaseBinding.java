/*
 * Binds the views of activity_rate_us_tease: two EditText inputs, a back image, an options
 * container, a top bar, a ScrollView and six custom text views. inflateAttached inflates the
 * layout and passes the root to bind. bind checks twelve children in a fixed order and routes
 * every failure through createMissingView, so the exception text is built in one place. The result
 * is an immutable holder whose getRoot returns the FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class RateUsTeaseBinding implements ViewBinding {
    /**
     * Set by casting the view given to bind, and returned by getRoot with the FrameLayout type.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final EditText editTextContact;

    @NonNull
    public final EditText editTextOther;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final LinearLayout llOption;

    @NonNull
    public final RelativeLayout rlTopNav;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final CustomBoldTextView tvBtnDone;

    @NonNull
    public final CustomBoldTextView tvContact;

    /**
     * tvMessage and tvTitle are CustomRegularTextView, while the other text fields are
     * CustomBoldTextView. The layout must use the matching class at each id, or the assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final CustomRegularTextView tvMessage;

    @NonNull
    public final CustomBoldTextView tvOther;

    @NonNull
    public final CustomBoldTextView tvQuestions;

    @NonNull
    public final CustomRegularTextView tvTitle;

    private RateUsTeaseBinding(
            @NonNull FrameLayout rootView,
            @NonNull EditText editTextContact,
            @NonNull EditText editTextOther,
            @NonNull ImageView ivBack,
            @NonNull LinearLayout llOption,
            @NonNull RelativeLayout rlTopNav,
            @NonNull ScrollView scrollView,
            @NonNull CustomBoldTextView tvBtnDone,
            @NonNull CustomBoldTextView tvContact,
            @NonNull CustomRegularTextView tvMessage,
            @NonNull CustomBoldTextView tvOther,
            @NonNull CustomBoldTextView tvQuestions,
            @NonNull CustomRegularTextView tvTitle
    ) {
        this.rootView = rootView;
        this.editTextContact = editTextContact;
        this.editTextOther = editTextOther;
        this.ivBack = ivBack;
        this.llOption = llOption;
        this.rlTopNav = rlTopNav;
        this.scrollView = scrollView;
        this.tvBtnDone = tvBtnDone;
        this.tvContact = tvContact;
        this.tvMessage = tvMessage;
        this.tvOther = tvOther;
        this.tvQuestions = tvQuestions;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout_ attributes produce no layout params until a
     * caller attaches the root.
     */
    @NonNull
    public static RateUsTeaseBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must be non-null, since addView is called on it after
     * inflation.
     */
    @NonNull
    public static RateUsTeaseBinding inflateAttached(
            @NonNull final LayoutInflater inflater,
            @Nullable final android.view.ViewGroup parent,
            final boolean attachToParent
    ) {
        final android.view.View view = inflater.inflate(R.layout.activity_rate_us_tease, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Each lookup is followed by a throwing null check, so every value reaching the constructor is
     * non-null. Example: with editTextOther and tvTitle both missing, editTextOther is checked
     * much earlier and is the one named in the exception.
     */
    @NonNull
    public static RateUsTeaseBinding bind(@NonNull final android.view.View rootView) {
        // contentId carries only the editTextContact id into the first error call; the later
        // checks pass their ids directly.
        final int contentId = R.id.editTextContact;
        final EditText editTextContact = ViewBindings.findChildViewById(rootView, R.id.editTextContact);
        if (editTextContact == null) {
            throw createMissingView(rootView, contentId);
        }
        final EditText editTextOther = ViewBindings.findChildViewById(rootView, R.id.editTextOther);
        if (editTextOther == null) {
            throw createMissingView(rootView, R.id.editTextOther);
        }
        final ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
        if (ivBack == null) {
            throw createMissingView(rootView, R.id.ivBack);
        }
        final LinearLayout llOption = ViewBindings.findChildViewById(rootView, R.id.llOption);
        if (llOption == null) {
            throw createMissingView(rootView, R.id.llOption);
        }
        final RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, R.id.rlTopNav);
        if (rlTopNav == null) {
            throw createMissingView(rootView, R.id.rlTopNav);
        }
        // scroll_view is taken from a second R class. The same constant goes to createMissingView,
        // so the reported name matches the id that was looked up.
        final ScrollView scrollView = ViewBindings.findChildViewById(rootView, com.duowan.vnnlib.R.id.scroll_view);
        if (scrollView == null) {
            throw createMissingView(rootView, com.duowan.vnnlib.R.id.scroll_view);
        }
        final CustomBoldTextView tvBtnDone = ViewBindings.findChildViewById(rootView, R.id.tvBtnDone);
        if (tvBtnDone == null) {
            throw createMissingView(rootView, R.id.tvBtnDone);
        }
        final CustomBoldTextView tvContact = ViewBindings.findChildViewById(rootView, R.id.tvContact);
        if (tvContact == null) {
            throw createMissingView(rootView, R.id.tvContact);
        }
        final CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, R.id.tvMessage);
        if (tvMessage == null) {
            throw createMissingView(rootView, R.id.tvMessage);
        }
        final CustomBoldTextView tvOther = ViewBindings.findChildViewById(rootView, R.id.tvOther);
        if (tvOther == null) {
            throw createMissingView(rootView, R.id.tvOther);
        }
        final CustomBoldTextView tvQuestions = ViewBindings.findChildViewById(rootView, R.id.tvQuestions);
        if (tvQuestions == null) {
            throw createMissingView(rootView, R.id.tvQuestions);
        }
        final CustomRegularTextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
        if (tvTitle == null) {
            throw createMissingView(rootView, R.id.tvTitle);
        }
        // The root must be a FrameLayout; any other type throws ClassCastException here, after all
        // twelve children were found.
        return new RateUsTeaseBinding(
                (FrameLayout) rootView,
                editTextContact,
                editTextOther,
                ivBack,
                llOption,
                rlTopNav,
                scrollView,
                tvBtnDone,
                tvContact,
                tvMessage,
                tvOther,
                tvQuestions,
                tvTitle
        );
    }

    /**
     * Builds the exception but does not throw it; bind throws it, which keeps the throw visible at
     * each check. getResourceName converts the numeric id into its package:type/name form, and
     * throws Resources.NotFoundException if these resources do not know the id.
     */
    private static NullPointerException createMissingView(
            @NonNull final android.view.View rootView,
            final int viewId
    ) {
        return new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(viewId)
        );
    }
}
