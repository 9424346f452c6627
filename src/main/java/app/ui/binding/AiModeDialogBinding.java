/*
 * Gives typed access to the views of the dialog_ai_mode layout. inflate builds the view tree and
 * hands its root to bind. bind looks up the list, close button, container and background by id and
 * stores them in final fields. bind can also be called on a tree inflated elsewhere. It either
 * returns a binding with every field set or throws a NullPointerException naming the first id it
 * could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class AiModeDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView aiModeList;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final View backgroundView;

  private AiModeDialogBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView aiModeList,
      @NonNull ImageView closeButton, @NonNull RelativeLayout containerLayout,
      @NonNull View backgroundView) {
    this.rootView = rootView;
    this.aiModeList = aiModeList;
    this.closeButton = closeButton;
    this.containerLayout = containerLayout;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiModeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiModeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root. Passing false makes the
    // call return the layout root rather than the parent, so attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_ai_mode, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiModeDialogBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.rvAIMode;
      RecyclerView aiModeList = ViewBindings.findChildViewById(rootView, id);
      if (aiModeList == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // The layout root must be a RelativeLayout; any other root type ends in a ClassCastException
      // here rather than the missing-view error.
      return new AiModeDialogBinding((RelativeLayout) rootView, aiModeList, closeButton,
          containerLayout, backgroundView);
    }
    // id still holds the last id tried. For example, if btnClose is found but rl_contain is not,
    // the message names the rl_contain resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
