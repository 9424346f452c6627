/*
 * Binds a layout whose root is a ConstraintLayout holding one RecyclerView, either by inflating
 * the layout first or by wrapping a view the caller already has. Both inflate methods end in bind,
 * which throws if the RecyclerView is missing, so rvAiLab is never null on a built instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AiLabFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAiLab;

  private AiLabFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvAiLab) {
    this.rootView = rootView;
    this.rvAiLab = rvAiLab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AiLabFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is left unattached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AiLabFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root rather than parent, which bind needs,
    // while parent still supplies layout params. Setting attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_ai_lab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AiLabFragmentBinding bind(@NonNull View rootView) {
    int id;
    // On the first missing view, break out with its ID to report it.
    missingId: {
      id = R.id.rvAILab;
      RecyclerView rvAiLab = ViewBindings.findChildViewById(rootView, id);
      if (rvAiLab == null) {
        break missingId;
      }

      return new AiLabFragmentBinding((ConstraintLayout) rootView, rvAiLab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
