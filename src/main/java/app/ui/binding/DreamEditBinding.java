/*
 * Holds typed references to every required view of the dream-edit screen, resolved once so callers
 * avoid repeated lookups. Callers use one of the inflate overloads or call bind on an
 * already-inflated root, and inflate always ends in bind. bind checks each required ID in a fixed
 * order. It returns a fully populated instance only if all of them were found, and otherwise
 * throws naming the first missing ID. One child region is passed to TurboCreateBinding and exposed
 * as a nested binding, so that subtree is bound by its own class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.MarqueeTextView;
import com.dranonix.art.generator.view.MyNestedScrollView;
import com.dranonix.art.generator.view.ScrollableTextView;
import com.dranonix.art.generator.view.dreamStyle.T2IDreamStyleChooseViewV2;
import com.dranonix.art.generator.view.framework.NestedRecyclerView;

import org.libpag.PAGView;

/**
 * Every field is a final reference into one view tree, so an instance stays tied to the root it
 * was bound from; a fresh inflation needs a fresh instance from bind.
 */
public final class DreamEditBinding implements ViewBinding {
    @NonNull
    public final LinearLayout advancedOptionContainer;

    @NonNull
    public final ImageView advancedUnfoldIcon;

    @NonNull
    public final CustomBoldTextView advancedUnfoldText;

    @NonNull
    public final RelativeLayout assistantLayout;

    @NonNull
    public final View bgOfDetailEnhance;

    @NonNull
    public final CustomBoldTextView canvasText;

    @NonNull
    public final NestedRecyclerView canvasRecyclerView;

    /**
     * Bound to the view with ID tvBrnClear.
     */
    @NonNull
    public final CustomBoldTextView clearButtonText;

    /**
     * Not a separate child: bind sets this to the root itself, so contentRoot and getRoot() return
     * the same RelativeLayout.
     */
    @NonNull
    public final RelativeLayout contentRoot;

    /**
     * A nested binding rather than a view; its root is the child with ID rlCreateArea, and that
     * subtree's views are reached through it.
     */
    @NonNull
    public final TurboCreateBinding createArea;

    /**
     * Bound to ID clDetailEnhancer, which is also the first view bind checks.
     */
    @NonNull
    public final ConstraintLayout detailEnhancerLayout;

    @NonNull
    public final CustomBoldTextView detailControlText;

    @NonNull
    public final RelativeLayout editTextContainer;

    @NonNull
    public final RelativeLayout faceDetailLayout;

    @NonNull
    public final TextView faceIeFreeTag;

    @NonNull
    public final CustomRegularTextView faceIeText;

    @NonNull
    public final CustomBoldTextView featureText;

    @NonNull
    public final RelativeLayout findMorePromptLayout;

    @NonNull
    public final RecyclerView uploadImageRecyclerView;

    @NonNull
    public final T2IDreamStyleChooseViewV2 dreamStyleChooseView;

    @NonNull
    public final TextView detailEnhanceText;

    @NonNull
    public final TextView detailEnhanceProText;

    @NonNull
    public final TextView detailEnhancementLevelText;

    @NonNull
    public final LinearLayout detailTitleLayout;

    /**
     * Bound to ID etPrompt.
     */
    @NonNull
    public final ScrollableTextView promptInput;

    @NonNull
    public final LinearLayout part1Layout;

    @NonNull
    public final LinearLayout part2Layout;

    @NonNull
    public final PAGView randomInspirationPag;

    /**
     * Bound to rlPromptArea, whereas promptContainer below is bound to llPromptArea; the two are
     * easy to confuse.
     */
    @NonNull
    public final RelativeLayout promptAreaLayout;

    /**
     * Bound to ID llPromptArea, a LinearLayout distinct from promptAreaLayout.
     */
    @NonNull
    public final LinearLayout promptContainer;

    /**
     * Bound to ivBtnDetailEnhanceLastLevel; ivBtnNextLevel below pairs with
     * ivBtnDetailEnhanceNextLevel.
     */
    @NonNull
    public final ImageView ivBtnLastLevel;

    @NonNull
    public final ImageView ivBtnNextLevel;

    @NonNull
    public final RelativeLayout refreshPromptLayout;

    /**
     * Resolved with an ID taken from a different R class than the other views, so it binds only if
     * the layout gives the scroll view that same ID.
     */
    @NonNull
    public final MyNestedScrollView scrollView;

    @NonNull
    public final CustomBoldTextView styleText;

