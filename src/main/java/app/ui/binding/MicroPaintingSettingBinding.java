/*
 * Holds typed references to the views of the activity_micro_painting_setting layout, whose root is
 * a ConstraintLayout. The one-argument inflate passes a null parent and no attaching, and the
 * three-argument form inflates detached, optionally adds the tree to a parent, then binds it. bind
 * resolves eleven children by id one after another and either returns a binding with every field
 * set or throws a NullPointerException naming the first id it could not find, so callers never see
 * a partly filled binding. All fields are final and fixed in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;

public final class MicroPaintingSettingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * clIntensityAdjust is a nested ConstraintLayout found below the root, a different object from
     * rootView even though both share the same type.
     */
    @NonNull
    public final ConstraintLayout clIntensityAdjust;
    @NonNull
    public final CardView cvContainer;
    @NonNull
    public final ImageView ivBtnBack;
    @NonNull
    public final ImageView ivIconStar;
    @NonNull
    public final ImageView ivMoreInfo;
    @NonNull
    public final ImageView ivPhoto;
    @NonNull
    public final RangeSeekBar rsbStrength;
    /**
     * The field is typed as StartDrawingBtnView, so the cast in bind requires the view under
     * tvBtnStart to be that class or a subclass.
     */
    @NonNull
    public final StartDrawingBtnView tvBtnStart;
    @NonNull
    public final CustomBoldTextView tvIntensityName;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final CustomMediumTextView tvTitleIntensityAdjust;

    /**
     * Parameters are positional and several share a type: the four ImageView arguments map in
     * order to ivBtnBack, ivIconStar, ivMoreInfo and ivPhoto, and the second ConstraintLayout is
     * clIntensityAdjust, so swapping arguments compiles but binds the wrong views.
     */
    private MicroPaintingSettingBinding(@NonNull ConstraintLayout constraintLayout,
                                       @NonNull ConstraintLayout constraintLayout2, @NonNull CardView cardView,
                                       @NonNull ImageView imageView,
                                       @NonNull ImageView imageView2, @NonNull ImageView imageView3,
                                       @NonNull ImageView imageView4, @NonNull RangeSeekBar rangeSeekBar,
                                       @NonNull StartDrawingBtnView startDrawingBtnView,
                                       @NonNull CustomBoldTextView customBoldTextView, @NonNull TextView textView,
                                       @NonNull CustomMediumTextView customMediumTextView) {
        this.rootView = constraintLayout;
        this.clIntensityAdjust = constraintLayout2;
        this.cvContainer = cardView;
        this.ivBtnBack = imageView;
        this.ivIconStar = imageView2;
        this.ivMoreInfo = imageView3;
        this.ivPhoto = imageView4;
        this.rsbStrength = rangeSeekBar;
        this.tvBtnStart = startDrawingBtnView;
        this.tvIntensityName = customBoldTextView;
        this.tvTitle = textView;
        this.tvTitleIntensityAdjust = customMediumTextView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MicroPaintingSettingBinding bind(@NonNull View view) {
        // i always holds the id of the current lookup; if the first six views are found and
        // rsbStrength is not, control falls through every remaining brace to the throw with i
        // equal to R.id.rsbStrength, and no later lookup runs.
        int i = R.id.clIntensityAdjust;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = R.id.cvContainer;
            CardView cardView = (CardView) ViewBindings.findChildViewById(view, i);
            if (cardView != null) {
                i = R.id.ivBtnBack;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.ivIconStar;
                    ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView2 != null) {
                        i = R.id.ivMoreInfo;
                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView3 != null) {
                            i = R.id.ivPhoto;
                            ImageView imageView4 = (ImageView) ViewBindings.findChildViewById(view, i);
                            if (imageView4 != null) {
                                i = R.id.rsbStrength;
                                // The cast requires the view under rsbStrength to be a
                                // RangeSeekBar; a view of another class fails with a
                                // ClassCastException rather than the missing-view exception.
                                RangeSeekBar rangeSeekBar = (RangeSeekBar) ViewBindings.findChildViewById(view, i);
                                if (rangeSeekBar != null) {
                                    i = R.id.tvBtnStart;
                                    StartDrawingBtnView startDrawingBtnView = (StartDrawingBtnView) ViewBindings.findChildViewById(view, i);
                                    if (startDrawingBtnView != null) {
                                        i = R.id.tvIntensityName;
                                        CustomBoldTextView customBoldTextView = (CustomBoldTextView) ViewBindings.findChildViewById(view, i);
                                        if (customBoldTextView != null) {
                                            i = R.id.tvTitle;
                                            // tvTitle is typed as the platform TextView, unlike
                                            // the other text fields, so any TextView subclass
                                            // placed under this id is accepted.
                                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView != null) {
                                                i = R.id.tvTitleIntensityAdjust;
                                                CustomMediumTextView customMediumTextView = (CustomMediumTextView) ViewBindings.findChildViewById(view, i);
                                                if (customMediumTextView != null) {
                                                    // Arguments follow the constructor order: the cast
                                                    // root first, then the children in the same order
                                                    // they were looked up.
                                                    return new MicroPaintingSettingBinding((ConstraintLayout) view, constraintLayout, cardView, imageView, imageView2, imageView3, imageView4, rangeSeekBar, startDrawingBtnView, customBoldTextView, textView, customMediumTextView);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static MicroPaintingSettingBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static MicroPaintingSettingBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // When attachToParent is true, viewGroup must be non-null. Attaching happens here instead of in
        // inflate, so that bind always gets the inflated root.
        View inflate = layoutInflater.inflate(R.layout.activity_micro_painting_setting, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
