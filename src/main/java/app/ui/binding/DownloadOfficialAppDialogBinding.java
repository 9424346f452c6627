/*
 * Gives typed access to the views of the dialog_download_official_app layout: an OK text view, a
 * container, content and title texts, and a background view. Either inflate overload creates the
 * tree and passes its root to bind. bind finds all five children by id and builds the binding, or
 * throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class DownloadOfficialAppDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from btnOk but typed as CustomRegularTextView, so it has text-view members rather than
   * Button ones.
   */
  @NonNull
  public final CustomRegularTextView okButton;

  /**
   * Bound from rl_contain. The search runs only under this binding's root, so the same id used in
   * another layout does not clash.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final CustomRegularTextView contentText;

  @NonNull
  public final CustomRegularTextView titleText;

  @NonNull
  public final View backgroundView;

  private DownloadOfficialAppDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomRegularTextView okButton, @NonNull RelativeLayout containerLayout,
      @NonNull CustomRegularTextView contentText, @NonNull CustomRegularTextView titleText,
      @NonNull View backgroundView) {
    this.rootView = rootView;
    this.okButton = okButton;
    this.containerLayout = containerLayout;
    this.contentText = contentText;
    this.titleText = titleText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadOfficialAppDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadOfficialAppDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent gives the root proper layout params. Passing false makes the call return the
    // layout root, which bind needs.
    View root = inflater.inflate(R.layout.dialog_download_official_app, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadOfficialAppDialogBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // Lookups follow the order btnOk, rl_contain, tvContent, tvTitle, view_bg. If tvContent and
      // view_bg are both missing, only tvContent is reported.
      id = R.id.btnOk;
      CustomRegularTextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.tvContent;
      CustomRegularTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomRegularTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed. Arguments go in the
      // constructor's positional order, and the three CustomRegularTextView arguments could be
      // swapped without a compile error.
      return new DownloadOfficialAppDialogBinding((RelativeLayout) rootView, okButton,
          containerLayout, contentText, titleText, backgroundView);
    }
    // id holds the id whose lookup returned null, and its resource name is added to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
