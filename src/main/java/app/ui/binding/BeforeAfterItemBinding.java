/*
 * Wraps one inflated rv_item_before_after_template item, whose root is a CardView, and exposes its
 * image and its selection layout as final fields. inflate creates the item and passes it to bind,
 * which requires both children by id and throws a NullPointerException naming whichever id is
 * absent; getRoot returns the card itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class BeforeAfterItemBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    @NonNull
    public final ImageView beforeAfterImage;
    /**
     * 选中
     */
    @NonNull
    public final RelativeLayout selectLayout;

    private BeforeAfterItemBinding(@NonNull CardView cardView, @NonNull ImageView imageView, @NonNull RelativeLayout relativeLayout) {
        this.rootView = cardView;
        this.beforeAfterImage = imageView;
        this.selectLayout = relativeLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public CardView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static BeforeAfterItemBinding bind(@NonNull View view) {
        // Lookup ids differ from field names: beforeAfterImage comes from ivBeforeAfterTemplate
        // and selectLayout from rlSelect, so renaming a field does not change which view it binds,
        // and renaming an id in the layout must be matched here.
        int i = R.id.ivBeforeAfterTemplate;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = R.id.rlSelect;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, i);
            if (relativeLayout != null) {
                // The cast requires the item root to be a CardView; any other root type fails with
                // a ClassCastException after both lookups succeed.
                return new BeforeAfterItemBinding((CardView) view, imageView, relativeLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static BeforeAfterItemBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The view is always inflated without attaching it, so that bind sees the item's own root
        // and not the parent. When attachToParent is true the caller must pass a non-null viewGroup, or addView
        // throws.
        View inflate = layoutInflater.inflate(R.layout.rv_item_before_after_template, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
