/*
 * Binds an inflated item_incatation tree with a FrameLayout root to seven typed children. There
 * are two RoundLineBoardView layers, a display image, add and subtract weight icons, a
 * MarqueeTextView name and a weight text. inflate takes only the parent-and-flag form and defers
 * to bind, which checks every child before building the holder.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.RoundLineBoardView;

public final class IncantationItemBinding implements ViewBinding {
    private final FrameLayout rootView;

    /**
     * bgView and selectedView share a type and differ only by id, so if the layout swaps those
     * ids, bind still succeeds with the roles exchanged.
     */
    public final RoundLineBoardView bgView;

    public final ImageView ivDisplay;

    public final ImageView ivWeightAdd;

    public final ImageView ivWeightSubtract;

    public final RoundLineBoardView selectedView;

    public final MarqueeTextView tvName;

    public final TextView tvWeight;

    /**
     * Only bind calls this, after all seven lookups succeed.
     */
    private IncantationItemBinding( FrameLayout rootView,  RoundLineBoardView bgView,
             ImageView ivDisplay,  ImageView ivWeightAdd,
             ImageView ivWeightSubtract,  RoundLineBoardView selectedView,
             MarqueeTextView tvName,  TextView tvWeight) {
        this.rootView = rootView;
        this.bgView = bgView;
        this.ivDisplay = ivDisplay;
        this.ivWeightAdd = ivWeightAdd;
        this.ivWeightSubtract = ivWeightSubtract;
        this.selectedView = selectedView;
        this.tvName = tvName;
        this.tvWeight = tvWeight;
    }

    @Override
     public FrameLayout getRoot() {
        return rootView;
    }

     public static IncantationItemBinding inflate( LayoutInflater inflater,
             ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach, so root is always the item's own FrameLayout. Any
        // requested attachment happens next and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_incatation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

     /**
      * Searches rootView's descendants in the order bgView, ivDisplay, ivWeightAdd,
      * ivWeightSubtract, selectedView, tvName, tvWeight. Only the first missing id is reported,
      * even if later ones are also absent.
      */
     public static IncantationItemBinding bind( View rootView) {
        int id;
        missingId: {
            id = R.id.bgView;
            RoundLineBoardView bgView = ViewBindings.findChildViewById(rootView, R.id.bgView);
            if (bgView == null) {
                break missingId;
            }

            id = R.id.ivDisplay;
            ImageView ivDisplay = ViewBindings.findChildViewById(rootView, R.id.ivDisplay);
            if (ivDisplay == null) {
                break missingId;
            }

            id = R.id.ivWeightAdd;
            ImageView ivWeightAdd = ViewBindings.findChildViewById(rootView, R.id.ivWeightAdd);
            if (ivWeightAdd == null) {
                break missingId;
            }

            id = R.id.ivWeightSubtract;
            ImageView ivWeightSubtract = ViewBindings.findChildViewById(rootView, R.id.ivWeightSubtract);
            if (ivWeightSubtract == null) {
                break missingId;
            }

            id = R.id.selectedView;
            RoundLineBoardView selectedView = ViewBindings.findChildViewById(rootView, R.id.selectedView);
            if (selectedView == null) {
                break missingId;
            }

            id = R.id.tvName;
            // tvName must be a MarqueeTextView or a subclass of it. A plain TextView with this id
            // passes no null check but fails the cast.
            MarqueeTextView tvName = ViewBindings.findChildViewById(rootView, R.id.tvName);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tvWeight;
            TextView tvWeight = ViewBindings.findChildViewById(rootView, R.id.tvWeight);
            if (tvWeight == null) {
                break missingId;
            }

            return new IncantationItemBinding((FrameLayout) rootView, bgView, ivDisplay,
                    ivWeightAdd, ivWeightSubtract, selectedView, tvName, tvWeight);
        }
        // For example, a tree with everything up to selectedView but no tvName stops with id =
        // R.id.tvName and throws with <package>:id/tvName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
