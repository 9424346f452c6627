/*
 * Binds the views of a four-step process layout: three wait icons plus four row containers, each
 * row with its own marquee text. inflate builds the layout and hands its root to bind. bind looks
 * up every child id in a fixed order and builds the binding only when all eleven are found. The
 * private constructor is reached only through bind, so every public field of an instance holds a
 * non-null view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.MarqueeCustomTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AiDreamLoadingBinding2 implements ViewBinding {
  /**
   * The inflated root that getRoot returns; it is the same object passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final ImageView waitDownloadIcon;

  @NonNull
  public final ImageView waitPaintIcon;

  @NonNull
  public final ImageView waitQueueIcon;

  @NonNull
  public final RelativeLayout downloadProcessLayout;

  @NonNull
  public final RelativeLayout drawProcessLayout;

  @NonNull
  public final RelativeLayout enterProcessLayout;

  @NonNull
  public final RelativeLayout lineProcessLayout;

  @NonNull
  public final MarqueeCustomTextView downloadProcessText;

  @NonNull
  public final MarqueeCustomTextView drawProcessText;

  @NonNull
  public final MarqueeCustomTextView enterProcessText;

  @NonNull
  public final MarqueeCustomTextView lineProcessText;

  private AiDreamLoadingBinding2(@NonNull RelativeLayout root, @NonNull ImageView waitDownloadIcon,
                                 @NonNull ImageView waitPaintIcon, @NonNull ImageView waitQueueIcon,
                                 @NonNull RelativeLayout downloadProcessLayout, @NonNull RelativeLayout drawProcessLayout,
                                 @NonNull RelativeLayout enterProcessLayout, @NonNull RelativeLayout lineProcessLayout,
                                 @NonNull MarqueeCustomTextView downloadProcessText,
                                 @NonNull MarqueeCustomTextView drawProcessText,
                                 @NonNull MarqueeCustomTextView enterProcessText,
                                 @NonNull MarqueeCustomTextView lineProcessText) {
    this.root = root;
    this.waitDownloadIcon = waitDownloadIcon;
    this.waitPaintIcon = waitPaintIcon;
    this.waitQueueIcon = waitQueueIcon;
    this.downloadProcessLayout = downloadProcessLayout;
    this.drawProcessLayout = drawProcessLayout;
    this.enterProcessLayout = enterProcessLayout;
    this.lineProcessLayout = lineProcessLayout;
    this.downloadProcessText = downloadProcessText;
    this.drawProcessText = drawProcessText;
    this.enterProcessText = enterProcessText;
    this.lineProcessText = lineProcessText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AiDreamLoadingBinding2 inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater take layout params from the
    // parent without adding the view; attaching is done by hand below.
    View root = inflater.inflate(R.layout.view_ai_dream_loading4_process, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws only after the root is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static AiDreamLoadingBinding2 bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // A break from any null check leaves the block with id still holding the lookup that failed;
    // the return inside is reached only when all eleven lookups succeed.
    missingId: {
      id = R.id.ivWaitDownload;
      // ViewBindings.findChildViewById searches the children of rootView, so the root's own id is
      // not matched here.
      ImageView waitDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (waitDownloadIcon == null) {
        break missingId;
      }

      id = R.id.ivWaitPaint;
      ImageView waitPaintIcon = ViewBindings.findChildViewById(rootView, id);
      if (waitPaintIcon == null) {
        break missingId;
      }

      id = R.id.ivWaitQueue;
      ImageView waitQueueIcon = ViewBindings.findChildViewById(rootView, id);
      if (waitQueueIcon == null) {
        break missingId;
      }

      id = R.id.rlProcessDownload;
      RelativeLayout downloadProcessLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadProcessLayout == null) {
        break missingId;
      }

      id = R.id.rlProcessDraw;
      RelativeLayout drawProcessLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawProcessLayout == null) {
        break missingId;
      }

      id = R.id.rlProcessEnter;
      RelativeLayout enterProcessLayout = ViewBindings.findChildViewById(rootView, id);
      if (enterProcessLayout == null) {
        break missingId;
      }

      id = R.id.rlProcessLine;
      RelativeLayout lineProcessLayout = ViewBindings.findChildViewById(rootView, id);
      if (lineProcessLayout == null) {
        break missingId;
      }

      id = R.id.tvProcessDownload;
      MarqueeCustomTextView downloadProcessText = ViewBindings.findChildViewById(rootView, id);
      if (downloadProcessText == null) {
        break missingId;
      }

      id = R.id.tvProcessDraw;
      MarqueeCustomTextView drawProcessText = ViewBindings.findChildViewById(rootView, id);
      if (drawProcessText == null) {
        break missingId;
      }

      id = R.id.tvProcessEnter;
      MarqueeCustomTextView enterProcessText = ViewBindings.findChildViewById(rootView, id);
      if (enterProcessText == null) {
        break missingId;
      }

      id = R.id.tvProcessLine;
      MarqueeCustomTextView lineProcessText = ViewBindings.findChildViewById(rootView, id);
      if (lineProcessText == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException only once all children are found.
      return new AiDreamLoadingBinding2((RelativeLayout) rootView, waitDownloadIcon, waitPaintIcon,
          waitQueueIcon, downloadProcessLayout, drawProcessLayout, enterProcessLayout,
          lineProcessLayout, downloadProcessText, drawProcessText, enterProcessText, lineProcessText
      );
    }
    // Example: if the icons and layouts are found but tvProcessDownload is not, id holds
    // R.id.tvProcessDownload and getResourceName yields its name in package:id/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Any lookup earlier in the order that fails is the one reported, even if later ids are also
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
