/*
 * Gives typed, non-null access to the thirteen child views of layout_incantation_selected and to
 * its ConstraintLayout root. inflate builds the tree from that layout, optionally adds it to a
 * parent, and hands the root to bind. bind can also take a tree inflated elsewhere. It looks up
 * each id in a fixed order and either returns a binding holding all of them or throws naming the
 * first id it could not find. Only the three-argument inflate exists here, so a caller with no
 * parent passes null and false.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class LayoutIncantationSelectedBinding implements ViewBinding {
    /**
     * The root passed to bind, returned unchanged by getRoot; bind casts it to ConstraintLayout,
     * so the layout's root must be one.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clAddPrompt;

    @NonNull
    public final ConstraintLayout clRandomDraw;

    @NonNull
    public final FrameLayout flRecyclerView;

    @NonNull
    public final ImageView ivFavorite;

    @NonNull
    public final ImageView ivSelectFold;

    @NonNull
    public final ImageView ivShuffle;

    @NonNull
    public final ImageView ivVip;

    @NonNull
    public final RelativeLayout rlEmpty;

    /**
     * rlSelectedContainer is typed as the app's RelativeRoundLayout, and the three text fields as
     * CustomMediumTextView, so the views under those ids must be of those classes or subclasses
     * for bind to succeed.
     */
    @NonNull
    public final RelativeRoundLayout rlSelectedContainer;

    @NonNull
    public final CustomMediumTextView tvAddPrompt;

    @NonNull
    public final CustomMediumTextView tvSelectedTagCount;

    @NonNull
    public final CustomMediumTextView tvShuffle;

    /**
     * Typed plain View, so any view class under viewAddPromptBg satisfies the lookup.
     */
    @NonNull
    public final View viewAddPromptBg;

    /**
     * Private, so bind is the only way to build one, and it does so only after every argument has
     * been found non-null.
     */
    private LayoutIncantationSelectedBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout clAddPrompt, @NonNull ConstraintLayout clRandomDraw,
        @NonNull FrameLayout flRecyclerView, @NonNull ImageView ivFavorite,
        @NonNull ImageView ivSelectFold, @NonNull ImageView ivShuffle, @NonNull ImageView ivVip,
        @NonNull RelativeLayout rlEmpty, @NonNull RelativeRoundLayout rlSelectedContainer,
        @NonNull CustomMediumTextView tvAddPrompt, @NonNull CustomMediumTextView tvSelectedTagCount,
        @NonNull CustomMediumTextView tvShuffle, @NonNull View viewAddPromptBg) {
      this.rootView = rootView;
      this.clAddPrompt = clAddPrompt;
      this.clRandomDraw = clRandomDraw;
      this.flRecyclerView = flRecyclerView;
      this.ivFavorite = ivFavorite;
      this.ivSelectFold = ivSelectFold;
      this.ivShuffle = ivShuffle;
      this.ivVip = ivVip;
      this.rlEmpty = rlEmpty;
      this.rlSelectedContainer = rlSelectedContainer;
      this.tvAddPrompt = tvAddPrompt;
      this.tvSelectedTagCount = tvSelectedTagCount;
      this.tvShuffle = tvShuffle;
      this.viewAddPromptBg = viewAddPromptBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
      return rootView;
    }

    /**
     * parent may be null only with attachToParent false; with true and a null parent,
     * parent.addView throws a NullPointerException.
     */
    @NonNull
    public static LayoutIncantationSelectedBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false so the returned view is the layout root rather than parent, while
      // a non-null parent still supplies LayoutParams for the root's layout_* attributes.
      View root = inflater.inflate(R.layout.layout_incantation_selected, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      // Runs after addView, so if bind throws, the root is already inside parent.
      return bind(root);
    }

    @NonNull
    public static LayoutIncantationSelectedBinding bind(@NonNull View rootView) {
      // id tracks the lookup in progress, so after a break it still names the view that was
      // missing.
      int id;
      missingId: {
        id = R.id.clAddPrompt;
        // A null result breaks out of the labeled block to the throw; a view of another class
        // under this id instead throws ClassCastException at the assignment.
        ConstraintLayout clAddPrompt = ViewBindings.findChildViewById(rootView, id);
        if (clAddPrompt == null) {
          break missingId;
        }

        id = R.id.clRandomDraw;
        ConstraintLayout clRandomDraw = ViewBindings.findChildViewById(rootView, id);
        if (clRandomDraw == null) {
          break missingId;
        }

        id = R.id.flRecyclerView;
        FrameLayout flRecyclerView = ViewBindings.findChildViewById(rootView, id);
        if (flRecyclerView == null) {
          break missingId;
        }

        id = R.id.ivFavorite;
        ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
        if (ivFavorite == null) {
          break missingId;
        }

        id = R.id.ivSelectFold;
        ImageView ivSelectFold = ViewBindings.findChildViewById(rootView, id);
        if (ivSelectFold == null) {
          break missingId;
        }

        id = R.id.ivShuffle;
        ImageView ivShuffle = ViewBindings.findChildViewById(rootView, id);
        if (ivShuffle == null) {
          break missingId;
        }

        id = R.id.ivVip;
        ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
        if (ivVip == null) {
          break missingId;
        }

        id = R.id.rlEmpty;
        RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView, id);
        if (rlEmpty == null) {
          break missingId;
        }

        id = R.id.rlSelectedContainer;
        RelativeRoundLayout rlSelectedContainer = ViewBindings.findChildViewById(rootView, id);
        if (rlSelectedContainer == null) {
          break missingId;
        }

        id = R.id.tvAddPrompt;
        CustomMediumTextView tvAddPrompt = ViewBindings.findChildViewById(rootView, id);
        if (tvAddPrompt == null) {
          break missingId;
        }

        id = R.id.tvSelectedTagCount;
        CustomMediumTextView tvSelectedTagCount = ViewBindings.findChildViewById(rootView, id);
        if (tvSelectedTagCount == null) {
          break missingId;
        }

        id = R.id.tvShuffle;
        CustomMediumTextView tvShuffle = ViewBindings.findChildViewById(rootView, id);
        if (tvShuffle == null) {
          break missingId;
        }

        id = R.id.viewAddPromptBg;
        View viewAddPromptBg = ViewBindings.findChildViewById(rootView, id);
        if (viewAddPromptBg == null) {
          break missingId;
        }

        // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if
        // the root is not a ConstraintLayout.
        return new LayoutIncantationSelectedBinding((ConstraintLayout) rootView, clAddPrompt,
            clRandomDraw, flRecyclerView, ivFavorite, ivSelectFold, ivShuffle, ivVip, rlEmpty,
            rlSelectedContainer, tvAddPrompt, tvSelectedTagCount, tvShuffle, viewAddPromptBg);
      }
      // For example, if ivShuffle is absent, id equals R.id.ivShuffle when the break fires and the
      // message ends with id/ivShuffle, even if later ids such as rlEmpty are missing too.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
