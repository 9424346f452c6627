/*
 * Binds one report-feedback list item laid out in a RelativeLayout, exposing its message blocks,
 * state labels and background as typed fields. Callers use inflate to build a new item or bind to
 * wrap an existing one. bind finds every listed child in a fixed order and hands them to the
 * private constructor, which only stores them. The first absent id ends the lookups with an
 * exception naming that id, so every field is non-null on any instance that exists. The binding
 * keeps no state beyond these final references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.AutoWrapTextView;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;

/**
 * Field names match the layout ids one to one, so a search for an id finds both its lookup and its
 * field.
 */
public final class ItemReportFeedbackBinding implements ViewBinding {
  /**
   * getRoot returns this; no other field points to the root.
   */
  private final RelativeLayout rootView;

  public final ConstraintLayout clDetailMessage;

  public final ConstraintLayout clStateDetail;

  public final ConstraintLayout clTopMessage;

  public final ImageView ivStateDetail;

  public final RelativeLayout rlStateDetail1;

  public final CustomRegularTextView tvCheckDetail;

  /**
   * The only AutoWrapTextView here. A layout that declares tvDealResult with a plain text view
   * class fails with ClassCastException in bind.
   */
  public final AutoWrapTextView tvDealResult;

  public final CustomRegularTextView tvDetail;

  public final CustomRegularTextView tvLink;

  public final CustomRegularTextView tvQuestionDescription;

  public final CustomRegularTextView tvQuestions;

  public final CustomRegularTextView tvReportId;

  public final CustomRegularTextView tvReportTime;

  public final CustomRegularTextView tvReportType;

  public final CustomRegularTextView tvState;

  public final CustomRegularTextView tvStateDetail;

  /**
   * tvStateDetail2 and tvStateDetail3 are bold text views, while tvStateDetail is regular.
   * Changing a class in the layout must be matched in the field type and the lookup.
   */
  public final CustomBoldTextView tvStateDetail2;

  public final CustomBoldTextView tvStateDetail3;

  public final CustomRegularTextView tvUnfold;

  public final View viewBg;

  /**
   * Arguments are positional, and long runs share the CustomRegularTextView type. A swap in bind's
   * call compiles silently, so change this list and that call together.
   */
  private ItemReportFeedbackBinding(RelativeLayout rootView, ConstraintLayout clDetailMessage,
      ConstraintLayout clStateDetail, ConstraintLayout clTopMessage,
      ImageView ivStateDetail, RelativeLayout rlStateDetail1,
      CustomRegularTextView tvCheckDetail, AutoWrapTextView tvDealResult,
      CustomRegularTextView tvDetail, CustomRegularTextView tvLink,
      CustomRegularTextView tvQuestionDescription, CustomRegularTextView tvQuestions,
      CustomRegularTextView tvReportId, CustomRegularTextView tvReportTime,
      CustomRegularTextView tvReportType, CustomRegularTextView tvState,
      CustomRegularTextView tvStateDetail, CustomBoldTextView tvStateDetail2,
      CustomBoldTextView tvStateDetail3, CustomRegularTextView tvUnfold,
      View viewBg) {
    this.rootView = rootView;
    this.clDetailMessage = clDetailMessage;
    this.clStateDetail = clStateDetail;
    this.clTopMessage = clTopMessage;
    this.ivStateDetail = ivStateDetail;
    this.rlStateDetail1 = rlStateDetail1;
    this.tvCheckDetail = tvCheckDetail;
    this.tvDealResult = tvDealResult;
    this.tvDetail = tvDetail;
    this.tvLink = tvLink;
    this.tvQuestionDescription = tvQuestionDescription;
    this.tvQuestions = tvQuestions;
    this.tvReportId = tvReportId;
    this.tvReportTime = tvReportTime;
    this.tvReportType = tvReportType;
    this.tvState = tvState;
    this.tvStateDetail = tvStateDetail;
    this.tvStateDetail2 = tvStateDetail2;
    this.tvStateDetail3 = tvStateDetail3;
    this.tvUnfold = tvUnfold;
    this.viewBg = viewBg;
  }

