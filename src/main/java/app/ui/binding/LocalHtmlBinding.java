/*
 * Binds activity_local_html, whose RelativeLayout root holds an ImageView, a nested
 * RelativeLayout, a title text view and a WebView. inflate builds the tree and bind fetches the
 * four children by ID. bind returns a binding only if all four are present, and otherwise throws
 * with the name of the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomMediumTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LocalHtmlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivBtnBack;

  @NonNull
  public final RelativeLayout rlNavTop;

  @NonNull
  public final CustomMediumTextView tvTitle;

  @NonNull
  public final WebView webView;

  private LocalHtmlBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBtnBack,
      @NonNull RelativeLayout rlNavTop, @NonNull CustomMediumTextView tvTitle,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivBtnBack = ivBtnBack;
    this.rlNavTop = rlNavTop;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocalHtmlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocalHtmlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; when attachToParent is true, parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.activity_local_html, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocalHtmlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_btn_back;
      ImageView ivBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnBack == null) {
        break missingId;
      }

      id = R.id.rl_nav_top;
      RelativeLayout rlNavTop = ViewBindings.findChildViewById(rootView, id);
      if (rlNavTop == null) {
        break missingId;
      }

      // Resolved through a different R class than the other three IDs. The lookup still searches
      // this layout, so a view here must carry the ID that class names.
      id = com.duowan.vnnlib.R.id.tv_title;
      CustomMediumTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast to RelativeLayout throws ClassCastException if the layout's top view changes
      // type.
      return new LocalHtmlBinding((RelativeLayout) rootView, ivBtnBack, rlNavTop, tvTitle, webView);
    }
    // Reports the first missing view in lookup order: iv_btn_back, rl_nav_top, tv_title, then
    // web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
