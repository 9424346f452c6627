/*
 * Binds a style selector layout whose root is a FrameLayout, holding typed references to its
 * header, list, create bar and card-count views. Callers either pass an already inflated tree to
 * bind or call inflate, which inflates the layout and hands the result to bind. bind looks up each
 * child by id in a fixed order and builds an immutable holder whose public final fields point into
 * that view tree. The root is held twice, as rootView behind getRoot and as the public flContain,
 * so both name the same FrameLayout instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/** {@link ViewBinding} for {@code layout_ai_profile_detail_style_selector} layout. */
public final class AiProfileStyleSelectorBinding implements ViewBinding {
    /**
     * Backs getRoot; it is the same FrameLayout object stored in flContain, because bind passes
     * one local to both constructor parameters.
     */
    private final FrameLayout rootView;

    public final ConstraintLayout clContain;

    public final ImageView ivCancel;

    public final ImageView ivVipIcon;

    public final FrameLayout flContain;

    public final RecyclerView recyclerView;

    public final RelativeLayout rlBtnCreate;

    public final RelativeLayout rlCreateNav;

    public final CustomRegularTextView tvCardCount;

    public final CustomBoldTextView tvSelectedStyle;

    public final CustomBoldTextView tvTitle;

    public final ImageView vipBtnAdd;

    /**
     * Private, so instances come only from bind, and only after every required child lookup
     * returned a non-null view.
     */
    private AiProfileStyleSelectorBinding(FrameLayout rootView,
            ConstraintLayout clContain, ImageView ivCancel,
            ImageView ivVipIcon, FrameLayout flContain,
            RecyclerView recyclerView, RelativeLayout rlBtnCreate,
            RelativeLayout rlCreateNav, CustomRegularTextView tvCardCount,
            CustomBoldTextView tvSelectedStyle, CustomBoldTextView tvTitle,
            ImageView vipBtnAdd) {
      this.rootView = rootView;
      this.clContain = clContain;
      this.ivCancel = ivCancel;
      this.ivVipIcon = ivVipIcon;
      this.flContain = flContain;
      this.recyclerView = recyclerView;
      this.rlBtnCreate = rlBtnCreate;
      this.rlCreateNav = rlCreateNav;
      this.tvCardCount = tvCardCount;
      this.tvSelectedStyle = tvSelectedStyle;
      this.tvTitle = tvTitle;
      this.vipBtnAdd = vipBtnAdd;
    }

    @Override
    public FrameLayout getRoot() {
      return rootView;
    }

    /**
     * The inflater is called with attachToRoot false, so the parent only supplies layout params;
     * attaching happens through addView when attachToParent is true, and then parent must be
     * non-null or addView throws a NullPointerException.
     */
    public static AiProfileStyleSelectorBinding inflate(LayoutInflater inflater,
        ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.layout_ai_profile_detail_style_selector, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    public static AiProfileStyleSelectorBinding bind(View rootView) {
      int id;
      // Each lookup sets id before searching, so a break out of this labeled block leaves id
      // holding the first missing view in lookup order, and the code after the block turns that
      // into an error.
      missingId: {
        id = R.id.clContain;
        ConstraintLayout clContain = ViewBindings.findChildViewById(rootView, id);
        if (clContain == null) {
          break missingId;
        }

        id = R.id.ivCancel;
        ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
        if (ivCancel == null) {
          break missingId;
        }

        id = R.id.ivVipIcon;
        ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
        if (ivVipIcon == null) {
          break missingId;
        }

        // The root view itself is also exposed as a field.
        FrameLayout flContain = (FrameLayout) rootView;

        // The root cast above runs only after the first three views were found; a root of any
        // other type fails there with a ClassCastException rather than the missing-view message.
        id = R.id.recyclerView;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
          break missingId;
        }

        id = R.id.rlBtnCreate;
        RelativeLayout rlBtnCreate = ViewBindings.findChildViewById(rootView, id);
        if (rlBtnCreate == null) {
          break missingId;
        }

        id = R.id.rlCreateNav;
        RelativeLayout rlCreateNav = ViewBindings.findChildViewById(rootView, id);
        if (rlCreateNav == null) {
          break missingId;
        }

        id = R.id.tvCardCount;
        CustomRegularTextView tvCardCount = ViewBindings.findChildViewById(rootView, id);
        if (tvCardCount == null) {
          break missingId;
        }

        id = R.id.tvSelectedStyle;
        CustomBoldTextView tvSelectedStyle = ViewBindings.findChildViewById(rootView, id);
        if (tvSelectedStyle == null) {
          break missingId;
        }

        id = R.id.tvTitle;
        CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
          break missingId;
        }

        id = R.id.vipBtnAdd;
        ImageView vipBtnAdd = ViewBindings.findChildViewById(rootView, id);
        if (vipBtnAdd == null) {
          break missingId;
        }

        return new AiProfileStyleSelectorBinding(flContain, clContain, ivCancel,
            ivVipIcon, flContain, recyclerView, rlBtnCreate, rlCreateNav, tvCardCount,
            tvSelectedStyle, tvTitle, vipBtnAdd);
      }
      // Example: if tvCardCount is absent, id still equals R.id.tvCardCount, getResourceName
      // returns its package:id/tvCardCount form, and the thrown message ends with that name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
