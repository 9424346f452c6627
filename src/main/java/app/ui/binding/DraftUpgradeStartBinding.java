/*
 * Holds typed references into the dialog_draft_upgrade_start layout: a start button, a content
 * text view, its LinearLayout container and a background view. inflate creates the tree and passes
 * it to bind. bind looks up each child by ID in a fixed order and fails on the first one that is
 * absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;

public final class DraftUpgradeStartBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btnStart;

  @NonNull
  public final LinearLayout rlContain;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final View viewBg;

  private DraftUpgradeStartBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnStart,
      @NonNull LinearLayout rlContain, @NonNull TextView tvContent, @NonNull View viewBg) {
    this.rootView = rootView;
    this.btnStart = btnStart;
    this.rlContain = rlContain;
    this.tvContent = tvContent;
    this.viewBg = viewBg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DraftUpgradeStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DraftUpgradeStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_draft_upgrade_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DraftUpgradeStartBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so when a lookup returns null and breaks out of the labelled
    // block, the code after it knows which view was missing. Only a full set of four views reaches
    // the return.
    missingId: {
      id = R.id.btnStart;
      TextView btnStart = ViewBindings.findChildViewById(rootView, R.id.btnStart);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.rl_contain;
      LinearLayout rlContain = ViewBindings.findChildViewById(rootView, R.id.rl_contain);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tvContent);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, R.id.view_bg);
      if (viewBg == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a RelativeLayout, even when
      // all four children were found.
      return new DraftUpgradeStartBinding((RelativeLayout) rootView, btnStart, rlContain, tvContent,
          viewBg);
    }
    // For example, if rl_contain is absent, id still holds R.id.rl_contain and the message ends
    // with its full resource name in package:id/rl_contain form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
