package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.BeforeAfterZoomableImageView;

/** Binds the Christmas template start dialog (layout dialog_xmas_start_template): the before/after preview, close and the two start choices. */
public final class DialogXmasStartTemplateBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView btnClose;
  public final BeforeAfterZoomableImageView previewBeforeAfter;
  public final TextView btnUploadImage;
  public final TextView btnTakePhoto;

  private DialogXmasStartTemplateBinding(LinearLayout rootView, ImageView btnClose, BeforeAfterZoomableImageView previewBeforeAfter, TextView btnUploadImage, TextView btnTakePhoto) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.previewBeforeAfter = previewBeforeAfter;
    this.btnUploadImage = btnUploadImage;
    this.btnTakePhoto = btnTakePhoto;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogXmasStartTemplateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogXmasStartTemplateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_xmas_start_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogXmasStartTemplateBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.previewBeforeAfter;
      BeforeAfterZoomableImageView previewBeforeAfter = ViewBindings.findChildViewById(rootView, id);
      if (previewBeforeAfter == null) {
        break missingId;
      }

      id = R.id.btnUploadImage;
      TextView btnUploadImage = ViewBindings.findChildViewById(rootView, id);
      if (btnUploadImage == null) {
        break missingId;
      }

      id = R.id.btnTakePhoto;
      TextView btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      return new DialogXmasStartTemplateBinding((LinearLayout) rootView, btnClose, previewBeforeAfter, btnUploadImage, btnTakePhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
