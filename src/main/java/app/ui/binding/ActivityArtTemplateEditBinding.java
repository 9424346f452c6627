/*
 * Holds typed references to the views of the art template edit screen, so callers reach each child
 * through a field instead of repeated id lookups. There are two entry points: inflate builds the
 * layout and passes it to bind, or bind can be called directly on an existing view tree. bind
 * resolves all nineteen children by id, casts the root to RelativeLayout and only then calls the
 * private constructor. As a result, a binding exists only when every child was found, and a
 * missing one stops construction with a NullPointerException that names the resource.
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
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.arttemplate.ArtTemplatePromptEditContainer;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.inpaint.MaskDisplayView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityArtTemplateEditBinding implements ViewBinding {
  @NonNull
  public final StartDrawingBtnView btnCreator;

  @NonNull
  public final ImageView btnDeleteImage;

  @NonNull
  public final ImageView btnInpaint;

  /**
   * Named differently from its layout id: bind fills this field from R.id.etPrompt, so a layout
   * edit must keep that id, not the field name.
   */
  @NonNull
  public final ArtTemplatePromptEditContainer promptEditContainer;

  @NonNull
  public final FrameLayout flDebugContainer;

  @NonNull
  public final FrameLayout flInpaint;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivImage;

  /**
   * Filled from R.id.llCard although the field is named cardView and typed RewardPointsView;
   * renaming the id in the layout must be matched in bind.
   */
  @NonNull
  public final RewardPointsView cardView;

  @NonNull
  public final LinearLayout llTemplate;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llUploadImage;

  @NonNull
  public final MaskDisplayView maskDisplayView;

  @NonNull
  public final RelativeRoundLayout rlImage;

  @NonNull
  public final RelativeLayout rlUploadImage;

  @NonNull
  public final RecyclerView rvTemplate;

  @NonNull
  public final TextView tvDebugMessage;

  @NonNull
  public final TextView tvTemplateTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The root itself is not looked up by id; bind casts the view it was given and stores it here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Private so that every instance comes from bind, which has already rejected null for each
   * argument; the constructor only stores references.
   */
  private ActivityArtTemplateEditBinding(@NonNull RelativeLayout rootView,
      @NonNull StartDrawingBtnView btnCreator, @NonNull ImageView btnDeleteImage,
      @NonNull ImageView btnInpaint, @NonNull ArtTemplatePromptEditContainer promptEditContainer,
      @NonNull FrameLayout flDebugContainer, @NonNull FrameLayout flInpaint,
      @NonNull ImageView ivBack, @NonNull ImageView ivImage, @NonNull RewardPointsView cardView,
      @NonNull LinearLayout llTemplate, @NonNull LinearLayout llTitle,
      @NonNull LinearLayout llUploadImage, @NonNull MaskDisplayView maskDisplayView,
      @NonNull RelativeRoundLayout rlImage, @NonNull RelativeLayout rlUploadImage,
      @NonNull RecyclerView rvTemplate, @NonNull TextView tvDebugMessage,
      @NonNull TextView tvTemplateTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCreator = btnCreator;
    this.btnDeleteImage = btnDeleteImage;
    this.btnInpaint = btnInpaint;
    this.promptEditContainer = promptEditContainer;
    this.flDebugContainer = flDebugContainer;
    this.flInpaint = flInpaint;
    this.ivBack = ivBack;
    this.ivImage = ivImage;
    this.cardView = cardView;
    this.llTemplate = llTemplate;
    this.llTitle = llTitle;
    this.llUploadImage = llUploadImage;
    this.maskDisplayView = maskDisplayView;
    this.rlImage = rlImage;
    this.rlUploadImage = rlUploadImage;
    this.rvTemplate = rvTemplate;
    this.tvDebugMessage = tvDebugMessage;
    this.tvTemplateTitle = tvTemplateTitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrowed to RelativeLayout, which the ViewBinding contract allows, so callers can use
   * RelativeLayout methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflater has no container to build layout params from, and the root's
   * own layout width and height attributes are ignored.
   */
  @NonNull
  public static ActivityArtTemplateEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArtTemplateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below, so parent only supplies layout params; since
    // the attach happens before bind, a missing child throws after the view is already in parent.
    View root = inflater.inflate(R.layout.activity_art_template_edit, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and then parent must be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityArtTemplateEditBinding bind(@NonNull View rootView) {
    // Resolve each required child in turn; the first missing one breaks out to the error below.
    int id;
    // The labeled block lets each failed lookup exit with break while id still holds the failing
    // resource id, which the code after the block turns into a name.
    missingId: {
      id = R.id.btnCreator;
      // findChildViewById searches below the root, not the root itself, and returns null on no
      // match. The generic result is cast at this assignment, so a view of the wrong widget type
      // under this id throws ClassCastException instead of giving null.
      StartDrawingBtnView btnCreator = ViewBindings.findChildViewById(rootView, id);
      if (btnCreator == null) {
        break missingId;
      }

      id = R.id.btnDeleteImage;
      ImageView btnDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteImage == null) {
        break missingId;
      }

      id = R.id.btnInpaint;
      ImageView btnInpaint = ViewBindings.findChildViewById(rootView, id);
      if (btnInpaint == null) {
        break missingId;
      }

      // A failure here is reported as etPrompt, not promptEditContainer.
      id = R.id.etPrompt;
      ArtTemplatePromptEditContainer promptEditContainer = ViewBindings.findChildViewById(rootView, id);
      if (promptEditContainer == null) {
        break missingId;
      }

      id = R.id.flDebugContainer;
      FrameLayout flDebugContainer = ViewBindings.findChildViewById(rootView, id);
      if (flDebugContainer == null) {
        break missingId;
      }

      id = R.id.flInpaint;
      FrameLayout flInpaint = ViewBindings.findChildViewById(rootView, id);
      if (flInpaint == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.llCard;
      RewardPointsView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.llTemplate;
      LinearLayout llTemplate = ViewBindings.findChildViewById(rootView, id);
      if (llTemplate == null) {
        break missingId;
      }

      id = R.id.llTitle;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.llUploadImage;
      LinearLayout llUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (llUploadImage == null) {
        break missingId;
      }

      id = R.id.maskDisplayView;
      MaskDisplayView maskDisplayView = ViewBindings.findChildViewById(rootView, id);
      if (maskDisplayView == null) {
        break missingId;
      }

      id = R.id.rlImage;
      RelativeRoundLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.rlUploadImage;
      RelativeLayout rlUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadImage == null) {
        break missingId;
      }

      id = R.id.rvTemplate;
      RecyclerView rvTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplate == null) {
        break missingId;
      }

      id = R.id.tvDebugMessage;
      TextView tvDebugMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugMessage == null) {
        break missingId;
      }

      id = R.id.tvTemplateTitle;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast throws ClassCastException
      // if the layout's root is not a RelativeLayout.
      return new ActivityArtTemplateEditBinding((RelativeLayout) rootView, btnCreator, btnDeleteImage,
          btnInpaint, promptEditContainer, flDebugContainer, flInpaint, ivBack, ivImage, cardView,
          llTemplate, llTitle, llUploadImage, maskDisplayView, rlImage, rlUploadImage, rvTemplate,
          tvDebugMessage, tvTemplateTitle, tvTitle);
    }
    // Runs only after a break; getResourceName gives package:type/entry form, so a missing tvTitle
    // reads "Missing required view with ID: <package>:id/tvTitle".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
