/*
 * Holds references to a loading dialog's back icon, loading icon and message text under a
 * RelativeLayout root, with container aliasing that root. Either inflate overload builds the
 * layout and passes its root to bind. bind resolves the three children in order and throws if one
 * is absent.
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
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class LoadingDialogBinding3 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final CustomRegularTextView messageText;

  private LoadingDialogBinding3(@NonNull RelativeLayout rootView, @NonNull ImageView backIcon,
      @NonNull ImageView loadingIcon, @NonNull RelativeLayout container,
      @NonNull CustomRegularTextView messageText) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.loadingIcon = loadingIcon;
    this.container = container;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached and has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Other bindings in this package also look up ivBack, but this search only covers the
      // descendants of the given rootView, so the shared ID does not clash.
      id = R.id.ivBack;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      // container is simply the root. It is cast before tvMessage is checked, so a root that is
      // not a RelativeLayout throws ClassCastException ahead of any missing-message error.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tvMessage;
      CustomRegularTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new LoadingDialogBinding3((RelativeLayout) rootView, backIcon, loadingIcon, container,
          messageText);
    }
    // Example: with ivBack found but ivLoading absent, id is left at R.id.ivLoading and the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
