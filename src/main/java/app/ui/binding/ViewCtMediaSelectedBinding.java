/*
 * Binds the four child views of the view_ct_media_selected layout, whose root is a RelativeLayout,
 * to typed fields. inflate inflates the layout and passes its root to bind. bind checks each id in
 * order and returns an instance only when all four are present; otherwise it throws for the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class ViewCtMediaSelectedBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to RelativeLayout, so a root of another type
   * fails with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final RecyclerView rvImageSelected;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTip;

  private ViewCtMediaSelectedBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnNext,
      @NonNull RecyclerView rvImageSelected, @NonNull TextView tvCount, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.rvImageSelected = rvImageSelected;
    this.tvCount = tvCount;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCtMediaSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the inflater returns the layout root for bind; the parent
    // still shapes the layout params.
    View root = inflater.inflate(R.layout.view_ct_media_selected, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, since addView is called directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCtMediaSelectedBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A missing view breaks out with id still set to it; if btnNext resolves but rvImageSelected
    // does not, the message names rvImageSelected.
    missingId: {
      id = R.id.btnNext;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.rvImageSelected;
      // Assigned to RecyclerView, so a view of another type under this id throws
      // ClassCastException.
      RecyclerView rvImageSelected = ViewBindings.findChildViewById(rootView, id);
      if (rvImageSelected == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new ViewCtMediaSelectedBinding((RelativeLayout) rootView, btnNext, rvImageSelected,
          tvCount, tvTip);
    }
    // Only reached by a break; this turns the failed id into its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