    @NonNull
    public final MarqueeTextView styleDescriptionText;

    @NonNull
    public final View topEndBackground;

    @NonNull
    public final ImageView ivDetailEnhanceHint;

    @NonNull
    public final ImageView ivFaceIETip;

    @NonNull
    public final ImageView ivPromptsHint;

    @NonNull
    public final ImageView ivStyleHint;

    @NonNull
    public final ImageView ivSwitchFaceIE;

    @NonNull
    public final ImageView ivUploadImageTip;

    @NonNull
    public final CustomBoldTextView uploadImageText;

    /**
     * Bound to ll_tip_vip; it is the last field and the last constructor argument.
     */
    @NonNull
    public final LinearLayout tipVipLayout;

    /**
     * Private; callers reach it only through getRoot(), typed as RelativeLayout because bind casts
     * the root to that type.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Private, so bind is the only way to get an instance, and bind passes only references it has
     * already checked for null; the constructor only stores them and checks nothing itself.
     */
    private DreamEditBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout advancedOptionContainer, @NonNull ImageView advancedUnfoldIcon, @NonNull CustomBoldTextView advancedUnfoldText, @NonNull RelativeLayout assistantLayout, @NonNull View bgOfDetailEnhance, @NonNull CustomBoldTextView canvasText, @NonNull NestedRecyclerView canvasRecyclerView, @NonNull CustomBoldTextView clearButtonText, @NonNull RelativeLayout contentRoot, @NonNull TurboCreateBinding createArea, @NonNull ConstraintLayout detailEnhancerLayout, @NonNull CustomBoldTextView detailControlText, @NonNull RelativeLayout editTextContainer, @NonNull RelativeLayout faceDetailLayout, @NonNull TextView faceIeFreeTag, @NonNull CustomRegularTextView faceIeText, @NonNull CustomBoldTextView featureText, @NonNull RelativeLayout findMorePromptLayout, @NonNull RecyclerView uploadImageRecyclerView, @NonNull T2IDreamStyleChooseViewV2 dreamStyleChooseView, @NonNull TextView detailEnhanceText, @NonNull TextView detailEnhanceProText, @NonNull TextView detailEnhancementLevelText, @NonNull LinearLayout detailTitleLayout, @NonNull ScrollableTextView promptInput, @NonNull LinearLayout part1Layout, @NonNull LinearLayout part2Layout, @NonNull PAGView randomInspirationPag, @NonNull RelativeLayout promptAreaLayout, @NonNull LinearLayout promptContainer, @NonNull ImageView ivBtnLastLevel, @NonNull ImageView ivBtnNextLevel, @NonNull RelativeLayout refreshPromptLayout, @NonNull MyNestedScrollView scrollView, @NonNull CustomBoldTextView styleText, @NonNull MarqueeTextView styleDescriptionText, @NonNull View topEndBackground, @NonNull ImageView ivDetailEnhanceHint, @NonNull ImageView ivFaceIETip, @NonNull ImageView ivPromptsHint, @NonNull ImageView ivStyleHint, @NonNull ImageView ivSwitchFaceIE, @NonNull ImageView ivUploadImageTip, @NonNull CustomBoldTextView uploadImageText, @NonNull LinearLayout tipVipLayout) {
        this.rootView = rootView;
        this.advancedOptionContainer = advancedOptionContainer;
        this.advancedUnfoldIcon = advancedUnfoldIcon;
        this.advancedUnfoldText = advancedUnfoldText;
        this.assistantLayout = assistantLayout;
        this.bgOfDetailEnhance = bgOfDetailEnhance;
        this.canvasText = canvasText;
        this.canvasRecyclerView = canvasRecyclerView;
        this.clearButtonText = clearButtonText;
        this.contentRoot = contentRoot;
        this.createArea = createArea;
        this.detailEnhancerLayout = detailEnhancerLayout;
        this.detailControlText = detailControlText;
        this.editTextContainer = editTextContainer;
        this.faceDetailLayout = faceDetailLayout;
        this.faceIeFreeTag = faceIeFreeTag;
        this.faceIeText = faceIeText;
        this.featureText = featureText;
        this.findMorePromptLayout = findMorePromptLayout;
        this.uploadImageRecyclerView = uploadImageRecyclerView;
        this.dreamStyleChooseView = dreamStyleChooseView;
        this.detailEnhanceText = detailEnhanceText;
        this.detailEnhanceProText = detailEnhanceProText;
        this.detailEnhancementLevelText = detailEnhancementLevelText;
        this.detailTitleLayout = detailTitleLayout;
        this.promptInput = promptInput;
        this.part1Layout = part1Layout;
        this.part2Layout = part2Layout;
        this.randomInspirationPag = randomInspirationPag;
        this.promptAreaLayout = promptAreaLayout;
        this.promptContainer = promptContainer;
        this.ivBtnLastLevel = ivBtnLastLevel;
        this.ivBtnNextLevel = ivBtnNextLevel;
        this.refreshPromptLayout = refreshPromptLayout;
        this.scrollView = scrollView;
        this.styleText = styleText;
        this.styleDescriptionText = styleDescriptionText;
        this.topEndBackground = topEndBackground;
        this.ivDetailEnhanceHint = ivDetailEnhanceHint;
        this.ivFaceIETip = ivFaceIETip;
        this.ivPromptsHint = ivPromptsHint;
        this.ivStyleHint = ivStyleHint;
        this.ivSwitchFaceIE = ivSwitchFaceIE;
        this.ivUploadImageTip = ivUploadImageTip;
        this.uploadImageText = uploadImageText;
        this.tipVipLayout = tipVipLayout;
    }

    /**
     * Returns the same object as contentRoot; code that attaches or detaches the screen should use
     * this root.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * For callers without a parent: nothing is attached, and with no parent the inflater builds no
     * layout params for the root.
     */
    @NonNull
    public static DreamEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DreamEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while forcing attachToRoot to false lets the inflater use the parent
        // for the root's layout params, and leaves attaching to the step below.
        View root = inflater.inflate(R.layout.fragment_dream_edit_v2, parent, false);
        // If attachToParent is true, parent must not be null, because addView is called on it; the
        // single-argument overload avoids this by always passing false.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so if a required view is missing the exception is thrown
        // with the root already added to the parent.
        return bind(root);
    }

    /**
     * Resolves each required view by ID under rootView. The root must be a RelativeLayout, because
     * both the contentRoot cast and the final constructor call cast it.
     */
    @NonNull
    public static DreamEditBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup being tried. It is assigned before each search so that, after
        // a break, it names exactly the view that was missing.
        int id;
        // Labeled block used as a single failure exit: any missing view breaks to the throw after
        // the block, and only a complete pass reaches the return inside it.
        missingId: {
            id = R.id.clDetailEnhancer;
            ConstraintLayout detailEnhancerLayout = ViewBindings.findChildViewById(rootView, id);
            // Lookups stop at the first null, so only the first missing view in this order is
            // reported; for example, if both etPrompt and tvStyle were absent, the message would
            // name etPrompt only.
            if (detailEnhancerLayout == null) {
                break missingId;
            }

            id = R.id.etPrompt;
            ScrollableTextView promptInput = ViewBindings.findChildViewById(rootView, id);
            if (promptInput == null) {
                break missingId;
            }

            id = R.id.faceIEFreeTag;
            TextView faceIeFreeTag = ViewBindings.findChildViewById(rootView, id);
            if (faceIeFreeTag == null) {
                break missingId;
            }

            id = R.id.ivAdvancedUnfold;
            // findChildViewById is generic, so a view of the wrong type under an ID is not
            // returned as null; the implicit cast on assignment throws ClassCastException instead.
            ImageView advancedUnfoldIcon = ViewBindings.findChildViewById(rootView, id);
            if (advancedUnfoldIcon == null) {
                break missingId;
            }

            id = R.id.ivBtnDetailEnhanceLastLevel;
            ImageView ivBtnLastLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnLastLevel == null) {
                break missingId;
            }

            id = R.id.ivBtnDetailEnhanceNextLevel;
            ImageView ivBtnNextLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivBtnNextLevel == null) {
                break missingId;
            }

            id = R.id.ivDetailEnhanceHint;
            ImageView ivDetailEnhanceHint = ViewBindings.findChildViewById(rootView, id);
            if (ivDetailEnhanceHint == null) {
                break missingId;
            }

            id = R.id.ivFaceIETip;
            ImageView ivFaceIETip = ViewBindings.findChildViewById(rootView, id);
            if (ivFaceIETip == null) {
                break missingId;
            }

            id = R.id.ivPromptsHint;
            ImageView ivPromptsHint = ViewBindings.findChildViewById(rootView, id);
            if (ivPromptsHint == null) {
                break missingId;
            }

            id = R.id.ivStyleHint;
            ImageView ivStyleHint = ViewBindings.findChildViewById(rootView, id);
            if (ivStyleHint == null) {
                break missingId;
            }

            id = R.id.ivSwitchFaceIE;
            ImageView ivSwitchFaceIE = ViewBindings.findChildViewById(rootView, id);
            if (ivSwitchFaceIE == null) {
                break missingId;
            }

            id = R.id.ivUploadImageTip;
            ImageView ivUploadImageTip = ViewBindings.findChildViewById(rootView, id);
            if (ivUploadImageTip == null) {
                break missingId;
            }

            id = R.id.llAdvancedOptionContainer;
            LinearLayout advancedOptionContainer = ViewBindings.findChildViewById(rootView, id);
            if (advancedOptionContainer == null) {
                break missingId;
            }

            id = R.id.llDetailTitle;
            LinearLayout detailTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailTitleLayout == null) {
                break missingId;
            }

            id = R.id.llPart1;
            LinearLayout part1Layout = ViewBindings.findChildViewById(rootView, id);
            if (part1Layout == null) {
                break missingId;
            }

            id = R.id.llPart2;
            LinearLayout part2Layout = ViewBindings.findChildViewById(rootView, id);
            if (part2Layout == null) {
                break missingId;
            }

            id = R.id.llPromptArea;
            LinearLayout promptContainer = ViewBindings.findChildViewById(rootView, id);
            if (promptContainer == null) {
                break missingId;
            }

            id = R.id.ll_tip_vip;
            LinearLayout tipVipLayout = ViewBindings.findChildViewById(rootView, id);
            if (tipVipLayout == null) {
                break missingId;
            }

            id = R.id.pagRandomInspirationIcon;
            PAGView randomInspirationPag = ViewBindings.findChildViewById(rootView, id);
            if (randomInspirationPag == null) {
                break missingId;
            }

            id = R.id.rlAssistant;
            RelativeLayout assistantLayout = ViewBindings.findChildViewById(rootView, id);
            if (assistantLayout == null) {
                break missingId;
            }

            id = R.id.rlCreateArea;
            // Fetched as a plain View because it is used only as the root handed to
            // TurboCreateBinding.bind.
            View createAreaView = ViewBindings.findChildViewById(rootView, id);
            if (createAreaView == null) {
                break missingId;
            }
            // Any exception from TurboCreateBinding.bind propagates straight out of this method,
            // bypassing the labeled block's throw; at that point id still holds rlCreateArea.
            TurboCreateBinding createArea = TurboCreateBinding.bind(createAreaView);

            id = R.id.rlEditTextContainer;
            RelativeLayout editTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (editTextContainer == null) {
                break missingId;
            }

            id = R.id.rlFaceDetail;
            RelativeLayout faceDetailLayout = ViewBindings.findChildViewById(rootView, id);
            if (faceDetailLayout == null) {
                break missingId;
            }

            id = R.id.rlFindMorePrompt;
            RelativeLayout findMorePromptLayout = ViewBindings.findChildViewById(rootView, id);
            if (findMorePromptLayout == null) {
                break missingId;
            }

            // The root view itself is exposed as the content root.
            RelativeLayout contentRoot = (RelativeLayout) rootView;

            // Lookups resume after the root cast. Their order decides only which missing ID gets
            // reported, so reordering them changes error messages but not whether binding
            // succeeds.
            id = R.id.rlPromptArea;
            RelativeLayout promptAreaLayout = ViewBindings.findChildViewById(rootView, id);
            if (promptAreaLayout == null) {
                break missingId;
            }

            id = R.id.rlRefreshPrompt;
            RelativeLayout refreshPromptLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshPromptLayout == null) {
                break missingId;
            }

            id = R.id.rvCanvas;
            NestedRecyclerView canvasRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (canvasRecyclerView == null) {
                break missingId;
            }

            id = R.id.rvUploadImage;
            RecyclerView uploadImageRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (uploadImageRecyclerView == null) {
                break missingId;
            }

            // Uses an ID from another package's R class rather than this app's R, unlike every
            // other lookup here.
            id = com.duowan.vnnlib.R.id.scroll_view;
            MyNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tvAdvancedUnfold;
            CustomBoldTextView advancedUnfoldText = ViewBindings.findChildViewById(rootView, id);
            if (advancedUnfoldText == null) {
                break missingId;
            }

            id = R.id.tvBrnClear;
            CustomBoldTextView clearButtonText = ViewBindings.findChildViewById(rootView, id);
            if (clearButtonText == null) {
                break missingId;
            }

            id = R.id.tvCanvas;
            CustomBoldTextView canvasText = ViewBindings.findChildViewById(rootView, id);
            if (canvasText == null) {
                break missingId;
            }

            id = R.id.tvDetailControl;
            CustomBoldTextView detailControlText = ViewBindings.findChildViewById(rootView, id);
            if (detailControlText == null) {
                break missingId;
            }

            id = R.id.tvDetailEnhance;
            // Typed as plain TextView, unlike the neighbouring custom text views, so any TextView
            // or subclass under this ID is accepted.
            TextView detailEnhanceText = ViewBindings.findChildViewById(rootView, id);
            if (detailEnhanceText == null) {
                break missingId;
            }

            id = R.id.tvDetailEnhancePro;
            TextView detailEnhanceProText = ViewBindings.findChildViewById(rootView, id);
            if (detailEnhanceProText == null) {
                break missingId;
            }

            id = R.id.tvDetailEnhancementLevel;
            TextView detailEnhancementLevelText = ViewBindings.findChildViewById(rootView, id);
            if (detailEnhancementLevelText == null) {
                break missingId;
            }

            id = R.id.tvFaceIE;
            CustomRegularTextView faceIeText = ViewBindings.findChildViewById(rootView, id);
            if (faceIeText == null) {
                break missingId;
            }

            id = R.id.tvFeature;
            CustomBoldTextView featureText = ViewBindings.findChildViewById(rootView, id);
            if (featureText == null) {
                break missingId;
            }

            id = R.id.tvStyle;
            CustomBoldTextView styleText = ViewBindings.findChildViewById(rootView, id);
            if (styleText == null) {
                break missingId;
            }

            id = R.id.tv_style_description;
            MarqueeTextView styleDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (styleDescriptionText == null) {
                break missingId;
            }

            id = R.id.tvUploadImage;
            CustomBoldTextView uploadImageText = ViewBindings.findChildViewById(rootView, id);
            if (uploadImageText == null) {
                break missingId;
            }

            id = R.id.vBgOfDetailEnhance;
            // Declared as a plain View, so a view of any type under this ID is accepted; the same
            // holds for vTopEndOfDetailEnhanceBg below.
            View bgOfDetailEnhance = ViewBindings.findChildViewById(rootView, id);
            if (bgOfDetailEnhance == null) {
                break missingId;
            }

            id = R.id.vDreamStyleChoose;
            T2IDreamStyleChooseViewV2 dreamStyleChooseView = ViewBindings.findChildViewById(rootView, id);
            if (dreamStyleChooseView == null) {
                break missingId;
            }

            id = R.id.vTopEndOfDetailEnhanceBg;
            View topEndBackground = ViewBindings.findChildViewById(rootView, id);
            if (topEndBackground == null) {
                break missingId;
            }

            // Reached only after every lookup succeeded. Arguments must follow the constructor's
            // parameter order exactly, since many share a type, and a swap would still compile but
            // bind the wrong view to a field.
            return new DreamEditBinding((RelativeLayout) rootView, advancedOptionContainer,
                    advancedUnfoldIcon, advancedUnfoldText, assistantLayout, bgOfDetailEnhance,
                    canvasText, canvasRecyclerView, clearButtonText, contentRoot, createArea,
                    detailEnhancerLayout, detailControlText, editTextContainer, faceDetailLayout,
                    faceIeFreeTag, faceIeText, featureText, findMorePromptLayout,
                    uploadImageRecyclerView, dreamStyleChooseView, detailEnhanceText,
                    detailEnhanceProText, detailEnhancementLevelText, detailTitleLayout, promptInput,
                    part1Layout, part2Layout, randomInspirationPag, promptAreaLayout, promptContainer,
                    ivBtnLastLevel, ivBtnNextLevel, refreshPromptLayout, scrollView, styleText,
                    styleDescriptionText, topEndBackground, ivDetailEnhanceHint, ivFaceIETip,
                    ivPromptsHint, ivStyleHint, ivSwitchFaceIE, ivUploadImageTip, uploadImageText,
                    tipVipLayout);
        }
        // Reached only through a break. getResourceName turns the numeric ID into its resource
        // name for the message, and it throws Resources.NotFoundException itself if the root's
        // resources do not know that ID.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
