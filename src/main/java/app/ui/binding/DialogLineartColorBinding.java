/*
 * Binds the line-art colour dialog layout into a holder with typed fields for its thirteen child
 * views, including two RecyclerViews and a custom start button, plus its RelativeLayout root.
 * Inflation goes through the two inflate overloads, which both delegate to bind. bind finds each
 * child by ID in declaration order and stops at the first that is absent. The holder is created
 * once, and its final fields never change afterwards.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

public final class DialogLineartColorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnAdvance;

  @NonNull
  public final ImageView btnClose;

  /**
   * A project-specific button view; bind's generic lookup casts whatever carries R.id.btnStart to
   * this class, so a view of another class under that ID throws ClassCastException.
   */
  @NonNull
  public final StartDrawingBtnView btnStart;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final RelativeLayout llChooseHue;

  @NonNull
  public final RelativeLayout llChooseStyle;

  @NonNull
  public final RelativeLayout rl_contain;

  @NonNull
  public final RecyclerView rvChooseHue;

  @NonNull
  public final RecyclerView rvChooseStyle;

  @NonNull
  public final CustomBoldTextView tvChooseHue;

  @NonNull
  public final CustomBoldTextView tvChooseStyle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view_bg;

  /**
   * The private constructor is reached only from bind, after each argument has passed its null
   * check.
   */
  private DialogLineartColorBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnAdvance, @NonNull ImageView btnClose,
      @NonNull StartDrawingBtnView btnStart, @NonNull ImageView ivVip,
      @NonNull RelativeLayout llChooseHue, @NonNull RelativeLayout llChooseStyle,
      @NonNull RelativeLayout rlContain, @NonNull RecyclerView rvChooseHue,
      @NonNull RecyclerView rvChooseStyle, @NonNull CustomBoldTextView tvChooseHue,
      @NonNull CustomBoldTextView tvChooseStyle, @NonNull TextView tvTitle, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnAdvance = btnAdvance;
    this.btnClose = btnClose;
    this.btnStart = btnStart;
    this.ivVip = ivVip;
    this.llChooseHue = llChooseHue;
    this.llChooseStyle = llChooseStyle;
    this.rl_contain = rlContain;
    this.rvChooseHue = rvChooseHue;
    this.rvChooseStyle = rvChooseStyle;
    this.tvChooseHue = tvChooseHue;
    this.tvChooseStyle = tvChooseStyle;
    this.tvTitle = tvTitle;
    this.view_bg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The covariant return lets callers use RelativeLayout methods on the root directly.
    return rootView;
  }

  @NonNull
  public static DialogLineartColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for dialogs that have no parent yet; the result is detached and has no
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLineartColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachment is done separately below so this
    // call returns the root view itself.
    View root = inflater.inflate(R.layout.dialog_lineart_color, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLineartColorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // The label marks the single exit taken by every failed lookup; reaching the end of the block
    // normally is impossible because it ends in a return.
    missingId: {
      // Assigning id before each lookup keeps it pointing at the last ID tried, which the error
      // path reports.
      id = R.id.btnAdvance;
      TextView btnAdvance = ViewBindings.findChildViewById(rootView, id);
      if (btnAdvance == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnStart;
      // The target type comes from the assignment, so the lookup result is cast to
      // StartDrawingBtnView at this line.
      StartDrawingBtnView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.llChooseHue;
      RelativeLayout llChooseHue = ViewBindings.findChildViewById(rootView, id);
      if (llChooseHue == null) {
        break missingId;
      }

      id = R.id.llChooseStyle;
      RelativeLayout llChooseStyle = ViewBindings.findChildViewById(rootView, id);
      if (llChooseStyle == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rvChooseHue;
      RecyclerView rvChooseHue = ViewBindings.findChildViewById(rootView, id);
      if (rvChooseHue == null) {
        break missingId;
      }

      id = R.id.rvChooseStyle;
      RecyclerView rvChooseStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvChooseStyle == null) {
        break missingId;
      }

      id = R.id.tvChooseHue;
      CustomBoldTextView tvChooseHue = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseHue == null) {
        break missingId;
      }

      id = R.id.tvChooseStyle;
      CustomBoldTextView tvChooseStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseStyle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here, after all thirteen child lookups have succeeded;
      // a root of another class would fail only at this point.
      return new DialogLineartColorBinding((RelativeLayout) rootView, btnAdvance, btnClose,
          btnStart, ivVip, llChooseHue, llChooseStyle, rlContain, rvChooseHue, rvChooseStyle,
          tvChooseHue, tvChooseStyle, tvTitle, viewBg);
    }
    // Example: if every child through llChooseStyle resolves but rl_contain is absent, id equals
    // R.id.rl_contain and the exception text ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
