package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the report-success popup (layout dialog_report_success): the report id and its ok button. */
public final class TouchDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final TextView tvBtnOk;
  public final TextView tvId;

  private TouchDialogBinding(FrameLayout rootView, TextView tvBtnOk, TextView tvId) {
    this.rootView = rootView;
    this.tvBtnOk = tvBtnOk;
    this.tvId = tvId;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static TouchDialogBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.tvBtnOk;
      TextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvId;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      return new TouchDialogBinding((FrameLayout) rootView, tvBtnOk, tvId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
