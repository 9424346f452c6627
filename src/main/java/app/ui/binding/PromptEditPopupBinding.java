/*
 * Collects typed references to the prompt editing popup: a RelativeLayout root from
 * layout_edit_prompt_popup_container with 28 required child views. These include custom prompt
 * history, lexicon and scrollable text views and a PAG animation view. inflate builds the tree
 * detached, attaches it to the parent only on request, then hands it to bind. bind looks up each
 * child by id in a fixed order and constructs the binding only after every lookup has returned a
 * view. Callers reach the root through getRoot and the children through the public final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.PromptLexiconCollectionView;
import com.dranonix.art.generator.view.PromptLexiconImg2TxtView;
import com.dranonix.art.generator.view.ScrollableEditText;
import com.dranonix.art.generator.view.prompt.PromptHistoryContainer;

import org.libpag.PAGView;

public final class PromptEditPopupBinding implements ViewBinding {
  /**
   * Private. getRoot returns it as a RelativeLayout; it is the same object bind cast from its
   * argument.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from R.id.btnAIImg2Txt, whose case differs from the field name. The same holds for the
   * two fields below, so renaming a field never changes which id bind searches for.
   */
  @NonNull
  public final LinearLayout btnAiImg2Txt;

  @NonNull
  public final FrameLayout btnAiImg2TxtContainer;

  @NonNull
  public final FrameLayout btnAiPrompt;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final FrameLayout btnFavoriteBook;

  /**
   * Filled from R.id.btn_keyboard. Several ids here are snake_case while their fields are
   * camelCase: btn_keyboard, btn_redo, btn_undo, fl_hot_feature, fl_hot_feature_img2txt, ll_tab
   * and view_prompt_lexicon_collection.
   */
  @NonNull
  public final FrameLayout btnKeyboard;

  @NonNull
  public final FrameLayout btnPromptHistory;

  @NonNull
  public final ImageView btnRedo;

  @NonNull
  public final LinearLayout btnSpellGenerator;

  @NonNull
  public final FrameLayout btnSpellGeneratorContainer;

  @NonNull
  public final ImageView btnUndo;

  @NonNull
  public final ScrollableEditText etPrompt;

  @NonNull
  public final FrameLayout flHotFeature;

  @NonNull
  public final FrameLayout flHotFeatureImg2Txt;

  /**
   * Declared as a plain View, so whatever view class the layout uses under R.id.hideContainer is
   * accepted.
   */
  @NonNull
  public final View hideContainer;

  @NonNull
  public final ImageView ivBtnCollection;

  @NonNull
  public final PromptHistoryContainer layoutPromptHistory;

  @NonNull
  public final LinearLayout llInspiration;

  @NonNull
  public final RelativeLayout llPromptTop;

  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final PAGView pagRandomInspirationIcon;

  @NonNull
  public final RelativeLayout rlBottom;

  @NonNull
  public final RelativeLayout rlBottomNav;

  @NonNull
  public final RelativeLayout rlEditTextContainer;

  @NonNull
  public final PromptLexiconImg2TxtView rlImg2Txt;

  @NonNull
  public final CustomBoldTextView tvBtnClear;

  @NonNull
  public final CustomRegularTextView tvTermsForUsage;

  @NonNull
  public final PromptLexiconCollectionView viewPromptLexiconCollection;

  /**
   * Private and positional, with 29 arguments. Eight of them are FrameLayout and four each are
   * ImageView, LinearLayout and RelativeLayout. Swapping two arguments of the same type in bind's
   * call still compiles but silently binds the wrong views to the fields.
   */
  private PromptEditPopupBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout btnAiImg2Txt, @NonNull FrameLayout btnAiImg2TxtContainer,
      @NonNull FrameLayout btnAiPrompt, @NonNull ImageView btnBack,
      @NonNull FrameLayout btnFavoriteBook, @NonNull FrameLayout btnKeyboard,
      @NonNull FrameLayout btnPromptHistory, @NonNull ImageView btnRedo,
      @NonNull LinearLayout btnSpellGenerator, @NonNull FrameLayout btnSpellGeneratorContainer,
      @NonNull ImageView btnUndo, @NonNull ScrollableEditText etPrompt,
      @NonNull FrameLayout flHotFeature, @NonNull FrameLayout flHotFeatureImg2Txt,
      @NonNull View hideContainer, @NonNull ImageView ivBtnCollection,
      @NonNull PromptHistoryContainer layoutPromptHistory, @NonNull LinearLayout llInspiration,
      @NonNull RelativeLayout llPromptTop, @NonNull LinearLayout llTab,
      @NonNull PAGView pagRandomInspirationIcon, @NonNull RelativeLayout rlBottom,
      @NonNull RelativeLayout rlBottomNav, @NonNull RelativeLayout rlEditTextContainer,
      @NonNull PromptLexiconImg2TxtView rlImg2Txt, @NonNull CustomBoldTextView tvBtnClear,
      @NonNull CustomRegularTextView tvTermsForUsage,
      @NonNull PromptLexiconCollectionView viewPromptLexiconCollection) {
    this.rootView = rootView;
    this.btnAiImg2Txt = btnAiImg2Txt;
    this.btnAiImg2TxtContainer = btnAiImg2TxtContainer;
    this.btnAiPrompt = btnAiPrompt;
    this.btnBack = btnBack;
    this.btnFavoriteBook = btnFavoriteBook;
    this.btnKeyboard = btnKeyboard;
    this.btnPromptHistory = btnPromptHistory;
    this.btnRedo = btnRedo;
    this.btnSpellGenerator = btnSpellGenerator;
    this.btnSpellGeneratorContainer = btnSpellGeneratorContainer;
    this.btnUndo = btnUndo;
    this.etPrompt = etPrompt;
    this.flHotFeature = flHotFeature;
    this.flHotFeatureImg2Txt = flHotFeatureImg2Txt;
    this.hideContainer = hideContainer;
    this.ivBtnCollection = ivBtnCollection;
    this.layoutPromptHistory = layoutPromptHistory;
    this.llInspiration = llInspiration;
    this.llPromptTop = llPromptTop;
    this.llTab = llTab;
    this.pagRandomInspirationIcon = pagRandomInspirationIcon;
    this.rlBottom = rlBottom;
    this.rlBottomNav = rlBottomNav;
    this.rlEditTextContainer = rlEditTextContainer;
    this.rlImg2Txt = rlImg2Txt;
    this.tvBtnClear = tvBtnClear;
    this.tvTermsForUsage = tvTermsForUsage;
    this.viewPromptLexiconCollection = viewPromptLexiconCollection;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This file has only the three-argument overload; for a detached view, pass a null parent and
   * false. attachToParent true with a null parent throws a NullPointerException from addView.
   */
  @NonNull
  public static PromptEditPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the popup root rather than the parent, which
    // is what bind's RelativeLayout cast needs.
    View root = inflater.inflate(R.layout.layout_edit_prompt_popup_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptEditPopupBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    missingId: {
      // Lookups run in field order. The first required view that is absent is the one reported,
      // and the views after it are never searched.
      id = R.id.btnAIImg2Txt;
      LinearLayout btnAiImg2Txt = ViewBindings.findChildViewById(rootView, id);
      if (btnAiImg2Txt == null) {
        break missingId;
      }

      id = R.id.btnAIImg2TxtContainer;
      FrameLayout btnAiImg2TxtContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnAiImg2TxtContainer == null) {
        break missingId;
      }

      id = R.id.btnAIPrompt;
      FrameLayout btnAiPrompt = ViewBindings.findChildViewById(rootView, id);
      if (btnAiPrompt == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnFavoriteBook;
      FrameLayout btnFavoriteBook = ViewBindings.findChildViewById(rootView, id);
      if (btnFavoriteBook == null) {
        break missingId;
      }

      id = R.id.btn_keyboard;
      FrameLayout btnKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyboard == null) {
        break missingId;
      }

      id = R.id.btnPromptHistory;
      FrameLayout btnPromptHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnPromptHistory == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      ImageView btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btnSpellGenerator;
      LinearLayout btnSpellGenerator = ViewBindings.findChildViewById(rootView, id);
      if (btnSpellGenerator == null) {
        break missingId;
      }

      id = R.id.btnSpellGeneratorContainer;
      FrameLayout btnSpellGeneratorContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnSpellGeneratorContainer == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      ImageView btnUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnUndo == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      // findChildViewById is generic, so the cast to ScrollableEditText happens at this
      // assignment. A view of another class under R.id.etPrompt throws ClassCastException here
      // instead of the missing-view error.
      ScrollableEditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.fl_hot_feature;
      FrameLayout flHotFeature = ViewBindings.findChildViewById(rootView, id);
      if (flHotFeature == null) {
        break missingId;
      }

      id = R.id.fl_hot_feature_img2txt;
      FrameLayout flHotFeatureImg2Txt = ViewBindings.findChildViewById(rootView, id);
      if (flHotFeatureImg2Txt == null) {
        break missingId;
      }

      id = R.id.hideContainer;
      View hideContainer = ViewBindings.findChildViewById(rootView, id);
      if (hideContainer == null) {
        break missingId;
      }

      id = R.id.ivBtnCollection;
      ImageView ivBtnCollection = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCollection == null) {
        break missingId;
      }

      id = R.id.layoutPromptHistory;
      PromptHistoryContainer layoutPromptHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromptHistory == null) {
        break missingId;
      }

      id = R.id.llInspiration;
      LinearLayout llInspiration = ViewBindings.findChildViewById(rootView, id);
      if (llInspiration == null) {
        break missingId;
      }

      id = R.id.llPromptTop;
      RelativeLayout llPromptTop = ViewBindings.findChildViewById(rootView, id);
      if (llPromptTop == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = ViewBindings.findChildViewById(rootView, id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.pagRandomInspirationIcon;
      // Only the presence of this PAGView from the libpag library is checked; nothing is loaded
      // into it or played here.
      PAGView pagRandomInspirationIcon = ViewBindings.findChildViewById(rootView, id);
      if (pagRandomInspirationIcon == null) {
        break missingId;
      }

      id = R.id.rlBottom;
      RelativeLayout rlBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlBottom == null) {
        break missingId;
      }

      id = R.id.rlBottomNav;
      RelativeLayout rlBottomNav = ViewBindings.findChildViewById(rootView, id);
      if (rlBottomNav == null) {
        break missingId;
      }

      id = R.id.rlEditTextContainer;
      RelativeLayout rlEditTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlEditTextContainer == null) {
        break missingId;
      }

      id = R.id.rlImg2Txt;
      // Looked up as a PromptLexiconImg2TxtView, and the cast at this assignment requires exactly
      // that type or a subclass.
      PromptLexiconImg2TxtView rlImg2Txt = ViewBindings.findChildViewById(rootView, id);
      if (rlImg2Txt == null) {
        break missingId;
      }

      id = R.id.tvBtnClear;
      CustomBoldTextView tvBtnClear = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnClear == null) {
        break missingId;
      }

      id = R.id.tvTermsForUsage;
      CustomRegularTextView tvTermsForUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsForUsage == null) {
        break missingId;
      }

      id = R.id.view_prompt_lexicon_collection;
      PromptLexiconCollectionView viewPromptLexiconCollection = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptLexiconCollection == null) {
        break missingId;
      }

      // Reached only when all 28 lookups have succeeded. The root cast runs last, so a layout with
      // a missing child reports that child even when its root is not a RelativeLayout.
      return new PromptEditPopupBinding((RelativeLayout) rootView, btnAiImg2Txt,
          btnAiImg2TxtContainer, btnAiPrompt, btnBack, btnFavoriteBook, btnKeyboard,
          btnPromptHistory, btnRedo, btnSpellGenerator, btnSpellGeneratorContainer, btnUndo,
          etPrompt, flHotFeature, flHotFeatureImg2Txt, hideContainer, ivBtnCollection,
          layoutPromptHistory, llInspiration, llPromptTop, llTab, pagRandomInspirationIcon,
          rlBottom, rlBottomNav, rlEditTextContainer, rlImg2Txt, tvBtnClear, tvTermsForUsage,
          viewPromptLexiconCollection);
    }
    // For example, if both etPrompt and tvBtnClear are absent, id is R.id.etPrompt when the block
    // breaks, because etPrompt is checked first. Only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