  /**
   * Returns the item's root; attach this to the parent, since every field refers to views inside
   * it.
   */
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a RelativeLayout with each listed id somewhere below it. The root type is
   * only checked by the final cast, so a wrong root with all children present throws
   * ClassCastException rather than the missing-view exception.
   */
  public static ItemReportFeedbackBinding bind(View rootView) {
    // A missing child view breaks out of the block and is reported by its resource name.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id on the view that was not found.
      id = R.id.clDetailMessage;
      ConstraintLayout clDetailMessage = ViewBindings.findChildViewById(rootView, id);
      if (clDetailMessage == null) {
        break missingId;
      }

      id = R.id.clStateDetail;
      ConstraintLayout clStateDetail = ViewBindings.findChildViewById(rootView, id);
      if (clStateDetail == null) {
        break missingId;
      }

      id = R.id.clTopMessage;
      ConstraintLayout clTopMessage = ViewBindings.findChildViewById(rootView, id);
      if (clTopMessage == null) {
        break missingId;
      }

      id = R.id.ivStateDetail;
      ImageView ivStateDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDetail == null) {
        break missingId;
      }

      id = R.id.rlStateDetail1;
      RelativeLayout rlStateDetail1 = ViewBindings.findChildViewById(rootView, id);
      if (rlStateDetail1 == null) {
        break missingId;
      }

      id = R.id.tvCheckDetail;
      CustomRegularTextView tvCheckDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckDetail == null) {
        break missingId;
      }

      // The declared type here decides the cast; a view of another class under this id throws
      // ClassCastException.
      id = R.id.tvDealResult;
      AutoWrapTextView tvDealResult = ViewBindings.findChildViewById(rootView, id);
      if (tvDealResult == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      CustomRegularTextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tvLink;
      CustomRegularTextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.tvQuestionDescription;
      CustomRegularTextView tvQuestionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionDescription == null) {
        break missingId;
      }

      id = R.id.tvQuestions;
      CustomRegularTextView tvQuestions = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestions == null) {
        break missingId;
      }

      id = R.id.tvReportId;
      CustomRegularTextView tvReportId = ViewBindings.findChildViewById(rootView, id);
      if (tvReportId == null) {
        break missingId;
      }

      id = R.id.tvReportTime;
      CustomRegularTextView tvReportTime = ViewBindings.findChildViewById(rootView, id);
      if (tvReportTime == null) {
        break missingId;
      }

      id = R.id.tvReportType;
      CustomRegularTextView tvReportType = ViewBindings.findChildViewById(rootView, id);
      if (tvReportType == null) {
        break missingId;
      }

      id = R.id.tvState;
      CustomRegularTextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tvStateDetail;
      CustomRegularTextView tvStateDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvStateDetail == null) {
        break missingId;
      }

      id = R.id.tvStateDetail2;
      CustomBoldTextView tvStateDetail2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStateDetail2 == null) {
        break missingId;
      }

      id = R.id.tvStateDetail3;
      CustomBoldTextView tvStateDetail3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStateDetail3 == null) {
        break missingId;
      }

      id = R.id.tvUnfold;
      CustomRegularTextView tvUnfold = ViewBindings.findChildViewById(rootView, id);
      if (tvUnfold == null) {
        break missingId;
      }

      // Last required child. It is a plain View, so any view class under viewBg passes.
      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast of the root is the first check of its
      // class in this method.
      return new ItemReportFeedbackBinding((RelativeLayout) rootView, clDetailMessage, clStateDetail,
          clTopMessage, ivStateDetail, rlStateDetail1, tvCheckDetail, tvDealResult, tvDetail,
          tvLink, tvQuestionDescription, tvQuestions, tvReportId, tvReportTime, tvReportType,
          tvState, tvStateDetail, tvStateDetail2, tvStateDetail3, tvUnfold, viewBg);
    }
    // Converts the failing id into its package:type/name form. For example, a layout lacking
    // tvLink, with the earlier views present, gives a message ending in :id/tvLink.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout mismatch surfaces as NullPointerException, not as a resource exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * There is only this three-argument form. With attachToParent true, parent must be non-null or
   * addView throws.
   */
  public static ItemReportFeedbackBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so that attaching stays under the flag below, while a non-null
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.item_report_feedback, parent, false);
    // The root is added before bind runs, so a bind failure leaves the item already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
