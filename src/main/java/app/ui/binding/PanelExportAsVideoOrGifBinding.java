/*
 * Binds the export panel that offers GIF or video output: a ConstraintLayout root, a close icon,
 * and for each format a RelativeLayout button with its icon. Two inflate overloads create the
 * panel_export_as_video_or_gif tree and pass its root to bind. bind resolves the ids in order and
 * throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class PanelExportAsVideoOrGifBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView; bind casts the root into it instead of looking it up.
   */
  @NonNull
  public final ConstraintLayout panelLayout;

  @NonNull
  public final ImageView closePanelIcon;

  @NonNull
  public final ImageView gifIcon;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final RelativeLayout gifButton;

  @NonNull
  public final RelativeLayout videoButton;

  private PanelExportAsVideoOrGifBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ConstraintLayout panelLayout, @NonNull final ImageView closePanelIcon,
      @NonNull final ImageView gifIcon, @NonNull final ImageView videoIcon,
      @NonNull final RelativeLayout gifButton, @NonNull final RelativeLayout videoButton) {
    this.rootView = rootView;
    this.panelLayout = panelLayout;
    this.closePanelIcon = closePanelIcon;
    this.gifIcon = gifIcon;
    this.videoIcon = videoIcon;
    this.gifButton = gifButton;
    this.videoButton = videoButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelExportAsVideoOrGifBinding inflate(@NonNull final LayoutInflater inflater) {
    // Detached form: with a null parent, inflate generates no LayoutParams from the root's layout
    // attributes and attaches nothing, so the caller must add the view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelExportAsVideoOrGifBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // With attachToRoot false, inflate returns the panel root itself for bind; attachToParent true
    // needs a non-null parent or addView throws NullPointerException.
    final View root = inflater.inflate(R.layout.panel_export_as_video_or_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelExportAsVideoOrGifBinding bind(@NonNull final View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a ConstraintLayout throws ClassCastException
      // before any child lookup; no break can happen yet, and id is assigned before every break
      // below.
      final ConstraintLayout panelLayout = (ConstraintLayout) rootView;

      id = R.id.ivCloseExportAsVideoOrGifPanel;
      final ImageView closePanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (closePanelIcon == null) {
        break missingId;
      }

      id = R.id.ivExportAsGifIcon;
      final ImageView gifIcon = ViewBindings.findChildViewById(rootView, id);
      if (gifIcon == null) {
        break missingId;
      }

      id = R.id.ivExportAsVideoIcon;
      final ImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      id = R.id.rlBtnExportAsGif;
      final RelativeLayout gifButton = ViewBindings.findChildViewById(rootView, id);
      if (gifButton == null) {
        break missingId;
      }

      id = R.id.rlBtnExportAsVideo;
      final RelativeLayout videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      return new PanelExportAsVideoOrGifBinding((ConstraintLayout) rootView, panelLayout,
          closePanelIcon, gifIcon, videoIcon, gifButton, videoButton);
    }
    // id still holds the lookup that returned null; for example, a missing rlBtnExportAsGif yields
    // its full resource name in the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
