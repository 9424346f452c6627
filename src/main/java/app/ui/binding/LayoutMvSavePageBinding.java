/*
 * Collects fourteen views of the layout_mv_save_page layout into public final fields. They include
 * a preview SurfaceView, the compliance tip view, the value labels for control mode, ratio and
 * style with their row layouts, and an information area. inflate builds the tree without attaching
 * it. bind then finds each child by id in a fixed order and either constructs the binding or
 * throws with the name of the first id it could not find. The top FrameLayout is stored twice, as
 * the private rootView returned by getRoot and as the public rootContainer.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.savepage.SaveDisplayComplianceView;

public final class LayoutMvSavePageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout informationContainer;

    /**
     * Typed as plain View, so any view class under invisible_fullscreen_mask satisfies the lookup.
     */
    @NonNull
    public final View invisibleMask;

    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final RelativeLayout bottomArea;

    @NonNull
    public final RelativeLayout canvasRatioLayout;

    @NonNull
    public final SaveDisplayComplianceView complianceTipView;

    @NonNull
    public final RelativeLayout containerLayout;

    @NonNull
    public final RelativeLayout controlModeLayout;

    @NonNull
    public final RelativeLayout styleLayout;

    @NonNull
    public final SurfaceView previewSurface;

    @NonNull
    public final TextView controlModeValueText;

    @NonNull
    public final TextView informationText;

    @NonNull
    public final TextView ratioValueText;

    @NonNull
    public final TextView styleValueText;

    private LayoutMvSavePageBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout informationContainer,
            @NonNull View invisibleMask, @NonNull FrameLayout rootContainer, @NonNull RelativeLayout bottomArea,
            @NonNull RelativeLayout canvasRatioLayout, @NonNull SaveDisplayComplianceView complianceTipView,
            @NonNull RelativeLayout containerLayout, @NonNull RelativeLayout controlModeLayout,
            @NonNull RelativeLayout styleLayout, @NonNull SurfaceView previewSurface,
            @NonNull TextView controlModeValueText, @NonNull TextView informationText,
            @NonNull TextView ratioValueText, @NonNull TextView styleValueText) {
        this.rootView = rootView;
        this.informationContainer = informationContainer;
        this.invisibleMask = invisibleMask;
        this.rootContainer = rootContainer;
        this.bottomArea = bottomArea;
        this.canvasRatioLayout = canvasRatioLayout;
        this.complianceTipView = complianceTipView;
        this.containerLayout = containerLayout;
        this.controlModeLayout = controlModeLayout;
        this.styleLayout = styleLayout;
        this.previewSurface = previewSurface;
        this.controlModeValueText = controlModeValueText;
        this.informationText = informationText;
        this.ratioValueText = ratioValueText;
        this.styleValueText = styleValueText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same FrameLayout object that rootContainer holds.
        return rootView;
    }

    @NonNull
    public static LayoutMvSavePageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attachToParent false so that root is the layout's own FrameLayout;
        // attaching here would return the parent instead and break the cast in bind.
        View root = inflater.inflate(R.layout.layout_mv_save_page, parent, false);
        // A true attachToParent with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMvSavePageBinding bind(@NonNull View rootView) {
        // Each failed lookup breaks out with the missing view's id left in id.
        int id;
        // Each step writes the id before looking it up, so when a lookup fails and breaks out, id
        // holds exactly the missing view.
        missingId: {
            id = R.id.flInformation;
            FrameLayout informationContainer = ViewBindings.findChildViewById(rootView, id);
            if (informationContainer == null) {
                break missingId;
            }

            id = R.id.invisible_fullscreen_mask;
            // findChildViewById returns null when no descendant has the id, which sends control to
            // the exception below.
            View invisibleMask = ViewBindings.findChildViewById(rootView, id);
            if (invisibleMask == null) {
                break missingId;
            }

            // The root cannot be found by findChildViewById, which searches only descendants, so
            // rootContainer is the root cast directly; a root that is not a FrameLayout throws
            // ClassCastException here, before the remaining lookups run.
            FrameLayout rootContainer = (FrameLayout) rootView;

            id = R.id.rlBottomArea;
            RelativeLayout bottomArea = ViewBindings.findChildViewById(rootView, id);
            if (bottomArea == null) {
                break missingId;
            }

            id = R.id.rlCanvasRatio;
            RelativeLayout canvasRatioLayout = ViewBindings.findChildViewById(rootView, id);
            if (canvasRatioLayout == null) {
                break missingId;
            }

            id = R.id.rlComplianceTip;
            // The view under rlComplianceTip must be a SaveDisplayComplianceView, or the
            // assignment throws ClassCastException rather than breaking out.
            SaveDisplayComplianceView complianceTipView = ViewBindings.findChildViewById(rootView, id);
            if (complianceTipView == null) {
                break missingId;
            }

            id = R.id.rlContainer;
            RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
            if (containerLayout == null) {
                break missingId;
            }

            id = R.id.rlControlMode;
            RelativeLayout controlModeLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlModeLayout == null) {
                break missingId;
            }

            id = R.id.rlStyle;
            RelativeLayout styleLayout = ViewBindings.findChildViewById(rootView, id);
            if (styleLayout == null) {
                break missingId;
            }

            id = R.id.svPreview;
            // Only the SurfaceView reference is bound here; no surface callbacks are registered.
            SurfaceView previewSurface = ViewBindings.findChildViewById(rootView, id);
            if (previewSurface == null) {
                break missingId;
            }

            id = R.id.tvControlModeValue;
            TextView controlModeValueText = ViewBindings.findChildViewById(rootView, id);
            if (controlModeValueText == null) {
                break missingId;
            }

            id = R.id.tv_information;
            TextView informationText = ViewBindings.findChildViewById(rootView, id);
            if (informationText == null) {
                break missingId;
            }

            id = R.id.tvRatioValue;
            TextView ratioValueText = ViewBindings.findChildViewById(rootView, id);
            if (ratioValueText == null) {
                break missingId;
            }

            id = R.id.tvStyleValue;
            TextView styleValueText = ViewBindings.findChildViewById(rootView, id);
            if (styleValueText == null) {
                break missingId;
            }

            // All thirteen lookups succeeded; the root appears twice in the arguments, as rootView
            // and as rootContainer.
            return new LayoutMvSavePageBinding((FrameLayout) rootView, informationContainer, invisibleMask,
                    rootContainer, bottomArea, canvasRatioLayout, complianceTipView, containerLayout,
                    controlModeLayout, styleLayout, previewSurface, controlModeValueText, informationText,
                    ratioValueText, styleValueText);
        }
        // For example, if rlBottomArea and every later view are absent, the message names only
        // rlBottomArea, since the lookups stopped there.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
