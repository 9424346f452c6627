/*
 * Holds typed references to the views of a camera detail screen: back and camera icons, name, pro
 * state, description and points texts, a try button, a center line and a banner pager for
 * previews, under a ConstraintLayout root. The one-argument inflate delegates to the
 * three-argument one with no parent, which inflates the layout and hands the tree to bind. bind
 * also works on a view that is already inflated. bind checks ten children in a fixed order and
 * either builds the holder from all of them or throws naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.zhpan.bannerview.BannerViewPager;

public final class DimenCameraDetailBinding implements ViewBinding {

    /**
     * Every public field is non-null once the holder exists, with or without an annotation,
     * because the private constructor is reached only through bind, which rejects any lookup that
     * returns null.
     */
    public final ImageView backIcon;

    public final ImageView camIcon;

    @NonNull
    public final LinearLayout descLayout;

    @NonNull
    public final CustomBoldTextView tryButton;

    @NonNull
    public final CustomMediumTextView camNameText;

    @NonNull
    public final CustomRegularTextView proStateText;

    @NonNull
    public final CustomRegularTextView descText;

    @NonNull
    public final TextView pointsDemandText;

    @NonNull
    public final View centerLine;

    @NonNull
    public final BannerViewPager previewPager;

    /**
     * This is the same ConstraintLayout that was passed to bind, and getRoot returns it unchanged.
     */
    @NonNull
    private final ConstraintLayout root;

    private DimenCameraDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView backIcon, @NonNull ImageView camIcon,
            @NonNull LinearLayout descLayout, @NonNull CustomBoldTextView tryButton,
            @NonNull CustomMediumTextView camNameText,
            @NonNull CustomRegularTextView proStateText, @NonNull CustomRegularTextView descText,
            @NonNull TextView pointsDemandText, @NonNull View centerLine,
            @NonNull BannerViewPager previewPager) {
        this.root = rootView;
        this.backIcon = backIcon;
        this.camIcon = camIcon;
        this.descLayout = descLayout;
        this.tryButton = tryButton;
        this.camNameText = camNameText;
        this.proStateText = proStateText;
        this.descText = descText;
        this.pointsDemandText = pointsDemandText;
        this.centerLine = centerLine;
        this.previewPager = previewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * With a null parent the root gets no layout parameters derived from a parent and is not
     * attached. This suits setting it directly as a screen's content.
     */
    @NonNull
    public static DimenCameraDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DimenCameraDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflating with false, so a true flag needs a
        // non-null parent or addView throws.
        @NonNull View root = inflater.inflate(R.layout.activity_dimen_camera_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DimenCameraDetailBinding bind(@NonNull View rootView) {
        // Holds the id being looked up so a missing view can be named in the exception.
        int id;
        // Lookups stop at the first miss. For example, if ivBack through tvDesc resolve but
        // tvPointsDemandDesc does not, id keeps R.id.tvPointsDemandDesc for the message, and
        // vCenterLine and vpDisplay are never searched.
        missingId: {
            id = R.id.ivBack;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.ivCamIcon;
            ImageView camIcon = ViewBindings.findChildViewById(rootView, id);
            if (camIcon == null) {
                break missingId;
            }

            id = R.id.llCamDesc;
            LinearLayout descLayout = ViewBindings.findChildViewById(rootView, id);
            if (descLayout == null) {
                break missingId;
            }

            id = R.id.tvBtnTry;
            CustomBoldTextView tryButton = ViewBindings.findChildViewById(rootView, id);
            if (tryButton == null) {
                break missingId;
            }

            id = R.id.tvCamName;
            CustomMediumTextView camNameText = ViewBindings.findChildViewById(rootView, id);
            if (camNameText == null) {
                break missingId;
            }

            id = R.id.tvCamProState;
            CustomRegularTextView proStateText = ViewBindings.findChildViewById(rootView, id);
            if (proStateText == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            CustomRegularTextView descText = ViewBindings.findChildViewById(rootView, id);
            if (descText == null) {
                break missingId;
            }

            id = R.id.tvPointsDemandDesc;
            TextView pointsDemandText = ViewBindings.findChildViewById(rootView, id);
            if (pointsDemandText == null) {
                break missingId;
            }

            // The line is typed as a plain View, so any view class carrying this id passes the
            // lookup.
            id = R.id.vCenterLine;
            View centerLine = ViewBindings.findChildViewById(rootView, id);
            if (centerLine == null) {
                break missingId;
            }

            id = R.id.vpDisplay;
            BannerViewPager previewPager = ViewBindings.findChildViewById(rootView, id);
            if (previewPager == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException
            // even though every child was found.
            return new DimenCameraDetailBinding((ConstraintLayout) rootView, backIcon, camIcon,
                    descLayout, tryButton, camNameText, proStateText, descText, pointsDemandText,
                    centerLine, previewPager);
        }
        // getResourceName turns the numeric id into its full package:type/entry name, so the
        // message names the view rather than showing a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
