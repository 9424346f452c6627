/*
 * Binds the skin-tone picker layout: a FrameLayout holding a title, a cancel icon, two
 * ConstraintLayout containers and four selectable items, each item wrapped in its own
 * RoundSelectItemBinding. bind checks the required children one by one in a fixed order and hands
 * each item's root view to RoundSelectItemBinding.bind. It builds the instance only after all of
 * them succeed. inflate creates the layout and routes it through bind, so both entry points share
 * the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;

public final class ChangeSkinToneBinding implements ViewBinding {
    /**
     * Holds the same FrameLayout as contentFrame, since the constructor receives the root view
     * twice.
     */
    private final FrameLayout root;
    public final ConstraintLayout containLayout;
    public final ConstraintLayout skinSelector;
    public final ImageView cancelIcon;
    public final FrameLayout contentFrame;
    /**
     * The four item bindings are separate objects, one for each of the roots rlSkin1 to rlSkin4,
     * in that order.
     */
    public final RoundSelectItemBinding skinItem1;
    public final RoundSelectItemBinding skinItem2;
    public final RoundSelectItemBinding skinItem3;
    public final RoundSelectItemBinding skinItem4;
    public final CustomBoldTextView title;

    private ChangeSkinToneBinding(FrameLayout root,
            ConstraintLayout containLayout,
            ConstraintLayout skinSelector,
            ImageView cancelIcon,
            FrameLayout contentFrame,
            RoundSelectItemBinding skinItem1,
            RoundSelectItemBinding skinItem2,
            RoundSelectItemBinding skinItem3,
            RoundSelectItemBinding skinItem4,
            CustomBoldTextView title) {
        this.root = root;
        this.containLayout = containLayout;
        this.skinSelector = skinSelector;
        this.cancelIcon = cancelIcon;
        this.contentFrame = contentFrame;
        this.skinItem1 = skinItem1;
        this.skinItem2 = skinItem2;
        this.skinItem3 = skinItem3;
        this.skinItem4 = skinItem4;
        this.title = title;
    }

    public static ChangeSkinToneBinding bind(View view) {
        // Each assignment to viewId comes before its lookup, so the thrown message names the first
        // ID not found. With clContain and clSkinSelector present but ivCancel absent, the message
        // names ivCancel and no skin item is bound.
        int viewId = R.id.clContain;
        ConstraintLayout containLayout = ViewBindings.findChildViewById(view, viewId);
        if (containLayout != null) {
            viewId = R.id.clSkinSelector;
            ConstraintLayout skinSelector = ViewBindings.findChildViewById(view, viewId);
            if (skinSelector != null) {
                viewId = R.id.ivCancel;
                ImageView cancelIcon = ViewBindings.findChildViewById(view, viewId);
                if (cancelIcon != null) {
                    // The root is cast rather than looked up, and only after the first three
                    // children are found. A layout with a root other than a FrameLayout therefore
                    // fails here with ClassCastException instead of the missing-view message.
                    FrameLayout contentFrame = (FrameLayout) view;
                    viewId = R.id.rlSkin1;
                    View skinItem1Root = ViewBindings.findChildViewById(view, viewId);
                    if (skinItem1Root != null) {
                        // Only the presence of the item root is checked here. Any exception
                        // RoundSelectItemBinding.bind throws for its own children passes straight
                        // out, so the message at the end never covers those children.
                        RoundSelectItemBinding skinItem1 = RoundSelectItemBinding.bind(skinItem1Root);
                        viewId = R.id.rlSkin2;
                        View skinItem2Root = ViewBindings.findChildViewById(view, viewId);
                        if (skinItem2Root != null) {
                            RoundSelectItemBinding skinItem2 = RoundSelectItemBinding.bind(skinItem2Root);
                            viewId = R.id.rlSkin3;
                            View skinItem3Root = ViewBindings.findChildViewById(view, viewId);
                            if (skinItem3Root != null) {
                                RoundSelectItemBinding skinItem3 = RoundSelectItemBinding.bind(skinItem3Root);
                                viewId = R.id.rlSkin4;
                                View skinItem4Root = ViewBindings.findChildViewById(view, viewId);
                                if (skinItem4Root != null) {
                                    RoundSelectItemBinding skinItem4 = RoundSelectItemBinding.bind(skinItem4Root);
                                    viewId = R.id.tvTitle;
                                    CustomBoldTextView title = ViewBindings.findChildViewById(view, viewId);
                                    if (title != null) {
                                        return new ChangeSkinToneBinding(contentFrame, containLayout, skinSelector, cancelIcon, contentFrame, skinItem1, skinItem2, skinItem3, skinItem4, title);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public static ChangeSkinToneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so inflate returns the new view itself for bind to search. When
        // attachToParent is true the view is added to parent by hand, and parent must then not be
        // null.
        View view = inflater.inflate(R.layout.layout_change_skin_tone2, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
