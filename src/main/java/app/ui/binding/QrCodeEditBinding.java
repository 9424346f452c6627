/*
 * Gives typed access to the twenty-two views of the QR code edit screen layout, whose root is a
 * RelativeLayout. The screen includes a prompt container, a template list, a similarity seek bar
 * with its labels, image upload areas, title and info text, a back icon, a create button and a
 * blur view. The inflate overloads inflate this layout detached, optionally add it to a parent,
 * and then call bind. bind resolves every child under the root in alphabetical order of field name
 * and constructs the binding only if none is missing. Otherwise it throws a NullPointerException
 * naming the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;

import com.github.mmin18.widget.RealtimeBlurView;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.arttemplate.ArtTemplatePromptEditContainer;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QrCodeEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as StartDrawingBtnView, so the layout's view with this id must be that class or a
   * subclass, or the typed lookup throws ClassCastException.
   */
  @NonNull
  public final StartDrawingBtnView btnCreator;

  @NonNull
  public final ImageView btnDeleteUserInput;

  /**
   * Its declared type is ArtTemplatePromptEditContainer, not an EditText subclass shown here, so
   * code using this field works through that container's own methods.
   */
  @NonNull
  public final ArtTemplatePromptEditContainer etPrompt;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivImage;

  /**
   * Declared as RewardPointsView despite the ll prefix; the field type, not the name, decides what
   * the layout view must be.
   */
  @NonNull
  public final RewardPointsView llCard;

  @NonNull
  public final LinearLayout llSimilarity;

  @NonNull
  public final LinearLayout llTemplate;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final LinearLayout llUploadImage;

  @NonNull
  public final RelativeLayout rlImage;

  /**
   * Declared as LinearLayout even though the name starts with rl, so the view with id rlText must
   * be a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout rlText;

  @NonNull
  public final RelativeLayout rlUploadImage;

  @NonNull
  public final RelativeRoundLayout rlUploadImageContainer;

  @NonNull
  public final RangeSeekBar rsbSimilarity;

  /**
   * The RecyclerView is only found here; no adapter or layout manager is set, so the caller must
   * supply both before items appear.
   */
  @NonNull
  public final RecyclerView rvTemplate;

  @NonNull
  public final TextView tvQRCodeInfo;

  @NonNull
  public final TextView tvSimilarity;

  @NonNull
  public final TextView tvTemplateTitle;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTitle;

  /**
   * A RealtimeBlurView from a third-party library, found by id like the others; bind performs no
   * setup on it.
   */
  @NonNull
  public final RealtimeBlurView vQrCodeBlur;

  /**
   * Assigns all twenty-two references and the root with no checks, because bind only calls it
   * after every lookup has succeeded.
   */
  private QrCodeEditBinding(@NonNull RelativeLayout rootView,
      @NonNull StartDrawingBtnView btnCreator, @NonNull ImageView btnDeleteUserInput,
      @NonNull ArtTemplatePromptEditContainer etPrompt, @NonNull ImageView ivBack,
      @NonNull ImageView ivImage, @NonNull RewardPointsView llCard,
      @NonNull LinearLayout llSimilarity, @NonNull LinearLayout llTemplate,
      @NonNull LinearLayout llTitle, @NonNull LinearLayout llUploadImage,
      @NonNull RelativeLayout rlImage, @NonNull LinearLayout rlText,
      @NonNull RelativeLayout rlUploadImage, @NonNull RelativeRoundLayout rlUploadImageContainer,
      @NonNull RangeSeekBar rsbSimilarity, @NonNull RecyclerView rvTemplate,
      @NonNull TextView tvQRCodeInfo, @NonNull TextView tvSimilarity,
      @NonNull TextView tvTemplateTitle, @NonNull TextView tvText, @NonNull TextView tvTitle,
      @NonNull RealtimeBlurView vQrCodeBlur) {
    this.rootView = rootView;
    this.btnCreator = btnCreator;
    this.btnDeleteUserInput = btnDeleteUserInput;
    this.etPrompt = etPrompt;
    this.ivBack = ivBack;
    this.ivImage = ivImage;
    this.llCard = llCard;
    this.llSimilarity = llSimilarity;
    this.llTemplate = llTemplate;
    this.llTitle = llTitle;
    this.llUploadImage = llUploadImage;
    this.rlImage = rlImage;
    this.rlText = rlText;
    this.rlUploadImage = rlUploadImage;
    this.rlUploadImageContainer = rlUploadImageContainer;
    this.rsbSimilarity = rsbSimilarity;
    this.rvTemplate = rvTemplate;
    this.tvQRCodeInfo = tvQRCodeInfo;
    this.tvSimilarity = tvSimilarity;
    this.tvTemplateTitle = tvTemplateTitle;
    this.tvText = tvText;
    this.tvTitle = tvTitle;
    this.vQrCodeBlur = vQrCodeBlur;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QrCodeEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form: no layout params come from a container and the root is left detached for
    // the caller to set as content or add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QrCodeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the activity_qrcode_edit layout with attachToRoot false, so the returned view is
    // this layout's root and bind searches the right tree even when parent is given.
    View root = inflater.inflate(R.layout.activity_qrcode_edit, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QrCodeEditBinding bind(@NonNull View rootView) {
    int id;
    // Any lookup that returns null breaks out of this block and leaves id set to that view's id
    // for the message thrown after it.
    missingId: {
      // The order runs alphabetically by field name. If both etPrompt and tvTitle were absent, the
      // lookups for btnCreator and btnDeleteUserInput would pass, etPrompt would break, and only
      // etPrompt would be reported.
      id = R.id.btnCreator;
      StartDrawingBtnView btnCreator = ViewBindings.findChildViewById(rootView, id);
      if (btnCreator == null) {
        break missingId;
      }

      id = R.id.btnDeleteUserInput;
      ImageView btnDeleteUserInput = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteUserInput == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      ArtTemplatePromptEditContainer etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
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
      RewardPointsView llCard = ViewBindings.findChildViewById(rootView, id);
      if (llCard == null) {
        break missingId;
      }

      id = R.id.llSimilarity;
      LinearLayout llSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (llSimilarity == null) {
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

      id = R.id.rlImage;
      RelativeLayout rlImage = ViewBindings.findChildViewById(rootView, id);
      if (rlImage == null) {
        break missingId;
      }

      id = R.id.rlText;
      // The local is typed LinearLayout, so a view of another class under rlText throws
      // ClassCastException here rather than breaking out with a missing-id error.
      LinearLayout rlText = ViewBindings.findChildViewById(rootView, id);
      if (rlText == null) {
        break missingId;
      }

      id = R.id.rlUploadImage;
      RelativeLayout rlUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadImage == null) {
        break missingId;
      }

      id = R.id.rlUploadImageContainer;
      RelativeRoundLayout rlUploadImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlUploadImageContainer == null) {
        break missingId;
      }

      id = R.id.rsbSimilarity;
      RangeSeekBar rsbSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (rsbSimilarity == null) {
        break missingId;
      }

      id = R.id.rvTemplate;
      RecyclerView rvTemplate = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplate == null) {
        break missingId;
      }

      id = R.id.tvQRCodeInfo;
      TextView tvQRCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvQRCodeInfo == null) {
        break missingId;
      }

      id = R.id.tvSimilarity;
      TextView tvSimilarity = ViewBindings.findChildViewById(rootView, id);
      if (tvSimilarity == null) {
        break missingId;
      }

      id = R.id.tvTemplateTitle;
      TextView tvTemplateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateTitle == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vQrCodeBlur;
      RealtimeBlurView vQrCodeBlur = ViewBindings.findChildViewById(rootView, id);
      if (vQrCodeBlur == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matches the lookup order; adding
      // a view means updating the field, the constructor, a lookup block and this call together.
      return new QrCodeEditBinding((RelativeLayout) rootView, btnCreator, btnDeleteUserInput,
          etPrompt, ivBack, ivImage, llCard, llSimilarity, llTemplate, llTitle, llUploadImage,
          rlImage, rlText, rlUploadImage, rlUploadImageContainer, rsbSimilarity, rvTemplate,
          tvQRCodeInfo, tvSimilarity, tvTemplateTitle, tvText, tvTitle, vQrCodeBlur);
    }
    // Only reached through a break; getResourceName gives the package:type/name string of the
    // first missing id for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
