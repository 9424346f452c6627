/*
 * Binds the panel inflated from view_inpaint_prompt_input, whose ConstraintLayout root holds an
 * editable prompt field, image and frame-layout buttons, several linear and relative layout
 * groups, text labels, a RecyclerView and three custom views. inflate creates the view tree and
 * passes it to bind. bind resolves twenty-eight children by id in a fixed order and throws on the
 * first one it cannot find, so a binding exists only when every child is present. The root is
 * stored a second time as the container field, giving twenty-nine public view fields in all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.EdgeStrokeViewV2;
import com.dranonix.art.generator.view.PromptLexiconCollectionView;
import com.dranonix.art.generator.view.ScrollableEditText;
import com.dranonix.art.generator.view.prompt.PromptHistoryContainer;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Every field points into the tree passed to bind, so keeping a binding keeps that whole view tree
 * reachable.
 */
public final class InpaintPromptInputBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView clearStyleButton;

  public final FrameLayout favoriteButton;

  public final FrameLayout keyboardButton;

  public final FrameLayout promptHistoryButton;

  public final ImageView redoButton;

  public final ImageView undoButton;

  public final ScrollableEditText promptEditText;

  public final ImageView closeIcon;

  public final ImageView collectionIcon;

  public final ImageView hairColorHintIcon;

  /**
   * Typed as the custom PromptHistoryContainer, so bind's cast fails if layoutPromptHistory is
   * declared as any other view class.
   */
  public final PromptHistoryContainer promptHistoryContainer;

  public final LinearLayout hairColorLayout;

  public final LinearLayout promptAreaLayout;

  public final LinearLayout tabLayout;

  public final RelativeLayout bottomLayout;

  public final RelativeLayout bottomNavLayout;

  public final RelativeLayout editTextContainer;

  /**
   * Same object as rootView. It is never looked up by id, so it can never be the cause of a
   * missing-view error.
   */
  public final ConstraintLayout container;

  public final RelativeLayout promptAreaRelative;

  public final RelativeLayout styleNameLayout;

  /**
   * Resolved from rvQuadeVelStyleGroup. The field name and the id differ, so search by the id when
   * tracing this view in the layout.
   */
  public final RecyclerView quadeVelStyleList;

  public final CustomBoldTextView clearButtonText;

  public final CustomRegularTextView cannotEnterText;

  public final CustomRegularTextView colorValueText;

  public final CustomBoldTextView recommendInstructText;

  public final CustomRegularTextView styleNameText;

  public final CustomRegularTextView termsForUsageText;

  public final EdgeStrokeViewV2 colorView;

  public final PromptLexiconCollectionView promptLexiconCollectionView;

  /**
   * Private, and reached only from bind after all 28 lookups succeed, so no argument is ever null
   * here.
   */
  private InpaintPromptInputBinding(ConstraintLayout rootView,
      ImageView clearStyleButton, FrameLayout favoriteButton,
      FrameLayout keyboardButton, FrameLayout promptHistoryButton,
      ImageView redoButton, ImageView undoButton,
      ScrollableEditText promptEditText, ImageView closeIcon,
      ImageView collectionIcon, ImageView hairColorHintIcon,
      PromptHistoryContainer promptHistoryContainer,
      LinearLayout hairColorLayout, LinearLayout promptAreaLayout,
      LinearLayout tabLayout, RelativeLayout bottomLayout,
      RelativeLayout bottomNavLayout, RelativeLayout editTextContainer,
      ConstraintLayout container, RelativeLayout promptAreaRelative,
      RelativeLayout styleNameLayout, RecyclerView quadeVelStyleList,
      CustomBoldTextView clearButtonText, CustomRegularTextView cannotEnterText,
      CustomRegularTextView colorValueText,
      CustomBoldTextView recommendInstructText,
      CustomRegularTextView styleNameText,
      CustomRegularTextView termsForUsageText, EdgeStrokeViewV2 colorView,
      PromptLexiconCollectionView promptLexiconCollectionView) {
    // Plain field assignment: no view is touched, so building the binding has no side effects on
    // the layout.
    this.rootView = rootView;
    this.clearStyleButton = clearStyleButton;
    this.favoriteButton = favoriteButton;
    this.keyboardButton = keyboardButton;
    this.promptHistoryButton = promptHistoryButton;
    this.redoButton = redoButton;
    this.undoButton = undoButton;
    this.promptEditText = promptEditText;
    this.closeIcon = closeIcon;
    this.collectionIcon = collectionIcon;
    this.hairColorHintIcon = hairColorHintIcon;
    this.promptHistoryContainer = promptHistoryContainer;
    this.hairColorLayout = hairColorLayout;
    this.promptAreaLayout = promptAreaLayout;
    this.tabLayout = tabLayout;
    this.bottomLayout = bottomLayout;
    this.bottomNavLayout = bottomNavLayout;
    this.editTextContainer = editTextContainer;
    this.container = container;
    this.promptAreaRelative = promptAreaRelative;
    this.styleNameLayout = styleNameLayout;
    this.quadeVelStyleList = quadeVelStyleList;
    this.clearButtonText = clearButtonText;
    this.cannotEnterText = cannotEnterText;
    this.colorValueText = colorValueText;
    this.recommendInstructText = recommendInstructText;
    this.styleNameText = styleNameText;
    this.termsForUsageText = termsForUsageText;
    this.colorView = colorView;
    this.promptLexiconCollectionView = promptLexiconCollectionView;
  }

  @Override
  public ConstraintLayout getRoot() {
    // Returns the same ConstraintLayout object held in container, typed more narrowly than the
    // View that ViewBinding declares.
    return rootView;
  }

  /**
   * Inflates without attaching, so the parent's layout params are applied, then adds the root
   * itself when asked. attachToParent true needs a non-null parent, or addView throws. The result
   * is the same binding that bind would produce for that view.
   */
  public static InpaintPromptInputBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_inpaint_prompt_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry all 28 ids. findChildViewById skips rootView itself,
   * so an id placed on the root would be reported as missing. Order matters only for error
   * reporting: when several views are absent, the one earliest in this sequence is the one named.
   */
  public static InpaintPromptInputBinding bind(View rootView) {
    // id always holds the view being looked up, so a failed lookup can report it by name.
    int id;
    missingId: {
      id = R.id.btnClearStylePrompt;
      ImageView clearStyleButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (clearStyleButton == null) {
        break missingId;
      }

      id = R.id.btnFavoriteBook;
      FrameLayout favoriteButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (favoriteButton == null) {
        break missingId;
      }

      // Ids mix camel case and underscores (btn_keyboard, ll_tab), and each R constant here must
      // match the layout's id exactly.
      id = R.id.btn_keyboard;
      FrameLayout keyboardButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (keyboardButton == null) {
        break missingId;
      }

      id = R.id.btnPromptHistory;
      FrameLayout promptHistoryButton = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (promptHistoryButton == null) {
        break missingId;
      }

      id = R.id.btnRedo;
      ImageView redoButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.btnUndo;
      ImageView undoButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      // A layout that declares etPrompt as a plain EditText passes the lookup but throws
      // ClassCastException here, not the missing-view NullPointerException.
      ScrollableEditText promptEditText = (ScrollableEditText) ViewBindings.findChildViewById(rootView, id);
      if (promptEditText == null) {
        break missingId;
      }

      id = R.id.ivBtnClose;
      ImageView closeIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.ivBtnCollection;
      ImageView collectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (collectionIcon == null) {
        break missingId;
      }

      id = R.id.ivHairColorHint;
      ImageView hairColorHintIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (hairColorHintIcon == null) {
        break missingId;
      }

      id = R.id.layoutPromptHistory;
      PromptHistoryContainer promptHistoryContainer = (PromptHistoryContainer) ViewBindings.findChildViewById(rootView, id);
      if (promptHistoryContainer == null) {
        break missingId;
      }

      id = R.id.llHairColor;
      // hairColorLayout, hairColorHintIcon, colorView and colorValueText are all required. Any one
      // of them missing aborts the whole bind, even on a screen that never shows them.
      LinearLayout hairColorLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (hairColorLayout == null) {
        break missingId;
      }

      id = R.id.llPromptArea;
      LinearLayout promptAreaLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (promptAreaLayout == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout tabLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout bottomLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.rlBottomNav;
      RelativeLayout bottomNavLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomNavLayout == null) {
        break missingId;
      }

      id = R.id.rlEditTextContainer;
      RelativeLayout editTextContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (editTextContainer == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast directly. This cast sits between lookups, so a root
      // that is not a ConstraintLayout throws here, before rlPromptArea and the later ids are
      // checked.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rlPromptArea;
      RelativeLayout promptAreaRelative = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (promptAreaRelative == null) {
        break missingId;
      }

      id = R.id.rlStyleName;
      RelativeLayout styleNameLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (styleNameLayout == null) {
        break missingId;
      }

      id = R.id.rvQuadeVelStyleGroup;
      RecyclerView quadeVelStyleList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (quadeVelStyleList == null) {
        break missingId;
      }

      id = R.id.tvBtnClear;
      CustomBoldTextView clearButtonText = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (clearButtonText == null) {
        break missingId;
      }

      id = R.id.tvCannotEnter;
      CustomRegularTextView cannotEnterText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (cannotEnterText == null) {
        break missingId;
      }

      id = R.id.tvColorValue;
      CustomRegularTextView colorValueText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (colorValueText == null) {
        break missingId;
      }

      id = R.id.tvRecommendInstruct;
      // Text labels are split between CustomBoldTextView and CustomRegularTextView, and the cast
      // for each id must match the class the layout declares.
      CustomBoldTextView recommendInstructText = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (recommendInstructText == null) {
        break missingId;
      }

      id = R.id.tvStyleName;
      CustomRegularTextView styleNameText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (styleNameText == null) {
        break missingId;
      }

      id = R.id.tvTermsForUsage;
      CustomRegularTextView termsForUsageText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (termsForUsageText == null) {
        break missingId;
      }

      // colorView is an EdgeStrokeViewV2. Changing its type in the layout breaks this cast rather
      // than the null check.
      id = R.id.vColor;
      EdgeStrokeViewV2 colorView = (EdgeStrokeViewV2) ViewBindings.findChildViewById(rootView, id);
      if (colorView == null) {
        break missingId;
      }

      // Last lookup: getting past its null check means all 28 children were found.
      id = R.id.viewPromptLexiconCollection;
      PromptLexiconCollectionView promptLexiconCollectionView = (PromptLexiconCollectionView) ViewBindings.findChildViewById(rootView, id);
      if (promptLexiconCollectionView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Several neighbours share
      // a type, such as the three FrameLayout buttons or the run of RelativeLayouts, so a swap
      // would still compile and bind the wrong view to a field.
      return new InpaintPromptInputBinding((ConstraintLayout) rootView, clearStyleButton,
          favoriteButton, keyboardButton, promptHistoryButton, redoButton, undoButton,
          promptEditText, closeIcon, collectionIcon, hairColorHintIcon, promptHistoryContainer,
          hairColorLayout, promptAreaLayout, tabLayout, bottomLayout, bottomNavLayout,
          editTextContainer, container, promptAreaRelative, styleNameLayout, quadeVelStyleList,
          clearButtonText, cannotEnterText, colorValueText, recommendInstructText, styleNameText,
          termsForUsageText, colorView, promptLexiconCollectionView);
    }
    // Reached only through a break, with id still holding the failed lookup; for example,
    // R.id.tvColorValue if that label is missing. getResourceName turns it into the
    // package:type/name string placed in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
