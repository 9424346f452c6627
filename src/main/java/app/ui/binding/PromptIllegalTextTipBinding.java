/*
 * Binds the illegal-prompt tip layout, whose root holds a message area, a button row and four text
 * views, to final typed fields. Its single inflate method expands the layout and passes the root
 * to bind. bind finds each of seven children by id and builds the instance through the private
 * constructor. A child that cannot be found ends bind with a NullPointerException that carries the
 * id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

/**
 * A view binding that can be used to access a layout's views in a type safe and null safe way.
 */
public final class PromptIllegalTextTipBinding implements ViewBinding {
  /**
   * Private and returned through getRoot with the concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout root;

  /**
   * All public fields are set once in the constructor and stay non-null for the binding's life.
   */
  @NonNull
  public final LinearLayout llMessage;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final RelativeLayout rlContain;

  @NonNull
  public final CustomMediumTextView tvBtnCancel;

  @NonNull
  public final CustomMediumTextView tvBtnDone;

  @NonNull
  public final TextView tvIllegalText4;

  @NonNull
  public final CustomMediumTextView tvMessage;

  private PromptIllegalTextTipBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout llMessage, @NonNull LinearLayout llBtn,
      @NonNull RelativeLayout rlContain, @NonNull CustomMediumTextView tvBtnCancel,
      @NonNull CustomMediumTextView tvBtnDone, @NonNull TextView tvIllegalText4,
      @NonNull CustomMediumTextView tvMessage) {
    this.root = root;
    this.llMessage = llMessage;
    this.llBtn = llBtn;
    this.rlContain = rlContain;
    this.tvBtnCancel = tvBtnCancel;
    this.tvBtnDone = tvBtnDone;
    this.tvIllegalText4 = tvIllegalText4;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static PromptIllegalTextTipBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block. id then still names the view that was not found.
    missingId: {
      id = R.id.ll_message;
      // Assigning the generic result casts it, so a view of the wrong class under this id throws
      // ClassCastException.
      LinearLayout llMessage = ViewBindings.findChildViewById(rootView, id);
      if (llMessage == null) {
        break missingId;
      }

      id = R.id.llbtn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tv_btn_cancel;
      CustomMediumTextView tvBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCancel == null) {
        break missingId;
      }

      id = R.id.tv_btn_done;
      CustomMediumTextView tvBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnDone == null) {
        break missingId;
      }

      // Both button views and tvIllegalText4 are required. A layout variant without any one of
      // them cannot be bound.
      id = R.id.tvIllegalText4;
      TextView tvIllegalText4 = ViewBindings.findChildViewById(rootView, id);
      if (tvIllegalText4 == null) {
        break missingId;
      }

      id = R.id.tv_message;
      CustomMediumTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // Built only after all seven children resolve. The root cast needs a RelativeLayout at the
      // top of the layout.
      return new PromptIllegalTextTipBinding((RelativeLayout) rootView, llMessage, llBtn,
          rlContain, tvBtnCancel, tvBtnDone, tvIllegalText4, tvMessage);
    }
    // Reports just the first missing id in lookup order. For example, if llbtn is absent, the
    // lookups stop before rl_contain is ever checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static PromptIllegalTextTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root. parent still provides its
    // LayoutParams.
    View root = inflater.inflate(R.layout.view_prompt_illegal_text_tip, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
