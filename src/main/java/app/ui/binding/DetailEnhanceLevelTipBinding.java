/*
 * Wraps the inflated tip-image item layout. inflate builds the view tree without letting the
 * inflater attach it, adds it to the parent itself if asked, then passes the root to bind. bind
 * looks up the one required image child and stores it with the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class DetailEnhanceLevelTipBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RoundedImageView roundedImage;

    private DetailEnhanceLevelTipBinding(@NonNull ConstraintLayout rootView, @NonNull RoundedImageView roundedImage) {
        this.rootView = rootView;
        this.roundedImage = roundedImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailEnhanceLevelTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_detail_enhance_level_tip_img, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailEnhanceLevelTipBinding bind(@NonNull View rootView) {
        int id = R.id.riv;
        RoundedImageView roundedImage = ViewBindings.findChildViewById(rootView, id);
        if (roundedImage == null) {
            // Reports the missing ID by its resource name rather than its number, so a layout
            // mismatch shows which view is absent.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        // The root must be a ConstraintLayout; any other root type fails this cast with
        // ClassCastException.
        return new DetailEnhanceLevelTipBinding((ConstraintLayout) rootView, roundedImage);
    }
}
