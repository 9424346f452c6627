/*
 * Binds the artwork detail screen's layout to typed fields, so callers can reach each child view
 * without doing their own lookups. Callers get an instance from inflate, which builds the view
 * tree from the layout resource, or from bind, when the tree already exists. Both paths end in
 * bind, which resolves every required child in a fixed order and passes them to the private
 * constructor. No child is optional: the first absent id stops the lookups and bind throws an
 * exception naming that id, so a layout edit that drops or renames a listed view fails here rather
 * than at first use. Instances hold only final view references and keep no other state.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.MyNestedScrollView;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RoundLineBoardView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

import me.relex.circleindicator.CircleIndicator3;

/**
 * Field names do not always match layout ids: several fields were renamed from their ids
 * (indicator, f1Tag, iconFavor, btnDraw, promptBg, displayPager, tag). Check the lookup in bind
 * before editing the layout.
 */
public final class ActivityArtworkDetailBinding implements ViewBinding {
  /**
   * Same object as clRoot. It is kept under its own name so that getRoot can return it with the
   * narrower ConstraintLayout type that the interface allows.
   */
  private final ConstraintLayout rootView;

  public final TextView btnDownload1080;

  public final TextView btnDownload4K;

  /**
   * Resolved from the id ci, not from an id named indicator.
   */
  public final CircleIndicator3 indicator;

  public final ConstraintLayout clInformation;

  /**
   * Not a child lookup. bind casts the root view itself into this field, so it and getRoot()
   * return the same instance.
   */
  public final ConstraintLayout clRoot;

  public final ImageFilterView ivDisplayImage;

  public final ImageView ivDownloadIcon;

  public final ImageView ivIconBack;

  public final ImageView ivIconBrush;

  public final ImageView ivIconCollect;

  public final ImageView ivIconCopy;

  public final ImageView ivIconFlag;

  public final ImageView ivIconInformation;

  public final ImageView ivIconStarInformation;

  public final ImageView ivIconStarPrompt;

  public final RelativeRoundLayout rlDisplay;

  public final RelativeLayout rlDownload;

  public final RelativeLayout rlDownloadBottom;

  public final RelativeLayout rlTopNav;

  /**
   * Its id is scroll_view, taken from a different R class than every other id here. Renaming it in
   * this app's layout without matching that class makes bind fail.
   */
  public final MyNestedScrollView scrollView;

  public final CustomRegularTextView tvPackUp;

  public final CustomRegularTextView tvPrompt;

  public final CustomRegularTextView tvPromptTitle;

  public final CustomRegularTextView tvReference;

  public final CustomRegularTextView tvSize;

  public final CustomRegularTextView tvStyle;

  public final CustomRegularTextView tvTitleReference;

  public final CustomRegularTextView tvTitleSize;

  public final CustomRegularTextView tvTitleStyle;

  /**
   * Resolved from vF1Tag. The other renamed fields below come from vIconFavor, viewBtnDraw,
   * viewPromptBg, vpDisplay and xlTag in the same way.
   */
  public final CustomMediumTextView f1Tag;

  public final View iconFavor;

  public final StartDrawingBtnView btnDraw;

  public final RoundLineBoardView promptBg;

  public final ViewPager2 displayPager;

  public final TextView tag;

