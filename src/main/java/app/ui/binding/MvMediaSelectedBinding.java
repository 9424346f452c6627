/*
 * Holds the views of a media selection panel: a ConstraintLayout selector, an image RecyclerView,
 * two marquee texts with their point views and a continue button, all under a RelativeLayout root.
 * inflate creates the tree from the layout and delegates to bind. bind looks up seven children in
 * a fixed order and returns the holder only if every one is present; otherwise it throws with the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.MarqueeTextView;

public final class MvMediaSelectedBinding implements ViewBinding {

    /**
     * Both fields without annotations are still non-null in any holder, since the private
     * constructor is reached only through bind after its null checks.
     */
    public final ConstraintLayout selectorLayout;

    /**
     * Both point views are typed as plain View, so any view class with these ids is accepted.
     */
    public final View descPoint;

    @NonNull
    public final RecyclerView imageList;

    @NonNull
    public final View taskConsumeDescPoint;

    @NonNull
    public final CustomBoldTextView continueButton;

    @NonNull
    public final MarqueeTextView descText;

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final MarqueeTextView taskConsumeText;

    private MvMediaSelectedBinding(@NonNull RelativeLayout rootView,
            @NonNull ConstraintLayout selectorLayout, @NonNull View descPoint,
            @NonNull RecyclerView imageList, @NonNull View taskConsumeDescPoint,
            @NonNull CustomBoldTextView continueButton, @NonNull MarqueeTextView descText,
            @NonNull MarqueeTextView taskConsumeText) {
        this.root = rootView;
        this.selectorLayout = selectorLayout;
        this.descPoint = descPoint;
        this.imageList = imageList;
        this.taskConsumeDescPoint = taskConsumeDescPoint;
        this.continueButton = continueButton;
        this.descText = descText;
        this.taskConsumeText = taskConsumeText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static MvMediaSelectedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; attaching is left to addView below, so the
        // parent is needed only when attachToParent is true.
        @NonNull View root = inflater.inflate(R.layout.view_mv_media_selected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MvMediaSelectedBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // The block exits at the first null. For example, if clMvTemplateImageSelector and
        // descPoint resolve but rvImageList does not, the message names rvImageList and the four
        // later ids are not searched.
        missingId: {
            id = R.id.clMvTemplateImageSelector;
            ConstraintLayout selectorLayout = ViewBindings.findChildViewById(rootView, id);
            if (selectorLayout == null) {
                break missingId;
            }

            id = R.id.descPoint;
            View descPoint = ViewBindings.findChildViewById(rootView, id);
            if (descPoint == null) {
                break missingId;
            }

            // Only the reference is held here; no adapter or layout manager is set on the list.
            id = R.id.rvImageList;
            RecyclerView imageList = ViewBindings.findChildViewById(rootView, id);
            if (imageList == null) {
                break missingId;
            }

            id = R.id.taskConsumeDescPoint;
            View taskConsumeDescPoint = ViewBindings.findChildViewById(rootView, id);
            if (taskConsumeDescPoint == null) {
                break missingId;
            }

            id = R.id.tvBtnContinue;
            CustomBoldTextView continueButton = ViewBindings.findChildViewById(rootView, id);
            if (continueButton == null) {
                break missingId;
            }

            // The same id is typed differently in other layouts. The result is cast to
            // MarqueeTextView on assignment, so binding a tree whose view with this id is another
            // class throws ClassCastException instead of the missing-view error.
            id = R.id.tvDesc;
            MarqueeTextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.tvTaskConsume;
            MarqueeTextView taskConsumeText = ViewBindings.findChildViewById(rootView, id);
            if (taskConsumeText == null) {
                break missingId;
            }

            // A RelativeLayout root is required for this cast.
            return new MvMediaSelectedBinding((RelativeLayout) rootView, selectorLayout, descPoint,
                    imageList, taskConsumeDescPoint, continueButton, descText, taskConsumeText);
        }
        // The thrown message joins the fixed prefix with the full resource name of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
