/*
 * Holds typed references to every required child of the inpaint editing screen. These include
 * views for the user image, mask and loading state, the prompt input with its title row and item
 * list, a mode list, hair colour controls, upload and replace buttons, and a nested create area
 * bound through TurboCreateBinding. bind makes thirty lookups in a fixed order and builds the
 * instance only once all succeed, so a returned binding never has a null field. Both inflate
 * overloads end in bind, and the one-argument form inflates with no parent. getRoot exposes the
 * FrameLayout root, which bind casts from the view it was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.ArrowTipView;
import com.dranonix.art.generator.view.ArrowUpTipView;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;
import com.dranonix.art.generator.view.MyNestedScrollView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.ScrollableTextView;

public final class InpaintEditBinding implements ViewBinding {
    /**
     * This is not a looked-up child but the view passed to bind, cast to FrameLayout.
     */
    private final FrameLayout root;
    /**
     * Found under cvEditImage. Because the local variable in bind is typed RelativeRoundLayout,
     * the view with that ID must be assignable to that class, or the assignment throws
     * ClassCastException.
     */
    public final RelativeRoundLayout editImageCard;
    /**
     * Bound from etPrompt with the type ScrollableTextView. The FrameLayout around it comes from
     * flEtPromptContainer.
     */
    public final ScrollableTextView promptText;
    public final FrameLayout promptContainer;
    public final FrameLayout imageDisplay;
    /**
     * loadingContainer and loadingIcon come from flLoading and ivLoading. bind only finds them and
     * sets no visibility, so their state after bind is whatever the layout declares.
     */
    public final FrameLayout loadingContainer;
    public final FrameLayout promptFuncArea;
    public final ImageView hairColorHint;
    /**
     * Looked up before loadingIcon and userImage. A layout missing both ivImageMask and
     * ivUserImage therefore reports ivImageMask.
     */
    public final ImageView imageMask;
    public final ImageView loadingIcon;
    public final ImageView userImage;
    /**
     * The five LinearLayout fields from llBtnModifyMask to llUploadImageAnim are found in
     * consecutive steps. Nothing in this class sets listeners on them, so wiring clicks is up to
     * callers.
     */
    public final LinearLayout modifyMaskButton;
    public final LinearLayout replaceImageButton;
    public final LinearLayout hairColorButton;
    public final LinearLayout uploadImageButton;
    public final LinearLayout uploadImageAnimLayout;
    /**
     * Unlike the other fields this is a nested binding. TurboCreateBinding.bind builds it from the
     * rlCreateArea view rather than storing that view directly.
     */
    public final TurboCreateBinding createArea;
    public final LinearLayout promptTitleLayout;
    /**
     * Neither RecyclerView gets an adapter or layout manager from this class. rvInpaintMode is
     * looked up before rvInpaintPromptItems.
     */
    public final RecyclerView inpaintModeList;
    public final RecyclerView inpaintPromptList;
    /**
     * Looked up under the ID sv. A view with that ID but of another class causes
     * ClassCastException in bind rather than the missing-view message.
     */
    public final MyNestedScrollView scrollView;
    public final CustomRegularTextView colorValue;
    /**
     * A plain TextView, as is uploadTextLength, while the three title fields below use
     * CustomBoldTextView.
     */
    public final TextView termsOfUse;
    public final CustomBoldTextView inpaintModeTitle;
    public final CustomBoldTextView promptTitle;
    public final CustomBoldTextView uploadImageTitle;
    public final TextView uploadTextLength;
    /**
     * Typed ArrowUpTipView even though it is bound from vArrowDown, while arrowUp is an
     * ArrowTipView from vArrowUp. The field types follow the classes in the layout, not the field
     * names.
     */
    public final ArrowUpTipView arrowDown;
    public final ArrowTipView arrowUp;
    /**
     * An EdgeStrokeViewV2 from vColor and the only field of that type. colorValue is the separate
     * text view from tvColorValue.
     */
    public final EdgeStrokeViewV2 colorEdge;
    /**
     * A plain View from vFilling and the last lookup in bind, so it is checked only after every
     * other child is found.
     */
    public final View filling;

    /**
     * Private, so bind is the only way to get an instance. Argument order matches field order, and
     * swapping two parameters of the same type, such as the two RecyclerViews, would still compile
     * but mix up the fields.
     */
    private InpaintEditBinding(FrameLayout root,
            RelativeRoundLayout editImageCard,
            ScrollableTextView promptText,
            FrameLayout promptContainer,
            FrameLayout imageDisplay,
            FrameLayout loadingContainer,
            FrameLayout promptFuncArea,
            ImageView hairColorHint,
            ImageView imageMask,
            ImageView loadingIcon,
            ImageView userImage,
            LinearLayout modifyMaskButton,
            LinearLayout replaceImageButton,
            LinearLayout hairColorButton,
            LinearLayout uploadImageButton,
            LinearLayout uploadImageAnimLayout,
            TurboCreateBinding createArea,
            LinearLayout promptTitleLayout,
            RecyclerView inpaintModeList,
            RecyclerView inpaintPromptList,
            MyNestedScrollView scrollView,
            CustomRegularTextView colorValue,
            TextView termsOfUse,
            CustomBoldTextView inpaintModeTitle,
            CustomBoldTextView promptTitle,
            CustomBoldTextView uploadImageTitle,
            TextView uploadTextLength,
            ArrowUpTipView arrowDown,
            ArrowTipView arrowUp,
            EdgeStrokeViewV2 colorEdge,
            View filling) {
        // The fields are public final and set once here, so the references of a binding never
        // change after bind returns, even if the view tree is later modified.
        this.root = root;
        this.editImageCard = editImageCard;
        this.promptText = promptText;
        this.promptContainer = promptContainer;
        this.imageDisplay = imageDisplay;
        this.loadingContainer = loadingContainer;
        this.promptFuncArea = promptFuncArea;
        this.hairColorHint = hairColorHint;
        this.imageMask = imageMask;
        this.loadingIcon = loadingIcon;
        this.userImage = userImage;
        this.modifyMaskButton = modifyMaskButton;
        this.replaceImageButton = replaceImageButton;
        this.hairColorButton = hairColorButton;
        this.uploadImageButton = uploadImageButton;
        this.uploadImageAnimLayout = uploadImageAnimLayout;
        this.createArea = createArea;
        this.promptTitleLayout = promptTitleLayout;
        this.inpaintModeList = inpaintModeList;
        this.inpaintPromptList = inpaintPromptList;
        this.scrollView = scrollView;
        this.colorValue = colorValue;
        this.termsOfUse = termsOfUse;
        this.inpaintModeTitle = inpaintModeTitle;
        this.promptTitle = promptTitle;
        this.uploadImageTitle = uploadImageTitle;
        this.uploadTextLength = uploadTextLength;
        this.arrowDown = arrowDown;
        this.arrowUp = arrowUp;
        this.colorEdge = colorEdge;
        this.filling = filling;
    }

    public static InpaintEditBinding bind(View view) {
        // viewId is overwritten before every lookup, so when the nested checks fall through, the
        // exception below reads the ID of the step that failed. For example, if every view up to
        // llBtnReplaceImage exists but llHairColor does not, the message names llHairColor.
        int viewId = R.id.cvEditImage;
        RelativeRoundLayout editImageCard = ViewBindings.findChildViewById(view, viewId);
        if (editImageCard != null) {
            viewId = R.id.etPrompt;
            ScrollableTextView promptText = ViewBindings.findChildViewById(view, viewId);
            if (promptText != null) {
                viewId = R.id.flEtPromptContainer;
                FrameLayout promptContainer = ViewBindings.findChildViewById(view, viewId);
                if (promptContainer != null) {
                    viewId = R.id.flImageDisplay;
                    FrameLayout imageDisplay = ViewBindings.findChildViewById(view, viewId);
                    if (imageDisplay != null) {
                        viewId = R.id.flLoading;
                        FrameLayout loadingContainer = ViewBindings.findChildViewById(view, viewId);
                        if (loadingContainer != null) {
                            viewId = R.id.flPromptFuncArea;
                            FrameLayout promptFuncArea = ViewBindings.findChildViewById(view, viewId);
                            if (promptFuncArea != null) {
                                // ivHairColorHint is checked before the image views, so its place
                                // in this chain decides which ID is reported when several are
                                // missing.
                                viewId = R.id.ivHairColorHint;
                                ImageView hairColorHint = ViewBindings.findChildViewById(view, viewId);
                                if (hairColorHint != null) {
                                    viewId = R.id.ivImageMask;
                                    ImageView imageMask = ViewBindings.findChildViewById(view, viewId);
                                    if (imageMask != null) {
                                        viewId = R.id.ivLoading;
                                        ImageView loadingIcon = ViewBindings.findChildViewById(view, viewId);
                                        if (loadingIcon != null) {
                                            viewId = R.id.ivUserImage;
                                            ImageView userImage = ViewBindings.findChildViewById(view, viewId);
                                            if (userImage != null) {
                                                viewId = R.id.llBtnModifyMask;
                                                LinearLayout modifyMaskButton = ViewBindings.findChildViewById(view, viewId);
                                                if (modifyMaskButton != null) {
                                                    viewId = R.id.llBtnReplaceImage;
                                                    LinearLayout replaceImageButton = ViewBindings.findChildViewById(view, viewId);
                                                    if (replaceImageButton != null) {
                                                        viewId = R.id.llHairColor;
                                                        LinearLayout hairColorButton = ViewBindings.findChildViewById(view, viewId);
                                                        if (hairColorButton != null) {
                                                            viewId = R.id.llUploadImage;
                                                            LinearLayout uploadImageButton = ViewBindings.findChildViewById(view, viewId);
                                                            if (uploadImageButton != null) {
                                                                viewId = R.id.llUploadImageAnim;
                                                                LinearLayout uploadImageAnimLayout = ViewBindings.findChildViewById(view, viewId);
                                                                if (uploadImageAnimLayout != null) {
                                                                    viewId = R.id.rlCreateArea;
                                                                    // Looked up as a plain View so its children can be
                                                                    // bound separately. A null here stops the chain like
                                                                    // any other missing view.
                                                                    View createAreaView = ViewBindings.findChildViewById(view, viewId);
                                                                    if (createAreaView != null) {
                                                                        // Any exception from TurboCreateBinding.bind passes
                                                                        // straight out of this method, so a view missing
                                                                        // inside the create area is not reported through the
                                                                        // message at the end.
                                                                        TurboCreateBinding createArea = TurboCreateBinding.bind(createAreaView);
                                                                        viewId = R.id.rlPromptTitle;
                                                                        LinearLayout promptTitleLayout = ViewBindings.findChildViewById(view, viewId);
                                                                        if (promptTitleLayout != null) {
                                                                            viewId = R.id.rvInpaintMode;
                                                                            RecyclerView inpaintModeList = ViewBindings.findChildViewById(view, viewId);
                                                                            if (inpaintModeList != null) {
                                                                                viewId = R.id.rvInpaintPromptItems;
                                                                                RecyclerView inpaintPromptList = ViewBindings.findChildViewById(view, viewId);
                                                                                if (inpaintPromptList != null) {
                                                                                    // Steps from here on run only after the create area
                                                                                    // binds. A failing nested bind therefore hides later
                                                                                    // missing IDs, such as tvTermsOfUse, from the
                                                                                    // message.
                                                                                    viewId = R.id.sv;
                                                                                    MyNestedScrollView scrollView = ViewBindings.findChildViewById(view, viewId);
                                                                                    if (scrollView != null) {
                                                                                        // tvColorValue must be assignable to
                                                                                        // CustomRegularTextView, while tvTermsOfUse next
                                                                                        // only needs to be a TextView, so the class of the
                                                                                        // latter in the layout has more room to vary.
                                                                                        viewId = R.id.tvColorValue;
                                                                                        CustomRegularTextView colorValue = ViewBindings.findChildViewById(view, viewId);
                                                                                        if (colorValue != null) {
                                                                                            viewId = R.id.tvTermsOfUse;
                                                                                            TextView termsOfUse = ViewBindings.findChildViewById(view, viewId);
                                                                                            if (termsOfUse != null) {
                                                                                                viewId = R.id.tvTitleInpaintMode;
                                                                                                CustomBoldTextView inpaintModeTitle = ViewBindings.findChildViewById(view, viewId);
                                                                                                if (inpaintModeTitle != null) {
                                                                                                    viewId = R.id.tvTitlePrompt;
                                                                                                    CustomBoldTextView promptTitle = ViewBindings.findChildViewById(view, viewId);
                                                                                                    if (promptTitle != null) {
                                                                                                        viewId = R.id.tvTitleUploadImage;
                                                                                                        CustomBoldTextView uploadImageTitle = ViewBindings.findChildViewById(view, viewId);
                                                                                                        if (uploadImageTitle != null) {
                                                                                                            viewId = R.id.tvUploadTextLength;
                                                                                                            TextView uploadTextLength = ViewBindings.findChildViewById(view, viewId);
                                                                                                            if (uploadTextLength != null) {
                                                                                                                // The last four lookups fetch views that the layout
                                                                                                                // must supply as ArrowUpTipView, ArrowTipView,
                                                                                                                // EdgeStrokeViewV2 and plain View, in that order.
                                                                                                                viewId = R.id.vArrowDown;
                                                                                                                ArrowUpTipView arrowDown = ViewBindings.findChildViewById(view, viewId);
                                                                                                                if (arrowDown != null) {
                                                                                                                    viewId = R.id.vArrowUp;
                                                                                                                    ArrowTipView arrowUp = ViewBindings.findChildViewById(view, viewId);
                                                                                                                    if (arrowUp != null) {
                                                                                                                        viewId = R.id.vColor;
                                                                                                                        EdgeStrokeViewV2 colorEdge = ViewBindings.findChildViewById(view, viewId);
                                                                                                                        if (colorEdge != null) {
                                                                                                                            viewId = R.id.vFilling;
                                                                                                                            View filling = ViewBindings.findChildViewById(view, viewId);
                                                                                                                            if (filling != null) {
                                                                                                                                // Reached only when all thirty lookups return
                                                                                                                                // non-null. The root cast to FrameLayout happens
                                                                                                                                // here, last, so a root of another class throws
                                                                                                                                // ClassCastException only after all children are
                                                                                                                                // found.
                                                                                                                                return new InpaintEditBinding((FrameLayout) view, editImageCard, promptText, promptContainer, imageDisplay, loadingContainer, promptFuncArea, hairColorHint, imageMask, loadingIcon, userImage, modifyMaskButton, replaceImageButton, hairColorButton, uploadImageButton, uploadImageAnimLayout, createArea, promptTitleLayout, inpaintModeList, inpaintPromptList, scrollView, colorValue, termsOfUse, inpaintModeTitle, promptTitle, uploadImageTitle, uploadTextLength, arrowDown, arrowUp, colorEdge, filling);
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
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every null in the chain ends here. getResourceName turns the last stored ID into its
        // full resource name for the message, and the exception is a NullPointerException
        // whichever view was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(viewId)));
    }

    public static InpaintEditBinding inflate(LayoutInflater inflater) {
        // A null parent is acceptable only because attachToParent is false here. The inflated root
        // then gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    public static InpaintEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so inflate returns the new root itself, which
        // bind needs. With true, LayoutInflater would return parent instead.
        View view = inflater.inflate(R.layout.fragment_inpaint_edit, parent, false);
        // This attaches the view by hand after inflation, so parent must be non-null whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public FrameLayout getRoot() {
        // Returns the same FrameLayout that bind cast from its argument, not a looked-up child.
        return root;
    }
}
