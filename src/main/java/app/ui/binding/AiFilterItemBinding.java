/*
 * Holds typed references to the five required child views of the item_ai_filter layout. inflate
 * builds that layout with the given inflater and hands the root to bind. bind looks up the views
 * by id in a fixed order, then either returns a binding over them or throws naming the first id
 * not found. Every field is final and set once in the private constructor, so a binding always
 * refers to one inflated view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AiFilterItemBinding implements ViewBinding {
    /**
     * The root that was passed to bind, returned unchanged by getRoot; bind casts it to
     * RelativeLayout, so a layout with a different root type fails there with ClassCastException.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RoundedImageView image;

    @NonNull
    public final ImageView selectedImage;

    @NonNull
    public final ImageView vipImage;

    @NonNull
    public final RelativeLayout imageLayout;

    @NonNull
    public final MarqueeTextView nameText;

    private AiFilterItemBinding(@NonNull RelativeLayout rootView, @NonNull RoundedImageView image,
                                @NonNull ImageView selectedImage, @NonNull ImageView vipImage,
                                @NonNull RelativeLayout imageLayout, @NonNull MarqueeTextView nameText) {
        this.rootView = rootView;
        this.image = image;
        this.selectedImage = selectedImage;
        this.vipImage = vipImage;
        this.imageLayout = imageLayout;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AiFilterItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // The parent is given to the inflater so the root's layout parameters can be built for it,
        // but attachment is done in the next step; when attachToParent is true, parent must be
        // non-null for addView.
        View root = inflater.inflate(R.layout.item_ai_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AiFilterItemBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id in id before searching, so breaking out of this labeled block
        // leaves id holding the first view that was not found, which the code after the block
        // reports.
        missingId:
        {
            id = R.id.ivImage;
            RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.ivSelected;
            ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
            if (selectedImage == null) {
                break missingId;
            }

            id = R.id.ivVip;
            ImageView vipImage = ViewBindings.findChildViewById(rootView, id);
            if (vipImage == null) {
                break missingId;
            }

            id = R.id.rlImage;
            RelativeLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
            if (imageLayout == null) {
                break missingId;
            }

            id = R.id.tvName;
            MarqueeTextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // Reached only when all five lookups returned a view, so no @NonNull field receives
            // null.
            return new AiFilterItemBinding((RelativeLayout) rootView, image, selectedImage, vipImage, imageLayout,
                    nameText);
        }
        // getResourceName turns the numeric id into its package:type/name form for the message;
        // for example, if ivImage is found but ivSelected is not, the second check breaks and the
        // message names ivSelected, even if later views are also absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
