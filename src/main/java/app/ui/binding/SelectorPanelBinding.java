/*
 * Binds a panel layout: a table area, back and selector icons, seven plain Views named line1 to
 * line7, two containers, and a run of message texts plus selector, switch and title texts. bind
 * takes an inflated root, looks up each of 34 children by ID, and builds the binding only when all
 * are present and the root is a FrameLayout. Lookups follow the field order, which puts the
 * message IDs in string order, so tvMessage10 to tvMessage18 are checked before tvMessage2.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RelativeRoundLayout;

public final class SelectorPanelBinding implements ViewBinding {
  /**
   * The root view itself, cast in bind. It is not one of the 34 looked-up children.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ConstraintLayout clTable;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivSelector;

  /**
   * line1 to line7 are typed as View, so any view class at these IDs is accepted without a cast
   * failure.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  @NonNull
  public final View line5;

  @NonNull
  public final View line6;

  @NonNull
  public final View line7;

  @NonNull
  public final ConstraintLayout rlContain;

  /**
   * Typed as RelativeRoundLayout. A layout with a different class at rlTable makes bind throw
   * ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final RelativeRoundLayout rlTable;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessage1;

  @NonNull
  public final TextView tvMessage10;

  @NonNull
  public final TextView tvMessage11;

  @NonNull
  public final TextView tvMessage12;

  @NonNull
  public final TextView tvMessage13;

  /**
   * tvMessage14 and tvMessage15 are FrameLayouts, unlike the other message fields, so TextView
   * methods are not available on them. Code that walks every message field to set text has to
   * treat these two apart.
   */
  @NonNull
  public final FrameLayout tvMessage14;

  @NonNull
  public final FrameLayout tvMessage15;

  @NonNull
  public final TextView tvMessage16;

  @NonNull
  public final TextView tvMessage17;

  @NonNull
  public final TextView tvMessage18;

  @NonNull
  public final TextView tvMessage2;

  @NonNull
  public final TextView tvMessage3;

  @NonNull
  public final TextView tvMessage4;

  @NonNull
  public final TextView tvMessage5;

  @NonNull
  public final TextView tvMessage6;

  @NonNull
  public final TextView tvMessage7;

  @NonNull
  public final TextView tvMessage8;

  @NonNull
  public final TextView tvMessage9;

  @NonNull
  public final TextView tvSelector;

  @NonNull
  public final TextView tvSwitchBtn;

  @NonNull
  public final TextView tvTitle;

  /**
   * Takes the root plus the 34 children in the order bind finds them. Many neighbouring arguments
   * share the type TextView or View, so a swapped pair still compiles. bind's call must stay in
   * step with this order.
   */
  private SelectorPanelBinding(@NonNull FrameLayout root, @NonNull ConstraintLayout clTable,
      @NonNull ImageView ivBackBtn, @NonNull ImageView ivSelector, @NonNull View line1,
      @NonNull View line2, @NonNull View line3, @NonNull View line4, @NonNull View line5,
      @NonNull View line6, @NonNull View line7, @NonNull ConstraintLayout rlContain,
      @NonNull RelativeRoundLayout rlTable, @NonNull TextView tvMessage,
      @NonNull TextView tvMessage1, @NonNull TextView tvMessage10, @NonNull TextView tvMessage11,
      @NonNull TextView tvMessage12, @NonNull TextView tvMessage13,
      @NonNull FrameLayout tvMessage14, @NonNull FrameLayout tvMessage15,
      @NonNull TextView tvMessage16, @NonNull TextView tvMessage17, @NonNull TextView tvMessage18,
      @NonNull TextView tvMessage2, @NonNull TextView tvMessage3, @NonNull TextView tvMessage4,
      @NonNull TextView tvMessage5, @NonNull TextView tvMessage6, @NonNull TextView tvMessage7,
      @NonNull TextView tvMessage8, @NonNull TextView tvMessage9, @NonNull TextView tvSelector,
      @NonNull TextView tvSwitchBtn, @NonNull TextView tvTitle) {
    this.root = root;
    this.clTable = clTable;
    this.ivBackBtn = ivBackBtn;
    this.ivSelector = ivSelector;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.line7 = line7;
    this.rlContain = rlContain;
    this.rlTable = rlTable;
    this.tvMessage = tvMessage;
    this.tvMessage1 = tvMessage1;
    this.tvMessage10 = tvMessage10;
    this.tvMessage11 = tvMessage11;
    this.tvMessage12 = tvMessage12;
    this.tvMessage13 = tvMessage13;
    this.tvMessage14 = tvMessage14;
    this.tvMessage15 = tvMessage15;
    this.tvMessage16 = tvMessage16;
    this.tvMessage17 = tvMessage17;
    this.tvMessage18 = tvMessage18;
    this.tvMessage2 = tvMessage2;
    this.tvMessage3 = tvMessage3;
    this.tvMessage4 = tvMessage4;
    this.tvMessage5 = tvMessage5;
    this.tvMessage6 = tvMessage6;
    this.tvMessage7 = tvMessage7;
    this.tvMessage8 = tvMessage8;
    this.tvMessage9 = tvMessage9;
    this.tvSelector = tvSelector;
    this.tvSwitchBtn = tvSwitchBtn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static SelectorPanelBinding bind(@NonNull View rootView) {
    // Required children are looked up in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The first null ends the search. With both clTable and tvTitle missing, only clTable
      // appears in the exception; once it is restored, a second run would report tvTitle.
      id = R.id.clTable;
      ConstraintLayout clTable = ViewBindings.findChildViewById(rootView, id);
      if (clTable == null) {
        break missingId;
      }

      id = R.id.ivBackBtn;
      ImageView ivBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ivSelector;
      ImageView ivSelector = ViewBindings.findChildViewById(rootView, id);
      if (ivSelector == null) {
        break missingId;
      }

      id = butterknife.R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = butterknife.R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.line5;
      View line5 = ViewBindings.findChildViewById(rootView, id);
      if (line5 == null) {
        break missingId;
      }

      id = R.id.line6;
      View line6 = ViewBindings.findChildViewById(rootView, id);
      if (line6 == null) {
        break missingId;
      }

      id = R.id.line7;
      View line7 = ViewBindings.findChildViewById(rootView, id);
      if (line7 == null) {
        break missingId;
      }

      // The resource entry is rl_contain while the field is rlContain, so the field name need not
      // match the ID spelling.
      id = R.id.rl_contain;
      ConstraintLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rlTable;
      RelativeRoundLayout rlTable = ViewBindings.findChildViewById(rootView, id);
      if (rlTable == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      TextView tvMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1 == null) {
        break missingId;
      }

      // Checked right after tvMessage1 and before tvMessage2. If tvMessage10 and tvMessage2 are
      // both absent, the error names tvMessage10.
      id = R.id.tvMessage10;
      TextView tvMessage10 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage10 == null) {
        break missingId;
      }

      id = R.id.tvMessage11;
      TextView tvMessage11 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage11 == null) {
        break missingId;
      }

      id = R.id.tvMessage12;
      TextView tvMessage12 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage12 == null) {
        break missingId;
      }

      id = R.id.tvMessage13;
      TextView tvMessage13 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage13 == null) {
        break missingId;
      }

      // These two lookups are typed as FrameLayout. If the layout declares a TextView here, the
      // assignment throws ClassCastException even though a view exists at the ID.
      id = R.id.tvMessage14;
      FrameLayout tvMessage14 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage14 == null) {
        break missingId;
      }

      id = R.id.tvMessage15;
      FrameLayout tvMessage15 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage15 == null) {
        break missingId;
      }

      id = R.id.tvMessage16;
      TextView tvMessage16 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage16 == null) {
        break missingId;
      }

      id = R.id.tvMessage17;
      TextView tvMessage17 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage17 == null) {
        break missingId;
      }

      id = R.id.tvMessage18;
      TextView tvMessage18 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage18 == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      TextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tvMessage3;
      TextView tvMessage3 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage3 == null) {
        break missingId;
      }

      id = R.id.tvMessage4;
      TextView tvMessage4 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage4 == null) {
        break missingId;
      }

      id = R.id.tvMessage5;
      TextView tvMessage5 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage5 == null) {
        break missingId;
      }

      id = R.id.tvMessage6;
      TextView tvMessage6 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage6 == null) {
        break missingId;
      }

      id = R.id.tvMessage7;
      TextView tvMessage7 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage7 == null) {
        break missingId;
      }

      id = R.id.tvMessage8;
      TextView tvMessage8 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage8 == null) {
        break missingId;
      }

      id = R.id.tvMessage9;
      TextView tvMessage9 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage9 == null) {
        break missingId;
      }

      // The last three lookups follow the message run. A missing tvSelector, tvSwitchBtn or
      // tvTitle is reported only after every message ID has been found.
      id = R.id.tvSelector;
      TextView tvSelector = ViewBindings.findChildViewById(rootView, id);
      if (tvSelector == null) {
        break missingId;
      }

      id = R.id.tvSwitchBtn;
      TextView tvSwitchBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchBtn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all 34 lookups pass. A root of the wrong type with every child
      // present ends in ClassCastException, not the missing-view message.
      return new SelectorPanelBinding((FrameLayout) rootView, clTable, ivBackBtn, ivSelector,
          line1, line2, line3, line4, line5, line6, line7, rlContain, rlTable, tvMessage,
          tvMessage1, tvMessage10, tvMessage11, tvMessage12, tvMessage13, tvMessage14,
          tvMessage15, tvMessage16, tvMessage17, tvMessage18, tvMessage2, tvMessage3, tvMessage4,
          tvMessage5, tvMessage6, tvMessage7, tvMessage8, tvMessage9, tvSelector, tvSwitchBtn,
          tvTitle);
    }
    // id is the ID of the lookup that failed. getResourceName converts it to its package:id/entry
    // name, so the message shows, for example, an entry ending in id/tvMessage10, not a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
