/*
 * Inflates the item_ailab_fragment_func layout and holds typed references to its root
 * ConstraintLayout and twelve child views. inflate builds the view tree and passes its root to
 * bind. bind looks up each child by ID and either builds the binding or throws, naming the first
 * ID it could not find. The constructor is private and only bind calls it, so every public field
 * on a returned instance was checked for null before assignment. Callers reach the views through
 * these final fields and getRoot once inflate or bind has returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class AiLabFuncItemBinding implements ViewBinding {

    /**
     * Kept private and typed as ConstraintLayout because bind casts the inflated root to that
     * type; callers reach it only through getRoot.
     */
    private final ConstraintLayout rootView;

    public final ImageView bannerImage;

    public final ConstraintLayout descLayout;

    public final ImageView iconStar;

    public final RelativeRoundLayout containerLayout;

    public final RelativeRoundLayout moreDescLayout;

    public final ImageView moreDescCover;

    public final TextView moreText;

    public final ImageView newBadge;

    public final MarqueeTextView funcNameView;

    public final TextView tryButton;

    public final FrameLayout videoLayout;

    public final View vipView;

    /**
     * The parameter order differs from the field declaration order, and bind must pass arguments
     * in this order. Four parameters are ImageView, two are ConstraintLayout and two are
     * RelativeRoundLayout, so swapping a same-typed pair still compiles but wires the wrong view
     * to a field.
     */
    private AiLabFuncItemBinding(ConstraintLayout rootView, ConstraintLayout descLayout,
            RelativeRoundLayout moreDescLayout, FrameLayout videoLayout,
            ImageView bannerImage, ImageView moreDescCover,
            ImageView iconStar, ImageView newBadge,
            RelativeRoundLayout containerLayout, TextView tryButton,
            MarqueeTextView funcNameView, TextView moreText,
            View vipView) {
        this.rootView = rootView;
        this.descLayout = descLayout;
        this.moreDescLayout = moreDescLayout;
        this.videoLayout = videoLayout;
        this.bannerImage = bannerImage;
        this.moreDescCover = moreDescCover;
        this.iconStar = iconStar;
        this.newBadge = newBadge;
        this.containerLayout = containerLayout;
        this.tryButton = tryButton;
        this.funcNameView = funcNameView;
        this.moreText = moreText;
        this.vipView = vipView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with attachToRoot forced to false, so parent only supplies layout
     * parameters, and the root is added by hand when attachToParent is set. Passing attachToParent
     * true with a null parent throws NullPointerException at addView.
     */
    public static AiLabFuncItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_ailab_fragment_func, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind receives the inflated layout root, not parent, because inflating with attachToRoot
        // false returns the new root. That keeps the ConstraintLayout cast in bind valid.
        return bind(root);
    }

    public static AiLabFuncItemBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // The labeled block lets any failed lookup jump straight to the error path while id still
        // holds the ID that failed. For example, if ivNew is absent, id equals R.id.ivNew when
        // control reaches getResourceName.
        missingId: {
            // Assigning id before each lookup keeps the error message accurate. A lookup placed
            // above its id assignment would report the previous ID instead.
            id = R.id.clDesc;
            ConstraintLayout descLayout = ViewBindings.findChildViewById(rootView, id);
            if (descLayout == null) {
                break missingId;
            }

            id = R.id.flMoreDesc;
            RelativeRoundLayout moreDescLayout = ViewBindings.findChildViewById(rootView, id);
            if (moreDescLayout == null) {
                break missingId;
            }

            id = R.id.flVideo;
            FrameLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            id = R.id.ivBanner;
            ImageView bannerImage = ViewBindings.findChildViewById(rootView, id);
            if (bannerImage == null) {
                break missingId;
            }

            id = R.id.ivCoverForMoreDesc;
            ImageView moreDescCover = ViewBindings.findChildViewById(rootView, id);
            if (moreDescCover == null) {
                break missingId;
            }

            id = R.id.ivIconStar;
            ImageView iconStar = ViewBindings.findChildViewById(rootView, id);
            if (iconStar == null) {
                break missingId;
            }

            id = R.id.ivNew;
            ImageView newBadge = ViewBindings.findChildViewById(rootView, id);
            if (newBadge == null) {
                break missingId;
            }

            id = R.id.rrlContainer;
            RelativeRoundLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.tvBtnTry;
            TextView tryButton = ViewBindings.findChildViewById(rootView, id);
            if (tryButton == null) {
                break missingId;
            }

            id = R.id.tvFuncName;
            MarqueeTextView funcNameView = ViewBindings.findChildViewById(rootView, id);
            if (funcNameView == null) {
                break missingId;
            }

            id = R.id.tvMore;
            TextView moreText = ViewBindings.findChildViewById(rootView, id);
            if (moreText == null) {
                break missingId;
            }

            id = R.id.vVip;
            View vipView = ViewBindings.findChildViewById(rootView, id);
            if (vipView == null) {
                break missingId;
            }

            // This is reached only when all twelve lookups returned non-null. The cast throws
            // ClassCastException if rootView is not a ConstraintLayout, and the arguments follow
            // the constructor's parameter order, not the field order.
            return new AiLabFuncItemBinding((ConstraintLayout) rootView, descLayout, moreDescLayout,
                    videoLayout, bannerImage, moreDescCover, iconStar, newBadge, containerLayout,
                    tryButton, funcNameView, moreText, vipView);
        }
        // getResourceName turns the int ID into its full name of the form package:type/entry for
        // the message; it runs only on the failure path.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view raises an exception instead of returning null, so callers never get a
        // partly bound object.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
