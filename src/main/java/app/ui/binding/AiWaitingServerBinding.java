/*
 * Wraps the view_prompt_ai_waiting_server layout, whose root is a RelativeLayout, and exposes its
 * cancel text view and one image view. inflate builds the tree and passes it to bind. bind
 * requires both children, or it throws a NullPointerException naming the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class AiWaitingServerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnServerCancel;

  @NonNull
  public final ImageView ivGpt;

  private AiWaitingServerBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnServerCancel, @NonNull ImageView ivGpt) {
    this.rootView = rootView;
    this.btnServerCancel = btnServerCancel;
    this.ivGpt = ivGpt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiWaitingServerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. parent only supplies layout parameters, and attaching happens
    // below.
    View root = inflater.inflate(R.layout.view_prompt_ai_waiting_server, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiWaitingServerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named.
    int id;
    // btn_server_cancel is checked before iv_gpt. If both are missing, the error names
    // btn_server_cancel.
    missingId: {
      id = R.id.btn_server_cancel;
      TextView btnServerCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnServerCancel == null) {
        break missingId;
      }

      id = R.id.iv_gpt;
      ImageView ivGpt = ViewBindings.findChildViewById(rootView, id);
      if (ivGpt == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new AiWaitingServerBinding((RelativeLayout) rootView, btnServerCancel, ivGpt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
