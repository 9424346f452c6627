/*
 * Wraps an already inflated confirm-dialog view tree by looking up its eight required child views
 * once and exposing them as final fields. bind() is the only way to build an instance. It resolves
 * each ID in a fixed order and either returns a binding holding the root and all eight views, or
 * throws naming the first ID it could not find. No inflate method is offered, so callers inflate
 * the layout themselves and pass in its root, which must be a FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

/**
 * 布局binding类，用于直接把布局绑定到类中
 */
public final class ConfirmDialogBinding2 implements ViewBinding {
    /**
     * Each public view field is assigned once in the private constructor, and every instance built
     * by bind() has all of them set to non-null views.
     */
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView okButton;
    @NonNull
    public final TextView descText;
    @NonNull
    public final CustomMediumTextView tag1Text;
    @NonNull
    public final CustomMediumTextView tag2Text;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final ImageView image1;
    @NonNull
    public final ImageView image2;

    /**
     * Holds the same view that was passed to bind(); callers reach it through getRoot().
     */
    private final FrameLayout rootView;

    /**
     * Parameter order differs from field order, and several parameters share a type, so swapping
     * two TextView or ImageView arguments would still compile and silently bind the wrong views.
     */
    private ConfirmDialogBinding2(@NonNull FrameLayout rootView, @NonNull ImageView image1,
                                  @NonNull ImageView image2, @NonNull TextView cancelButton,
                                  @NonNull TextView okButton, @NonNull TextView descText,
                                  @NonNull CustomMediumTextView tag1Text,
                                  @NonNull CustomMediumTextView tag2Text, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.image1 = image1;
        this.image2 = image2;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.descText = descText;
        this.tag1Text = tag1Text;
        this.tag2Text = tag2Text;
        this.titleText = titleText;
    }

    @NonNull
    public static ConfirmDialogBinding2 bind(@NonNull View rootView) {
        // Set to each ID just before it is looked up, so when the block is left early it still
        // holds the ID of the first view that came back null. For example, if tvDesc is absent, id
        // ends as that ID and the three later lookups never run.
        int id;
        missingId:
        {
            // iv1 and iv2 are resolved from the com.duowan.vnnlib R class; the remaining IDs come
            // from the app's R.id.
            id = R.id.iv1;
            // findChildViewById has a generic return type, so if the view with this ID is not an
            // ImageView, the assignment throws ClassCastException instead of yielding null.
            ImageView image1 = ViewBindings.findChildViewById(rootView, R.id.iv1);
            if (image1 != null) {
                id = R.id.iv2;
                ImageView image2 = ViewBindings.findChildViewById(rootView, R.id.iv2);
                if (image2 != null) {
                    id = com.dranonix.art.generator.cn.R.id.tvBtnCancel;
                    TextView cancelButton = ViewBindings.findChildViewById(rootView, com.dranonix.art.generator.cn.R.id.tvBtnCancel);
                    if (cancelButton != null) {
                        id = com.dranonix.art.generator.cn.R.id.tvBtnOk;
                        TextView okButton = ViewBindings.findChildViewById(rootView, com.dranonix.art.generator.cn.R.id.tvBtnOk);
                        if (okButton != null) {
                            id = com.dranonix.art.generator.cn.R.id.tvDesc;
                            TextView desc = ViewBindings.findChildViewById(rootView, com.dranonix.art.generator.cn.R.id.tvDesc);
                            if (desc != null) {
                                id = com.dranonix.art.generator.cn.R.id.tvTag1;
                                CustomMediumTextView tag1 = ViewBindings.findChildViewById(rootView, com.dranonix.art.generator.cn.R.id.tvTag1);
                                if (tag1 != null) {
                                    id = com.dranonix.art.generator.cn.R.id.tvTag2;
                                    CustomMediumTextView tag2 = ViewBindings.findChildViewById(rootView, com.dranonix.art.generator.cn.R.id.tvTag2);
                                    if (tag2 != null) {
                                        id = com.dranonix.art.generator.cn.R.id.tvTitle;
                                        TextView title = ViewBindings.findChildViewById(rootView, com.dranonix.art.generator.cn.R.id.tvTitle);
                                        if (title != null) {
                                            // The cast requires the layout's top-level view to be
                                            // a FrameLayout; any other root type throws
                                            // ClassCastException here, after all eight lookups
                                            // have succeeded.
                                            return new ConfirmDialogBinding2((FrameLayout) rootView, image1, image2,
                                                    cancelButton, okButton, desc, tag1, tag2, title);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric ID into a
        // readable package:id/entry name for the exception message.
        String missingId1 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId1));
    }

    /**
     * Returns the stored root typed as FrameLayout, narrowing the ViewBinding return type so
     * callers need no cast.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
