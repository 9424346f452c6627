/*
 * Gives typed access to the play button, the seek bar and the progress text in the
 * layout_mv_play_controller_container layout. inflate creates that layout, optionally attaches it
 * to a parent, and passes the root to bind. bind finds the three children by id in order, throws a
 * NullPointerException naming the first one missing, and otherwise builds an immutable binding
 * around a RelativeLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class MvPlayControllerContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnPlay;

  /**
   * A SeekBar found under the id sb_progress, which does not follow the field name.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final TextView progressText;

  private MvPlayControllerContainerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnPlay, @NonNull SeekBar progressBar, @NonNull TextView progressText) {
    this.rootView = rootView;
    this.btnPlay = btnPlay;
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MvPlayControllerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own root, which bind requires; parent only
    // lends layout params here.
    View root = inflater.inflate(R.layout.layout_mv_play_controller_container, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MvPlayControllerContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the error below.
    int id;
    missingId: {
      id = R.id.btnPlay;
      ImageView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.sb_progress;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvProgress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, so a root of another type fails after all
      // lookups succeed.
      return new MvPlayControllerContainerBinding((RelativeLayout) rootView, btnPlay, progressBar,
          progressText);
    }
    // id still holds the lookup that failed, so its resource name identifies exactly which child
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
