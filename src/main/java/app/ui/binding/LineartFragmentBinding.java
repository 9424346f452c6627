/*
 * Gives a fragment typed access to the views of the fragment_lineart layout, whose root is a
 * RelativeLayout, including an included create area wrapped in its own TurboCreateBinding. The
 * one-argument inflate forwards to the three-argument one, which inflates the layout, optionally
 * attaches it and hands the root to bind. bind resolves every child by ID in a fixed order and
 * binds the included area as soon as its root is found. It throws on the first child it cannot
 * find, so a returned instance has every field set. The fields are final and assigned once by the
 * private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.MyNestedNoScrollFocusScrollView;
import com.dranonix.art.generator.view.dreamEdit.PromptEditTagView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.makeramen.roundedimageview.RoundedImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for fragment_lineart; it includes a nested TurboCreateBinding and exposes the root itself
 * twice, as rootView and as rlRoot.
 */
public final class LineartFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as RelativeLayout, so bind demands that class under R.id.clSeniorFunc; llChooseHue
   * and llChooseStyle are RelativeLayouts in the same way, while llUploadImage and
   * llUploadImageTitle are LinearLayouts.
   */
  @NonNull
  public final RelativeLayout clSeniorFunc;

  @NonNull
  public final FrameLayout flUploadContainer;

  @NonNull
  public final FrameLayout flUploadImageContain;

  @NonNull
  public final ImageView ivChooseStyleSelector;

  @NonNull
  public final ImageView ivSeniorFuncHint;

  @NonNull
  public final ImageView ivSeniorFuncIcon;

  @NonNull
  public final ImageView ivSeniorFuncSelector;

  @NonNull
  public final ImageView ivSimilarityHint;

  @NonNull
  public final ImageView ivUploadAdd;

  @NonNull
  public final ImageView ivUploadChange;

  @NonNull
  public final RoundedImageView ivUploadCover;

  @NonNull
  public final ImageView ivUploadEdit;

  @NonNull
  public final ImageView ivUploadImageHint;

  @NonNull
  public final RelativeLayout llChooseHue;

  @NonNull
  public final RelativeLayout llChooseStyle;

  @NonNull
  public final LinearLayout llUploadImage;

  @NonNull
  public final LinearLayout llUploadImageTitle;

  @NonNull
  public final RecyclerView recyclerViewChooseHue;

  @NonNull
  public final RecyclerView recyclerViewChooseStyle;

  @NonNull
  public final RelativeLayout rlBtnUploadImage;

  /**
   * Holds a nested binding rather than a View: bind finds the included root under
   * R.id.rlCreateArea and passes it to TurboCreateBinding.bind, so the included children are
   * reached through this object's own fields.
   */
  @NonNull
  public final TurboCreateBinding rlCreateArea;

  @NonNull
  public final RelativeLayout rlImageContain;

  /**
   * Never looked up by ID; bind fills it by casting the root itself, so it cannot be missing, and
   * a root of another class fails with ClassCastException instead.
   */
  @NonNull
  public final RelativeLayout rlRoot;

  @NonNull
  public final PromptEditTagView rlPromptArea;

  @NonNull
  public final RelativeLayout rlSimilarity;

  @NonNull
  public final RelativeLayout rlUploadSelectorFunc;

  @NonNull
  public final RangeSeekBar rsbSimilarity;

  @NonNull
  public final RecyclerView rvChooseChannel;

  /**
   * Resolved through scroll_view from a library R class rather than this app's R, so the layout
   * must carry that library ID for the lookup to succeed.
   */
  @NonNull
  public final MyNestedNoScrollFocusScrollView scrollView;

  /**
   * Typed only as View, like vTouchMask and viewUploadSelect, so bind checks these three only for
   * presence and accepts any view class under their IDs.
   */
  @NonNull
  public final View tmpPlaceHolderView;

  @NonNull
  public final CustomBoldTextView tvChooseChannel;

  @NonNull
  public final CustomBoldTextView tvChooseHue;

  @NonNull
  public final CustomBoldTextView tvChooseStyle;

  @NonNull
  public final CustomRegularTextView tvCloseHueFunc;

  @NonNull
  public final CustomBoldTextView tvSeniorFunc;

  @NonNull
  public final CustomBoldTextView tvSimilarity;

  /**
   * A plain TextView, unlike the custom text views beside it, so the layout may use any TextView
   * or subclass under this ID.
   */
  @NonNull
  public final TextView tvSimilarityValue;

  @NonNull
  public final CustomBoldTextView tvUploadImage;

  @NonNull
  public final View vTouchMask;

  @NonNull
  public final View viewUploadSelect;

  /**
   * Private, so bind is the only caller; many neighbouring parameters share a type, so swapping
   * two arguments there would still compile and point fields at the wrong views.
   */
  private LineartFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout clSeniorFunc, @NonNull FrameLayout flUploadContainer,
      @NonNull FrameLayout flUploadImageContain, @NonNull ImageView ivChooseStyleSelector,
      @NonNull ImageView ivSeniorFuncHint, @NonNull ImageView ivSeniorFuncIcon,
      @NonNull ImageView ivSeniorFuncSelector, @NonNull ImageView ivSimilarityHint,
      @NonNull ImageView ivUploadAdd, @NonNull ImageView ivUploadChange,
      @NonNull RoundedImageView ivUploadCover, @NonNull ImageView ivUploadEdit,
      @NonNull ImageView ivUploadImageHint, @NonNull RelativeLayout llChooseHue,
      @NonNull RelativeLayout llChooseStyle, @NonNull LinearLayout llUploadImage,
      @NonNull LinearLayout llUploadImageTitle, @NonNull RecyclerView recyclerViewChooseHue,
      @NonNull RecyclerView recyclerViewChooseStyle, @NonNull RelativeLayout rlBtnUploadImage,
      @NonNull TurboCreateBinding rlCreateArea, @NonNull RelativeLayout rlImageContain,
      @NonNull RelativeLayout rlRoot, @NonNull PromptEditTagView rlPromptArea,
      @NonNull RelativeLayout rlSimilarity, @NonNull RelativeLayout rlUploadSelectorFunc,
      @NonNull RangeSeekBar rsbSimilarity, @NonNull RecyclerView rvChooseChannel,
      @NonNull MyNestedNoScrollFocusScrollView scrollView, @NonNull View tmpPlaceHolderView,
      @NonNull CustomBoldTextView tvChooseChannel, @NonNull CustomBoldTextView tvChooseHue,
      @NonNull CustomBoldTextView tvChooseStyle, @NonNull CustomRegularTextView tvCloseHueFunc,
      @NonNull CustomBoldTextView tvSeniorFunc, @NonNull CustomBoldTextView tvSimilarity,
      @NonNull TextView tvSimilarityValue, @NonNull CustomBoldTextView tvUploadImage,
      @NonNull View vTouchMask, @NonNull View viewUploadSelect) {
    this.rootView = rootView;
    this.clSeniorFunc = clSeniorFunc;
    this.flUploadContainer = flUploadContainer;
    this.flUploadImageContain = flUploadImageContain;
    this.ivChooseStyleSelector = ivChooseStyleSelector;
    this.ivSeniorFuncHint = ivSeniorFuncHint;
    this.ivSeniorFuncIcon = ivSeniorFuncIcon;
    this.ivSeniorFuncSelector = ivSeniorFuncSelector;
    this.ivSimilarityHint = ivSimilarityHint;
    this.ivUploadAdd = ivUploadAdd;
    this.ivUploadChange = ivUploadChange;
    this.ivUploadCover = ivUploadCover;
    this.ivUploadEdit = ivUploadEdit;
    this.ivUploadImageHint = ivUploadImageHint;
    this.llChooseHue = llChooseHue;
    this.llChooseStyle = llChooseStyle;
    this.llUploadImage = llUploadImage;
    this.llUploadImageTitle = llUploadImageTitle;
    this.recyclerViewChooseHue = recyclerViewChooseHue;
    this.recyclerViewChooseStyle = recyclerViewChooseStyle;
    this.rlBtnUploadImage = rlBtnUploadImage;
    this.rlCreateArea = rlCreateArea;
    this.rlImageContain = rlImageContain;
    this.rlRoot = rlRoot;
    this.rlPromptArea = rlPromptArea;
    this.rlSimilarity = rlSimilarity;
    this.rlUploadSelectorFunc = rlUploadSelectorFunc;
    this.rsbSimilarity = rsbSimilarity;
    this.rvChooseChannel = rvChooseChannel;
    this.scrollView = scrollView;
    this.tmpPlaceHolderView = tmpPlaceHolderView;
    this.tvChooseChannel = tvChooseChannel;
    this.tvChooseHue = tvChooseHue;
    this.tvChooseStyle = tvChooseStyle;
    this.tvCloseHueFunc = tvCloseHueFunc;
    this.tvSeniorFunc = tvSeniorFunc;
    this.tvSimilarity = tvSimilarity;
    this.tvSimilarityValue = tvSimilarityValue;
    this.tvUploadImage = tvUploadImage;
    this.vTouchMask = vTouchMask;
    this.viewUploadSelect = viewUploadSelect;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attach, so the caller gets a detached root that receives no layout
   * parameters from a parent and must be added somewhere by the caller.
   */
  @NonNull
  public static LineartFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent makes addView throw NullPointerException; parent may be
   * null only when attachToParent is false.
   */
  @NonNull
  public static LineartFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view below keeps the returned view the layout root; with
    // true the inflater would return parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.fragment_lineart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a child is missing the exception is thrown while
    // the root stays attached to parent.
    return bind(root);
  }

  /**
   * Every assignment from findChildViewById also casts to the declared type: if, say, a plain
   * TextView sat under rsbSimilarity's ID, that line would throw ClassCastException rather than
   * the missing-view NullPointerException below.
   */
  @NonNull
  public static LineartFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block
    // and its resource name is reported below.
    int id;
    missingId: {
      id = R.id.clSeniorFunc;
      RelativeLayout clSeniorFunc = ViewBindings.findChildViewById(rootView, id);
      if (clSeniorFunc == null) {
        break missingId;
      }

      id = R.id.flUploadContainer;
      FrameLayout flUploadContainer = ViewBindings.findChildViewById(rootView, id);
      if (flUploadContainer == null) {
        break missingId;
      }

      id = R.id.flUploadImageContain;
      FrameLayout flUploadImageContain = ViewBindings.findChildViewById(rootView, id);
      if (flUploadImageContain == null) {
        break missingId;
      }

      id = R.id.ivChooseStyleSelector;
      ImageView ivChooseStyleSelector = ViewBindings.findChildViewById(rootView, id);
      if (ivChooseStyleSelector == null) {
        break missingId;
      }

      id = R.id.ivSeniorFuncHint;
      ImageView ivSeniorFuncHint = ViewBindings.findChildViewById(rootView, id);
      if (ivSeniorFuncHint == null) {
        break missingId;
      }

      id = R.id.ivSeniorFuncIcon;
      ImageView ivSeniorFuncIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSeniorFuncIcon == null) {
        break missingId;
      }

      id = R.id.ivSeniorFuncSelector;
      ImageView ivSeniorFuncSelector = ViewBindings.findChildViewById(rootView, id);
      if (ivSeniorFuncSelector == null) {
        break missingId;
      }

      id = R.id.ivSimilarityHint;
      ImageView ivSimilarityHint = ViewBindings.findChildViewById(rootView, id);
      if (ivSimilarityHint == null) {
        break missingId;
      }

      // Lookups stop at the first absent child, so with ivUploadAdd and tvUploadImage both absent
      // only ivUploadAdd is reported; reordering these blocks changes which ID the error names.
      id = R.id.ivUploadAdd;
      ImageView ivUploadAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadAdd == null) {
        break missingId;
      }

      id = R.id.ivUploadChange;
      ImageView ivUploadChange = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadChange == null) {
        break missingId;
      }

      id = R.id.ivUploadCover;
      // RoundedImageView is an ImageView subclass from a library, so a plain ImageView under this
      // ID fails the typed assignment while a RoundedImageView passes.
      RoundedImageView ivUploadCover = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadCover == null) {
        break missingId;
      }

      id = R.id.ivUploadEdit;
      ImageView ivUploadEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadEdit == null) {
        break missingId;
      }

      id = R.id.ivUploadImageHint;
      ImageView ivUploadImageHint = ViewBindings.findChildViewById(rootView, id);
      if (ivUploadImageHint == null) {
        break missingId;
      }

      id = R.id.llChooseHue;
      RelativeLayout llChooseHue = ViewBindings.findChildViewById(rootView, id);
      if (llChooseHue == null) {
        break missingId;
      }

      id = R.id.llChooseStyle;
      RelativeLayout llChooseStyle = ViewBindings.findChildViewById(rootView, id);
      if (llChooseStyle == null) {
        break missingId;
      }

      id = R.id.llUploadImage;
      LinearLayout llUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImage == null) {
        break missingId;
      }

      id = R.id.llUploadImageTitle;
      LinearLayout llUploadImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImageTitle == null) {
        break missingId;
      }

      id = R.id.recyclerViewChooseHue;
      RecyclerView recyclerViewChooseHue = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChooseHue == null) {
        break missingId;
      }

      id = R.id.recyclerViewChooseStyle;
      RecyclerView recyclerViewChooseStyle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewChooseStyle == null) {
        break missingId;
      }

      id = R.id.rlBtnUploadImage;
      RelativeLayout rlBtnUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnUploadImage == null) {
        break missingId;
      }

      // Fetched as a plain View because only its presence is checked here; its children are
      // checked by the nested bind that follows.
      id = R.id.rlCreateArea;
      View rlCreateArea = ViewBindings.findChildViewById(rootView, id);
      if (rlCreateArea == null) {
        break missingId;
      }
      // TurboCreateBinding.bind may throw its own missing-view exception for children inside the
      // included layout; that error names the inner ID, not rlCreateArea.
      TurboCreateBinding binding_rlCreateArea = TurboCreateBinding.bind(rlCreateArea);

      // The included area is bound before this lookup, so a missing view inside the included
      // layout is reported even when later children of this layout are also missing.
      id = R.id.rlImageContain;
      RelativeLayout rlImageContain = ViewBindings.findChildViewById(rootView, id);
      if (rlImageContain == null) {
        break missingId;
      }

      // This cast runs in the middle of the sequence, so a root that is not a RelativeLayout
      // throws ClassCastException here, after rlImageContain and before rlPromptArea are checked;
      // id is not changed because nothing is looked up.
      RelativeLayout rlRoot = (RelativeLayout) rootView;

      id = R.id.rlPromptArea;
      // PromptEditTagView is declared directly, so the layout must use that class or a subclass of
      // it under rlPromptArea.
      PromptEditTagView rlPromptArea = ViewBindings.findChildViewById(rootView, id);
      if (rlPromptArea == null) {
        break missingId;
      }

      id = R.id.rlSimilarity;
      RelativeLayout rlSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (rlSimilarity == null) {
        break missingId;
      }

      id = R.id.rlUploadSelectorFunc;
      RelativeLayout rlUploadSelectorFunc = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadSelectorFunc == null) {
        break missingId;
      }

      id = R.id.rsbSimilarity;
      RangeSeekBar rsbSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (rsbSimilarity == null) {
        break missingId;
      }

      id = R.id.rvChooseChannel;
      RecyclerView rvChooseChannel = ViewBindings.findChildViewById(rootView, id);
      if (rvChooseChannel == null) {
        break missingId;
      }

      // If this library ID is absent from the tree, the error names the resource scroll_view
      // rather than the field scrollView.
      id = com.duowan.vnnlib.R.id.scroll_view;
      MyNestedNoScrollFocusScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tmpPlaceHolderView;
      View tmpPlaceHolderView = ViewBindings.findChildViewById(rootView, id);
      if (tmpPlaceHolderView == null) {
        break missingId;
      }

      id = R.id.tvChooseChannel;
      CustomBoldTextView tvChooseChannel = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseChannel == null) {
        break missingId;
      }

      id = R.id.tvChooseHue;
      CustomBoldTextView tvChooseHue = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseHue == null) {
        break missingId;
      }

      id = R.id.tvChooseStyle;
      CustomBoldTextView tvChooseStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseStyle == null) {
        break missingId;
      }

      id = R.id.tvCloseHueFunc;
      CustomRegularTextView tvCloseHueFunc = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseHueFunc == null) {
        break missingId;
      }

      id = R.id.tvSeniorFunc;
      CustomBoldTextView tvSeniorFunc = ViewBindings.findChildViewById(rootView, id);
      if (tvSeniorFunc == null) {
        break missingId;
      }

      id = R.id.tvSimilarity;
      CustomBoldTextView tvSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarity == null) {
        break missingId;
      }

      id = R.id.tvSimilarityValue;
      TextView tvSimilarityValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarityValue == null) {
        break missingId;
      }

      id = R.id.tvUploadImage;
      CustomBoldTextView tvUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadImage == null) {
        break missingId;
      }

      id = R.id.vTouchMask;
      View vTouchMask = ViewBindings.findChildViewById(rootView, id);
      if (vTouchMask == null) {
        break missingId;
      }

      id = R.id.viewUploadSelect;
      View viewUploadSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewUploadSelect == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter; it already passed the same cast for
      // rlRoot, so both fields hold one object, and binding_rlCreateArea rather than the raw
      // included View fills rlCreateArea.
      return new LineartFragmentBinding((RelativeLayout) rootView, clSeniorFunc, flUploadContainer,
          flUploadImageContain, ivChooseStyleSelector, ivSeniorFuncHint, ivSeniorFuncIcon,
          ivSeniorFuncSelector, ivSimilarityHint, ivUploadAdd, ivUploadChange, ivUploadCover,
          ivUploadEdit, ivUploadImageHint, llChooseHue, llChooseStyle, llUploadImage,
          llUploadImageTitle, recyclerViewChooseHue, recyclerViewChooseStyle, rlBtnUploadImage,
          binding_rlCreateArea, rlImageContain, rlRoot, rlPromptArea, rlSimilarity,
          rlUploadSelectorFunc, rsbSimilarity, rvChooseChannel, scrollView, tmpPlaceHolderView,
          tvChooseChannel, tvChooseHue, tvChooseStyle, tvCloseHueFunc, tvSeniorFunc, tvSimilarity,
          tvSimilarityValue, tvUploadImage, vTouchMask, viewUploadSelect);
    }
    // id still holds the failing ID: with rlPromptArea missing, it was last set for rlPromptArea,
    // since the rlRoot cast between rlImageContain and rlPromptArea sets nothing, so the message
    // ends in id/rlPromptArea.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