  /**
   * Arguments are positional, and many of them share a type (fourteen are ImageView or
   * CustomRegularTextView pairs in a row). Swapping two in the bind call still compiles but wires
   * the wrong view to a field, so keep this order and the one in bind's return in step.
   */
  private ActivityArtworkDetailBinding(ConstraintLayout rootView, TextView btnDownload1080,
      TextView btnDownload4K, CircleIndicator3 indicator, ConstraintLayout clInformation,
      ConstraintLayout clRoot, ImageFilterView ivDisplayImage,
      ImageView ivDownloadIcon, ImageView ivIconBack, ImageView ivIconBrush,
      ImageView ivIconCollect, ImageView ivIconCopy, ImageView ivIconFlag,
      ImageView ivIconInformation, ImageView ivIconStarInformation,
      ImageView ivIconStarPrompt, RelativeRoundLayout rlDisplay,
      RelativeLayout rlDownload, RelativeLayout rlDownloadBottom,
      RelativeLayout rlTopNav, MyNestedScrollView scrollView,
      CustomRegularTextView tvPackUp, CustomRegularTextView tvPrompt,
      CustomRegularTextView tvPromptTitle, CustomRegularTextView tvReference,
      CustomRegularTextView tvSize, CustomRegularTextView tvStyle,
      CustomRegularTextView tvTitleReference, CustomRegularTextView tvTitleSize,
      CustomRegularTextView tvTitleStyle, CustomMediumTextView f1Tag,
      View iconFavor, StartDrawingBtnView btnDraw, RoundLineBoardView promptBg,
      ViewPager2 displayPager, TextView tag) {
    this.rootView = rootView;
    this.btnDownload1080 = btnDownload1080;
    this.btnDownload4K = btnDownload4K;
    this.indicator = indicator;
    this.clInformation = clInformation;
    this.clRoot = clRoot;
    this.ivDisplayImage = ivDisplayImage;
    this.ivDownloadIcon = ivDownloadIcon;
    this.ivIconBack = ivIconBack;
    this.ivIconBrush = ivIconBrush;
    this.ivIconCollect = ivIconCollect;
    this.ivIconCopy = ivIconCopy;
    this.ivIconFlag = ivIconFlag;
    this.ivIconInformation = ivIconInformation;
    this.ivIconStarInformation = ivIconStarInformation;
    this.ivIconStarPrompt = ivIconStarPrompt;
    this.rlDisplay = rlDisplay;
    this.rlDownload = rlDownload;
    this.rlDownloadBottom = rlDownloadBottom;
    this.rlTopNav = rlTopNav;
    this.scrollView = scrollView;
    this.tvPackUp = tvPackUp;
    this.tvPrompt = tvPrompt;
    this.tvPromptTitle = tvPromptTitle;
    this.tvReference = tvReference;
    this.tvSize = tvSize;
    this.tvStyle = tvStyle;
    this.tvTitleReference = tvTitleReference;
    this.tvTitleSize = tvTitleSize;
    this.tvTitleStyle = tvTitleStyle;
    this.f1Tag = f1Tag;
    this.iconFavor = iconFavor;
    this.btnDraw = btnDraw;
    this.promptBg = promptBg;
    this.displayPager = displayPager;
    this.tag = tag;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is built without any parent's layout parameters. It must not
   * be attached here, because the three-argument form would call addView on null.
   */
  public static ActivityArtworkDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityArtworkDetailBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and attaches by hand below. The parent, when given, still
    // supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.activity_artwork_detail, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws. The root is added
    // before binding, so a bind failure leaves it already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, and each listed id must be found below it on a view of
   * the declared class. A view with the right id but the wrong class throws ClassCastException at
   * its assignment, not the missing-view exception.
   */
  public static ActivityArtworkDetailBinding bind(View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // id is overwritten before each lookup, so when a break happens it still holds the id that
      // failed. Reordering an assignment after its lookup would report the wrong name.
      id = R.id.btnDownload1080;
      TextView btnDownload1080 = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload1080 == null) {
        break missingId;
      }

      id = R.id.btnDownload4K;
      TextView btnDownload4K = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload4K == null) {
        break missingId;
      }

      // This is the CircleIndicator3 stored as indicator; the layout uses the shorter id.
      id = R.id.ci;
      CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.clInformation;
      ConstraintLayout clInformation = ViewBindings.findChildViewById(rootView, id);
      if (clInformation == null) {
        break missingId;
      }

