/*
 * Binds an already inflated dialog view with a FrameLayout root. The root holds a title, a
 * message, an OK button, a cancel icon, a selector icon, and two parallel groups, "right" and
 * "wrong", each made of an icon, a RecyclerView and a message text. bind resolves the eleven
 * children by id in a fixed order and throws on the first one missing, so only a full set yields a
 * binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ResultDialogBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView cancelIcon;

  public final ImageView rightIcon;

  public final ImageView selectorIcon;

  public final ImageView wrongIcon;

  public final RecyclerView rightRecycler;

  public final RecyclerView wrongRecycler;

  public final CustomBoldTextView okButton;

  public final CustomRegularTextView messageText;

  public final CustomRegularTextView rightMessageText;

  public final CustomBoldTextView titleText;

  public final CustomRegularTextView wrongMessageText;

  /**
   * Private: bind is the only caller, and it passes each view only after that view's null check.
   */
  private ResultDialogBinding(FrameLayout rootView, ImageView cancelIcon,
      ImageView rightIcon, ImageView selectorIcon, ImageView wrongIcon,
      RecyclerView rightRecycler, RecyclerView wrongRecycler,
      CustomBoldTextView okButton, CustomRegularTextView messageText,
      CustomRegularTextView rightMessageText, CustomBoldTextView titleText,
      CustomRegularTextView wrongMessageText) {
    this.rootView = rootView;
    this.cancelIcon = cancelIcon;
    this.rightIcon = rightIcon;
    this.selectorIcon = selectorIcon;
    this.wrongIcon = wrongIcon;
    this.rightRecycler = rightRecycler;
    this.wrongRecycler = wrongRecycler;
    this.okButton = okButton;
    this.messageText = messageText;
    this.rightMessageText = rightMessageText;
    this.titleText = titleText;
    this.wrongMessageText = wrongMessageText;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * ivCancel, tvBtnOk and tvTitle also appear in ImageGridDialogBinding. Ids are searched only
   * under the rootView given here, so sharing them across layouts does not mix views from the two
   * dialogs.
   */
  public static ResultDialogBinding bind(View rootView) {
    // id always holds the view being looked up, so a failed lookup can report it by name.
    int id;
    missingId: {
      id = R.id.ivCancel;
      ImageView cancelIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.ivRightIcon;
      ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.ivSelector;
      ImageView selectorIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (selectorIcon == null) {
        break missingId;
      }

      id = R.id.ivWrongIcon;
      ImageView wrongIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (wrongIcon == null) {
        break missingId;
      }

      // bind only finds the two RecyclerViews; neither gets an adapter or layout manager here.
      id = R.id.recyclerViewRight;
      RecyclerView rightRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rightRecycler == null) {
        break missingId;
      }

      id = R.id.recyclerViewWrong;
      RecyclerView wrongRecycler = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (wrongRecycler == null) {
        break missingId;
      }

      id = R.id.tvBtnOk;
      CustomBoldTextView okButton = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // messageText is separate from rightMessageText and wrongMessageText. All three are
      // required, so the layout must keep each id even if a view is hidden at runtime.
      id = R.id.tvMessage;
      CustomRegularTextView messageText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tvRightMessage;
      CustomRegularTextView rightMessageText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (rightMessageText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      CustomBoldTextView titleText = (CustomBoldTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tvWrongMessage;
      CustomRegularTextView wrongMessageText = (CustomRegularTextView) ViewBindings.findChildViewById(rootView, id);
      if (wrongMessageText == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout after all eleven lookups, so a root of another type
      // surfaces as ClassCastException only when every child is present.
      return new ResultDialogBinding((FrameLayout) rootView, cancelIcon, rightIcon, selectorIcon,
          wrongIcon, rightRecycler, wrongRecycler, okButton, messageText, rightMessageText,
          titleText, wrongMessageText);
    }
    // For example, a layout lacking recyclerViewWrong breaks out right after that lookup with id
    // equal to R.id.recyclerViewWrong. The message names that id, and none of the later ids are
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
