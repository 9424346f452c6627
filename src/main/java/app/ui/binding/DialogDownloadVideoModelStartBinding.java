/*
 * Wraps the download-start dialog layout: a FrameLayout root with two text buttons, a
 * RelativeLayout container and a background view, each kept in a final field. Both inflate
 * overloads end in bind, and bind can also be called on an existing view tree. bind finds every
 * child by id before it runs the private constructor, so a built instance never holds a null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DialogDownloadVideoModelStartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAudoDownload;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final View viewBg;

  private DialogDownloadVideoModelStartBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnAudoDownload, @NonNull TextView btnStart,
      @NonNull RelativeLayout rlContain, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnAudoDownload = btnAudoDownload;
    this.btnStart = btnStart;
    this.rlContain = rlContain;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing no parent means the root's XML layout params are not applied and the view stays
   * detached.
   */
  @NonNull
  public static DialogDownloadVideoModelStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDownloadVideoModelStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given, so the parent only supplies layout params
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.dialog_download_video_model_start, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDownloadVideoModelStartBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so on a break it still holds the id that failed; for
      // example, if btnAudoDownload is found but btnStart is absent, the message names btnStart.
      id = R.id.btnAudoDownload;
      TextView btnAudoDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnAudoDownload == null) {
        break missingId;
      }

      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Casting throws ClassCastException if the root is not a FrameLayout.
      return new DialogDownloadVideoModelStartBinding((FrameLayout) rootView, btnAudoDownload,
          btnStart, rlContain, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