      // Cast happens only after the first four children are found. If the root has another class,
      // a layout also missing btnDownload1080 reports that missing view instead of a
      // ClassCastException.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.ivDisplayImage;
      ImageFilterView ivDisplayImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayImage == null) {
        break missingId;
      }

      id = R.id.ivDownloadIcon;
      ImageView ivDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivIconBack;
      ImageView ivIconBack = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBack == null) {
        break missingId;
      }

      id = R.id.ivIconBrush;
      ImageView ivIconBrush = ViewBindings.findChildViewById(rootView, id);
      if (ivIconBrush == null) {
        break missingId;
      }

      id = R.id.ivIconCollect;
      ImageView ivIconCollect = ViewBindings.findChildViewById(rootView, id);
      if (ivIconCollect == null) {
        break missingId;
      }

      id = R.id.ivIconCopy;
      ImageView ivIconCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivIconCopy == null) {
        break missingId;
      }

      id = R.id.ivIconFlag;
      ImageView ivIconFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivIconFlag == null) {
        break missingId;
      }

      id = R.id.ivIconInformation;
      ImageView ivIconInformation = ViewBindings.findChildViewById(rootView, id);
      if (ivIconInformation == null) {
        break missingId;
      }

      id = R.id.ivIconStarInformation;
      ImageView ivIconStarInformation = ViewBindings.findChildViewById(rootView, id);
      if (ivIconStarInformation == null) {
        break missingId;
      }

      id = R.id.ivIconStarPrompt;
      ImageView ivIconStarPrompt = ViewBindings.findChildViewById(rootView, id);
      if (ivIconStarPrompt == null) {
        break missingId;
      }

      id = R.id.rlDisplay;
      RelativeRoundLayout rlDisplay = ViewBindings.findChildViewById(rootView, id);
      if (rlDisplay == null) {
        break missingId;
      }

      id = R.id.rlDownload;
      RelativeLayout rlDownload = ViewBindings.findChildViewById(rootView, id);
      if (rlDownload == null) {
        break missingId;
      }

      id = R.id.rlDownloadBottom;
      RelativeLayout rlDownloadBottom = ViewBindings.findChildViewById(rootView, id);
      if (rlDownloadBottom == null) {
        break missingId;
      }

      id = R.id.rlTopNav;
      RelativeLayout rlTopNav = ViewBindings.findChildViewById(rootView, id);
      if (rlTopNav == null) {
        break missingId;
      }

      // The only id taken from another library's resource class. It must resolve to the same
      // integer the layout uses for this view.
      id = com.duowan.vnnlib.R.id.scroll_view;
      MyNestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvPackUp;
      CustomRegularTextView tvPackUp = ViewBindings.findChildViewById(rootView, id);
      if (tvPackUp == null) {
        break missingId;
      }

      id = R.id.tvPrompt;
      CustomRegularTextView tvPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvPrompt == null) {
        break missingId;
      }

      id = R.id.tvPromptTitle;
      CustomRegularTextView tvPromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPromptTitle == null) {
        break missingId;
      }

      id = R.id.tvReference;
      CustomRegularTextView tvReference = ViewBindings.findChildViewById(rootView, id);
      if (tvReference == null) {
        break missingId;
      }

      id = R.id.tvSize;
      CustomRegularTextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) {
        break missingId;
      }

      id = R.id.tvStyle;
      CustomRegularTextView tvStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyle == null) {
        break missingId;
      }

      id = R.id.tvTitleReference;
      CustomRegularTextView tvTitleReference = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleReference == null) {
        break missingId;
      }

      id = R.id.tvTitleSize;
      CustomRegularTextView tvTitleSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSize == null) {
        break missingId;
      }

      id = R.id.tvTitleStyle;
      CustomRegularTextView tvTitleStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleStyle == null) {
        break missingId;
      }

      // f1Tag is looked up by vF1Tag, and the lookups that follow also use ids that differ from
      // their field names.
      id = R.id.vF1Tag;
      CustomMediumTextView f1Tag = ViewBindings.findChildViewById(rootView, id);
      if (f1Tag == null) {
        break missingId;
      }

      id = R.id.vIconFavor;
      View iconFavor = ViewBindings.findChildViewById(rootView, id);
      if (iconFavor == null) {
        break missingId;
      }

      id = R.id.viewBtnDraw;
      StartDrawingBtnView btnDraw = ViewBindings.findChildViewById(rootView, id);
      if (btnDraw == null) {
        break missingId;
      }

      id = R.id.viewPromptBg;
      RoundLineBoardView promptBg = ViewBindings.findChildViewById(rootView, id);
      if (promptBg == null) {
        break missingId;
      }

      id = R.id.vpDisplay;
      ViewPager2 displayPager = ViewBindings.findChildViewById(rootView, id);
      if (displayPager == null) {
        break missingId;
      }

      // Last lookup. Reaching the return means all children were found, so the constructor never
      // receives null.
      id = R.id.xlTag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      // Casts the root a second time. It cannot fail here, because the same cast already succeeded
      // for clRoot.
      return new ActivityArtworkDetailBinding((ConstraintLayout) rootView, btnDownload1080,
          btnDownload4K, indicator, clInformation, clRoot, ivDisplayImage, ivDownloadIcon,
          ivIconBack, ivIconBrush, ivIconCollect, ivIconCopy, ivIconFlag, ivIconInformation,
          ivIconStarInformation, ivIconStarPrompt, rlDisplay, rlDownload, rlDownloadBottom, rlTopNav,
          scrollView, tvPackUp, tvPrompt, tvPromptTitle, tvReference, tvSize, tvStyle,
          tvTitleReference, tvTitleSize, tvTitleStyle, f1Tag, iconFavor, btnDraw, promptBg,
          displayPager, tag);
    }
    // Only reached through a break. getResourceName turns the id into its package:type/name form,
    // e.g. a layout without tvPrompt yields a message ending in :id/tvPrompt after tvPackUp and
    // the views before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that catch that type also catch a layout
    // mismatch.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
