/*
 * Binds a FrameLayout dialog root to twenty-three typed children: a cancel ImageView, twelve
 * RoundedImageViews, and ten text views split between a bold and a regular custom text class. Only
 * bind is offered, so the caller inflates the layout and passes its root. bind checks every child
 * in a fixed order and builds the binding only when all are found. It throws a
 * NullPointerException naming the first absent ID and never returns a partly filled binding. Each
 * field is final and set once by the private constructor from the values bind resolved.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ImagesDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Plain ImageView, unlike the twelve image slots, which must be RoundedImageView in the layout
   * for their casts to pass.
   */
  @NonNull
  public final ImageView ivCancel;

  /**
   * The twelve image slots are separate fields rather than an array, so any code that picks a slot
   * by number has to map each number to its field itself.
   */
  @NonNull
  public final RoundedImageView ivImage1;

  @NonNull
  public final RoundedImageView ivImage10;

  @NonNull
  public final RoundedImageView ivImage11;

  @NonNull
  public final RoundedImageView ivImage12;

  @NonNull
  public final RoundedImageView ivImage2;

  @NonNull
  public final RoundedImageView ivImage3;

  @NonNull
  public final RoundedImageView ivImage4;

  @NonNull
  public final RoundedImageView ivImage5;

  @NonNull
  public final RoundedImageView ivImage6;

  @NonNull
  public final RoundedImageView ivImage7;

  @NonNull
  public final RoundedImageView ivImage8;

  @NonNull
  public final RoundedImageView ivImage9;

  /**
   * Declared as CustomBoldTextView, so the layout must use that class or a subclass under tvBtnOk,
   * or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final CustomBoldTextView tvBtnOk;

  /**
   * The message fields use two classes: tvMessage1, 5, 7 and 9 are CustomRegularTextView, and
   * tvMessage2, 4, 6 and 8 are CustomBoldTextView. Changing a view's class in the layout needs the
   * matching field type changed too.
   */
  @NonNull
  public final CustomRegularTextView tvMessage1;

  @NonNull
  public final CustomBoldTextView tvMessage2;

  @NonNull
  public final CustomBoldTextView tvMessage4;

  @NonNull
  public final CustomRegularTextView tvMessage5;

  @NonNull
  public final CustomBoldTextView tvMessage6;

  @NonNull
  public final CustomRegularTextView tvMessage7;

  @NonNull
  public final CustomBoldTextView tvMessage8;

  @NonNull
  public final CustomRegularTextView tvMessage9;

  @NonNull
  public final CustomBoldTextView tvTitle;

  /**
   * Image parameters come in the order 1, 10, 11, 12, then 2 through 9. The call in bind must use
   * the same order. All twelve share one type, so a swapped pair would compile and quietly put
   * images in the wrong fields.
   */
  private ImagesDialogBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCancel,
      @NonNull RoundedImageView ivImage1, @NonNull RoundedImageView ivImage10,
      @NonNull RoundedImageView ivImage11, @NonNull RoundedImageView ivImage12,
      @NonNull RoundedImageView ivImage2, @NonNull RoundedImageView ivImage3,
      @NonNull RoundedImageView ivImage4, @NonNull RoundedImageView ivImage5,
      @NonNull RoundedImageView ivImage6, @NonNull RoundedImageView ivImage7,
      @NonNull RoundedImageView ivImage8, @NonNull RoundedImageView ivImage9,
      @NonNull CustomBoldTextView tvBtnOk, @NonNull CustomRegularTextView tvMessage1,
      @NonNull CustomBoldTextView tvMessage2, @NonNull CustomBoldTextView tvMessage4,
      @NonNull CustomRegularTextView tvMessage5, @NonNull CustomBoldTextView tvMessage6,
      @NonNull CustomRegularTextView tvMessage7, @NonNull CustomBoldTextView tvMessage8,
      @NonNull CustomRegularTextView tvMessage9, @NonNull CustomBoldTextView tvTitle) {
    this.rootView = rootView;
    this.ivCancel = ivCancel;
    this.ivImage1 = ivImage1;
    this.ivImage10 = ivImage10;
    this.ivImage11 = ivImage11;
    this.ivImage12 = ivImage12;
    this.ivImage2 = ivImage2;
    this.ivImage3 = ivImage3;
    this.ivImage4 = ivImage4;
    this.ivImage5 = ivImage5;
    this.ivImage6 = ivImage6;
    this.ivImage7 = ivImage7;
    this.ivImage8 = ivImage8;
    this.ivImage9 = ivImage9;
    this.tvBtnOk = tvBtnOk;
    this.tvMessage1 = tvMessage1;
    this.tvMessage2 = tvMessage2;
    this.tvMessage4 = tvMessage4;
    this.tvMessage5 = tvMessage5;
    this.tvMessage6 = tvMessage6;
    this.tvMessage7 = tvMessage7;
    this.tvMessage8 = tvMessage8;
    this.tvMessage9 = tvMessage9;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagesDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow the same order as the constructor: ivCancel, the images in the order 1, 10,
    // 11, 12, 2 to 9, then the text views. For example, if ivImage2 and ivImage10 are both absent,
    // the exception names ivImage10, because it is checked first.
    missingId: {
      id = R.id.ivCancel;
      ImageView ivCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCancel == null) {
        break missingId;
      }

      id = R.id.ivImage1;
      // Assigning the generic lookup result to a RoundedImageView local casts it, so a plain
      // ImageView under this ID throws ClassCastException instead of the missing-view exception.
      // The same holds for each typed lookup below.
      RoundedImageView ivImage1 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage1 == null) {
        break missingId;
      }

      id = R.id.ivImage10;
      RoundedImageView ivImage10 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage10 == null) {
        break missingId;
      }

      id = R.id.ivImage11;
      RoundedImageView ivImage11 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage11 == null) {
        break missingId;
      }

      id = R.id.ivImage12;
      RoundedImageView ivImage12 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage12 == null) {
        break missingId;
      }

      id = R.id.ivImage2;
      RoundedImageView ivImage2 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage2 == null) {
        break missingId;
      }

      id = R.id.ivImage3;
      RoundedImageView ivImage3 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage3 == null) {
        break missingId;
      }

      id = R.id.ivImage4;
      RoundedImageView ivImage4 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage4 == null) {
        break missingId;
      }

      id = R.id.ivImage5;
      RoundedImageView ivImage5 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage5 == null) {
        break missingId;
      }

      id = R.id.ivImage6;
      RoundedImageView ivImage6 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage6 == null) {
        break missingId;
      }

      id = R.id.ivImage7;
      RoundedImageView ivImage7 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage7 == null) {
        break missingId;
      }

      id = R.id.ivImage8;
      RoundedImageView ivImage8 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage8 == null) {
        break missingId;
      }

      id = R.id.ivImage9;
      RoundedImageView ivImage9 = ViewBindings.findChildViewById(rootView, id);
      if (ivImage9 == null) {
        break missingId;
      }

      // Text lookups start here. tvBtnOk and tvTitle are bold, and tvMessage alternates between
      // the regular and bold classes, matching the field types above.
      id = R.id.tvBtnOk;
      CustomBoldTextView tvBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnOk == null) {
        break missingId;
      }

      id = R.id.tvMessage1;
      CustomRegularTextView tvMessage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage1 == null) {
        break missingId;
      }

      id = R.id.tvMessage2;
      CustomBoldTextView tvMessage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage2 == null) {
        break missingId;
      }

      id = R.id.tvMessage4;
      CustomBoldTextView tvMessage4 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage4 == null) {
        break missingId;
      }

      id = R.id.tvMessage5;
      CustomRegularTextView tvMessage5 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage5 == null) {
        break missingId;
      }

      id = R.id.tvMessage6;
      CustomBoldTextView tvMessage6 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage6 == null) {
        break missingId;
      }

      id = R.id.tvMessage7;
      CustomRegularTextView tvMessage7 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage7 == null) {
        break missingId;
      }

      id = R.id.tvMessage8;
      CustomBoldTextView tvMessage8 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage8 == null) {
        break missingId;
      }

      id = R.id.tvMessage9;
      CustomRegularTextView tvMessage9 = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage9 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a FrameLayout or this cast fails after all twenty-three children were
      // found.
      return new ImagesDialogBinding((FrameLayout) rootView, ivCancel, ivImage1, ivImage10,
          ivImage11, ivImage12, ivImage2, ivImage3, ivImage4, ivImage5, ivImage6, ivImage7, ivImage8,
          ivImage9, tvBtnOk, tvMessage1, tvMessage2, tvMessage4, tvMessage5, tvMessage6, tvMessage7,
          tvMessage8, tvMessage9, tvTitle);
    }
    // Only the first absent ID is reported. After that view is restored, the next absent one, if
    // any, surfaces on the following bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
