/*
 * Binds the static template screen: a display frame, back and done buttons, three RecyclerViews,
 * and a text label plus a selection indicator for each of three navigation tabs. Instances come
 * only from bind, reached directly or through either inflate overload. bind stops with a
 * NullPointerException that names the first absent child. root and rootLayout come from the same
 * cast of rootView, so they are one object, and changes made through either reach the same layout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;

public final class CreativeStaticTemplateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout flDisplay;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final ImageView ivBtnDone;

  @NonNull
  public final RecyclerView recyclerViewImage;

  @NonNull
  public final RecyclerView recyclerViewSticker;

  @NonNull
  public final RecyclerView recyclerViewText;

  @NonNull
  public final CustomRegularTextView tvNavImage;

  @NonNull
  public final CustomRegularTextView tvNavSticker;

  @NonNull
  public final CustomRegularTextView tvNavText;

  @NonNull
  public final View viewSelectedNavImage;

  @NonNull
  public final View viewSelectedNavSticker;

  @NonNull
  public final View viewSelectedNavText;

  /**
   * Private. Every child argument has already passed a null check in bind, and the two layout
   * arguments are both the cast root view.
   */
  private CreativeStaticTemplateBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout flDisplay,
      @NonNull ImageView ivBtnBack, @NonNull ImageView ivBtnDone,
      @NonNull RecyclerView recyclerViewImage, @NonNull RecyclerView recyclerViewSticker,
      @NonNull RecyclerView recyclerViewText, @NonNull CustomRegularTextView tvNavImage,
      @NonNull CustomRegularTextView tvNavSticker, @NonNull CustomRegularTextView tvNavText,
      @NonNull View viewSelectedNavImage, @NonNull View viewSelectedNavSticker,
      @NonNull View viewSelectedNavText) {
    this.root = root;
    this.rootLayout = rootLayout;
    this.flDisplay = flDisplay;
    this.ivBtnBack = ivBtnBack;
    this.ivBtnDone = ivBtnDone;
    this.recyclerViewImage = recyclerViewImage;
    this.recyclerViewSticker = recyclerViewSticker;
    this.recyclerViewText = recyclerViewText;
    this.tvNavImage = tvNavImage;
    this.tvNavSticker = tvNavSticker;
    this.tvNavText = tvNavText;
    this.viewSelectedNavImage = viewSelectedNavImage;
    this.viewSelectedNavSticker = viewSelectedNavSticker;
    this.viewSelectedNavText = viewSelectedNavText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CreativeStaticTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreativeStaticTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from the parent while still returning the root itself. When attachToParent is true, a null
    // parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_creative_static_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreativeStaticTemplateBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing-view check runs.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      // Lookups run in field order and leave the block at the first null. For example, if both
      // ivBtnDone and tvNavText are absent, the exception names ivBtnDone, because it is checked
      // first.
      id = R.id.flDisplay;
      FrameLayout flDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flDisplay == null) {
        break missingId;
      }

      id = R.id.ivBtnBack;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.ivBtnDone;
      ImageView ivBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDone == null) {
        break missingId;
      }

      id = R.id.recyclerViewImage;
      RecyclerView recyclerViewImage = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewImage == null) {
        break missingId;
      }

      id = R.id.recyclerViewSticker;
      RecyclerView recyclerViewSticker = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSticker == null) {
        break missingId;
      }

      id = R.id.recyclerViewText;
      RecyclerView recyclerViewText = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewText == null) {
        break missingId;
      }

      id = R.id.tvNavImage;
      CustomRegularTextView tvNavImage = ViewBindings.findChildViewById(rootView, id);
      if (tvNavImage == null) {
        break missingId;
      }

      id = R.id.tvNavSticker;
      CustomRegularTextView tvNavSticker = ViewBindings.findChildViewById(rootView, id);
      if (tvNavSticker == null) {
        break missingId;
      }

      id = R.id.tvNavText;
      CustomRegularTextView tvNavText = ViewBindings.findChildViewById(rootView, id);
      if (tvNavText == null) {
        break missingId;
      }

      // The three selection indicators are plain View references, so any view class at these IDs
      // satisfies the binding without a cast failure.
      id = R.id.viewSelectedNavImage;
      View viewSelectedNavImage = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedNavImage == null) {
        break missingId;
      }

      id = R.id.viewSelectedNavSticker;
      View viewSelectedNavSticker = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedNavSticker == null) {
        break missingId;
      }

      id = R.id.viewSelectedNavText;
      View viewSelectedNavText = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedNavText == null) {
        break missingId;
      }

      return new CreativeStaticTemplateBinding((ConstraintLayout) rootView, rootLayout, flDisplay,
          ivBtnBack, ivBtnDone, recyclerViewImage, recyclerViewSticker, recyclerViewText,
          tvNavImage, tvNavSticker, tvNavText, viewSelectedNavImage, viewSelectedNavSticker,
          viewSelectedNavText);
    }
    // id holds the failing lookup's ID. getResourceName turns it into a package:id/entry name for
    // the message, so the missing child is named, not shown as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
