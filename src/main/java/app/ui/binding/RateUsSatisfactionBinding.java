/*
 * Inflates the dialog_rate_us_satisfaction_v2 layout and holds its RelativeLayout root plus
 * fifteen child views. These are an icon, five star images, a container, two text buttons, two
 * description texts, a title, two plain views and a Lottie animation view. Either inflate overload
 * builds the tree and passes its root to bind. bind looks up the children by ID in a fixed order
 * and either builds the binding or throws, naming the first one absent. bind is the constructor's
 * only caller, so every field on a returned binding is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;

public final class RateUsSatisfactionBinding implements ViewBinding {

    /**
     * A RelativeLayout to match the cast in bind. rlContain is a separate RelativeLayout found
     * below it, not the same instance.
     */
    private final RelativeLayout rootView;

    public final View bgView;

    public final View bottomOfLogoView;

    public final ImageView ivIcon;

    /**
     * ivStar1 to ivStar5 are bound from R.id.ivStar1 to R.id.ivStar5 in matching numeric order, so
     * the field number equals the ID number.
     */
    public final ImageView ivStar1;

    public final ImageView ivStar2;

    public final ImageView ivStar3;

    public final ImageView ivStar4;

    public final ImageView ivStar5;

    public final LottieAnimationView lottieView;

    public final RelativeLayout rlContain;

    public final TextView tvBtnLater;

    public final TextView tvBtnOk;

    public final CustomMediumTextView tvDesc1;

    public final CustomMediumTextView tvDesc2;

    public final CustomBoldTextView tvTitle;

    /**
     * The parameter order differs from the field declaration order, and bind's call follows this
     * order. Six ImageView parameters, two View, two TextView and two CustomMediumTextView share
     * types, so reordering the stars or the two plain views would compile while binding the wrong
     * view.
     */
    private RateUsSatisfactionBinding(RelativeLayout rootView, ImageView ivIcon,
            ImageView ivStar1, ImageView ivStar2, ImageView ivStar3, ImageView ivStar4,
            ImageView ivStar5, RelativeLayout rlContain, TextView tvBtnLater, TextView tvBtnOk,
            CustomMediumTextView tvDesc1, CustomMediumTextView tvDesc2,
            CustomBoldTextView tvTitle, View bottomOfLogoView, LottieAnimationView lottieView,
            View bgView) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivStar1 = ivStar1;
        this.ivStar2 = ivStar2;
        this.ivStar3 = ivStar3;
        this.ivStar4 = ivStar4;
        this.ivStar5 = ivStar5;
        this.rlContain = rlContain;
        this.tvBtnLater = tvBtnLater;
        this.tvBtnOk = tvBtnOk;
        this.tvDesc1 = tvDesc1;
        this.tvDesc2 = tvDesc2;
        this.tvTitle = tvTitle;
        this.bottomOfLogoView = bottomOfLogoView;
        this.lottieView = lottieView;
        this.bgView = bgView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach. The root then gets no layout parameters from a
     * container, and whoever adds it to a window or view supplies them.
     */
    public static RateUsSatisfactionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The layout is inflated detached so bind receives its own root, and the root is added to
     * parent only when attachToParent is true. A true flag with a null parent throws
     * NullPointerException.
     */
    public static RateUsSatisfactionBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_rate_us_satisfaction_v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RateUsSatisfactionBinding bind(View rootView) {
        // Each required child is looked up in turn; the first missing ID is reported below.
        int id;
        // Any null lookup breaks out of this block with id still naming that view.
        missingId: {
            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // The stars are looked up in order one to five. If ivStar3 is missing, the error names
            // R.id.ivStar3, and ivStar4 and ivStar5 are never searched.
            id = R.id.ivStar1;
            ImageView ivStar1 = ViewBindings.findChildViewById(rootView, id);
            if (ivStar1 == null) {
                break missingId;
            }

            id = R.id.ivStar2;
            ImageView ivStar2 = ViewBindings.findChildViewById(rootView, id);
            if (ivStar2 == null) {
                break missingId;
            }

            id = R.id.ivStar3;
            ImageView ivStar3 = ViewBindings.findChildViewById(rootView, id);
            if (ivStar3 == null) {
                break missingId;
            }

            id = R.id.ivStar4;
            ImageView ivStar4 = ViewBindings.findChildViewById(rootView, id);
            if (ivStar4 == null) {
                break missingId;
            }

            id = R.id.ivStar5;
            ImageView ivStar5 = ViewBindings.findChildViewById(rootView, id);
            if (ivStar5 == null) {
                break missingId;
            }

            id = R.id.rl_contain;
            RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
            if (rlContain == null) {
                break missingId;
            }

            id = R.id.tvBtnLater;
            TextView tvBtnLater = ViewBindings.findChildViewById(rootView, id);
            if (tvBtnLater == null) {
                break missingId;
            }

            id = R.id.tvBtnOk;
            TextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
            if (tvBtnOk == null) {
                break missingId;
            }

            id = R.id.tvDesc1;
            CustomMediumTextView tvDesc1 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc1 == null) {
                break missingId;
            }

            id = R.id.tvDesc2;
            CustomMediumTextView tvDesc2 = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc2 == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Two different IDs, vBottomOfLogo and view_bg, are both bound as plain View, so the
            // ID checked here decides which field gets which view.
            id = R.id.vBottomOfLogo;
            View bottomOfLogoView = ViewBindings.findChildViewById(rootView, id);
            if (bottomOfLogoView == null) {
                break missingId;
            }

            id = R.id.vLottie;
            LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
            if (lottieView == null) {
                break missingId;
            }

            id = R.id.view_bg;
            View bgView = ViewBindings.findChildViewById(rootView, id);
            if (bgView == null) {
                break missingId;
            }

            // This is reached only when all fifteen lookups succeed. The root cast throws
            // ClassCastException if the layout root is not a RelativeLayout.
            return new RateUsSatisfactionBinding((RelativeLayout) rootView, ivIcon, ivStar1,
                    ivStar2, ivStar3, ivStar4, ivStar5, rlContain, tvBtnLater, tvBtnOk,
                    tvDesc1, tvDesc2, tvTitle, bottomOfLogoView, lottieView, bgView);
        }
        // The numeric ID is converted to its package:type/entry name on the failure path so the
        // exception identifies the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
