/*
 * Wraps the view_prompt_ai_finished layout: a RelativeLayout root with back, copy and history
 * controls, an image view, a StartDrawingBtnView, and a content area with a prompt text view. The
 * only inflate overload takes a parent and an attach flag, and it feeds the inflated root to bind.
 * bind resolves the seven children in a fixed order. Resource IDs come from two R classes: the
 * imported one for btn_back, and the fully qualified one for the layout and the remaining IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class PromptAiFinishedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final FrameLayout btnCopy;

  @NonNull
  public final ImageView btnHistory;

  @NonNull
  public final ImageView ivAirobotGenerating;

  /**
   * Stored as StartDrawingBtnView, so the view with this ID must be of that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final StartDrawingBtnView llUse;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final TextView tvPromptContent;

  private PromptAiFinishedBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnBack,
                @NonNull FrameLayout btnCopy, @NonNull ImageView btnHistory,
                @NonNull ImageView ivAirobotGenerating, @NonNull StartDrawingBtnView llUse,
                @NonNull RelativeLayout rlContent, @NonNull TextView tvPromptContent) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnCopy = btnCopy;
    this.btnHistory = btnHistory;
    this.ivAirobotGenerating = ivAirobotGenerating;
    this.llUse = llUse;
    this.rlContent = rlContent;
    this.tvPromptContent = tvPromptContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptAiFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from the fully qualified R class. The parent only provides layout
    // parameters because attaching happens below, and a null parent with attachToParent true
    // throws NullPointerException at addView.
    View root = inflater.inflate(com.dranonix.art.generator.cn.R.layout.view_prompt_ai_finished,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptAiFinishedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This first lookup uses the imported R class. Whichever value is stored in id is the one
      // getResourceName resolves if the lookup fails.
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_copy;
      FrameLayout btnCopy = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.btn_copy);
      if (btnCopy == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_history;
      ImageView btnHistory = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.btn_history);
      if (btnHistory == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.iv_airobot_generating;
      ImageView ivAirobotGenerating = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.iv_airobot_generating);
      if (ivAirobotGenerating == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.llUse;
      StartDrawingBtnView llUse = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.llUse);
      if (llUse == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_content;
      RelativeLayout rlContent = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.rl_content);
      if (rlContent == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_prompt_content;
      TextView tvPromptContent = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.tv_prompt_content);
      if (tvPromptContent == null) {
        break missingId;
      }

      // Only reached after all seven lookups return non-null, and the root must also be a
      // RelativeLayout for this cast to succeed.
      return new PromptAiFinishedBinding((RelativeLayout) rootView, btnBack, btnCopy, btnHistory,
          ivAirobotGenerating, llUse, rlContent, tvPromptContent);
    }
    // For example, a missing tv_prompt_content leaves that ID in id, giving a message that ends in
    // :id/tv_prompt_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
