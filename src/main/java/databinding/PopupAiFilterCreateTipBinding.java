/*
 * Binds the tip popup's views. The inflate overloads inflate the layout and then call bind on its
 * root. bind looks up the five required children in a fixed order and returns a binding holding
 * them all. If any child is absent, it throws, naming the resource of the first one missing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

/** Binds the AI-filter tip popup (layout popup_ai_filter_create_tip): title, message, picture and its buttons. */
public final class PopupAiFilterCreateTipBinding implements ViewBinding {
  private final FrameLayout rootView;

  public final ImageView closeButton;
  public final TextView titleText;
  public final FrameLayout imageCard;
  public final TextView messageText;
  public final TextView doneButton;

  /**
   * The constructor is private, so bind is the only way to build a binding and every field is
   * non-null.
   */
  private PopupAiFilterCreateTipBinding(FrameLayout rootView, ImageView closeButton, TextView titleText, FrameLayout imageCard, TextView messageText, TextView doneButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.titleText = titleText;
    this.imageCard = imageCard;
    this.messageText = messageText;
    this.doneButton = doneButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static PopupAiFilterCreateTipBinding inflate(LayoutInflater inflater) {
    // With no parent given, the layout attributes on the layout's root element are not applied,
    // because the inflater has no parent to build LayoutParams from.
    return inflate(inflater, null, false);
  }

  public static PopupAiFilterCreateTipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand. Inflating with attach set
    // to true would return the parent instead of the layout root, and bind needs that root.
    View root = inflater.inflate(R.layout.popup_ai_filter_create_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PopupAiFilterCreateTipBinding bind(View rootView) {
    int id;
    // Each lookup sets id before it searches. A break therefore leaves id naming the view that was
    // not found, and the success path returns from inside the block.
    missingId: {
      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.imageCard;
      FrameLayout imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.doneButton;
      TextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout, or this line throws a
      // ClassCastException.
      return new PopupAiFilterCreateTipBinding((FrameLayout) rootView, closeButton, titleText, imageCard, messageText, doneButton);
    }
    // getResourceName gives the full resource name, in the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
