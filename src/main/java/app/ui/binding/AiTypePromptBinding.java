/*
 * Wraps an inflated view tree whose root is a RelativeLayout and exposes two ImageViews and one
 * TypeWriteTextView from it as final fields. inflate creates the tree and passes it to bind. bind
 * looks up each child by id in a fixed order, then either builds the binding or throws, naming the
 * first id it could not find. The references never change after construction, so a binding stays
 * tied to the one tree it was built from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.TypeWriteTextView;

public final class AiTypePromptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView airobotIcon;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TypeWriteTextView generatingContent;

  private AiTypePromptBinding(@NonNull RelativeLayout rootView, @NonNull ImageView airobotIcon,
      @NonNull ImageView loadingIcon, @NonNull TypeWriteTextView generatingContent) {
    this.rootView = rootView;
    this.airobotIcon = airobotIcon;
    this.loadingIcon = loadingIcon;
    this.generatingContent = generatingContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiTypePromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it build layout params for the root, and attachToRoot
    // false makes it return the layout root itself rather than the parent. addView below attaches
    // the root only on request, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.view_prompt_ai_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiTypePromptBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Any break leaves this block and skips the return, so control lands on the error path with id
    // set to the lookup that failed. Reaching the return means all three children were found with
    // their expected types.
    missingId: {
      id = R.id.iv_airobot_generating;
      ImageView airobotIcon = ViewBindings.findChildViewById(rootView, id);
      if (airobotIcon == null) {
        break missingId;
      }

      id = R.id.iv_generating_loading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.tv_generating_content;
      TypeWriteTextView generatingContent = ViewBindings.findChildViewById(rootView, id);
      if (generatingContent == null) {
        break missingId;
      }

      return new AiTypePromptBinding((RelativeLayout) rootView, airobotIcon, loadingIcon,
          generatingContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
