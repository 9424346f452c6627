/*
 * Binds the layout_before_after_create_panel layout, a RelativeLayout root holding a circular
 * progress view, an export progress view, several loading, download and exporting containers, a
 * template list, a music switch image, and title, button and message text. inflate builds the root
 * and passes it to bind. bind looks up sixteen children by ID in a fixed order, reuses the root
 * itself for the content field, and hands all seventeen views to the private constructor. Because
 * that constructor is reached only after every lookup succeeds, a built instance never has a null
 * field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CircleProgressView;
import com.dranonix.art.generator.view.CustomBoldTextView;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.ExportProgressView;

public final class BeforeAfterCreatePanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Filled from the view whose ID is circleProgressBar, so the field name and the layout ID
   * differ. Search the layout for circleProgressBar, not circleProgress.
   */
  @NonNull
  public final CircleProgressView circleProgress;

  @NonNull
  public final ConstraintLayout clBfPanel;

  /**
   * Same object as rootView: bind gets it by casting the root, with no ID lookup and no null
   * check.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ExportProgressView exportProgressViewBf;

  /**
   * Typed as RelativeLayout, so the view with ID flBFContain must be a RelativeLayout or a
   * subclass. The generic lookup in bind casts to the declared type and fails with
   * ClassCastException otherwise.
   */
  @NonNull
  public final RelativeLayout flBfContain;

  @NonNull
  public final FrameLayout flBfContainDisplay;

  @NonNull
  public final ImageView ivBfBackBtn;

  @NonNull
  public final ImageView ivBfContainLoading;

  @NonNull
  public final ImageView ivMusicSwitch;

  @NonNull
  public final RecyclerView recyclerViewBfTemplate;

  @NonNull
  public final RelativeLayout rlBfContainDownload;

  @NonNull
  public final RelativeLayout rlBfContainDownloadUi;

  @NonNull
  public final RelativeLayout rlBfContainLoading;

  @NonNull
  public final RelativeLayout rlBfExporting;

  @NonNull
  public final CustomBoldTextView tvBfCreateBtn;

  @NonNull
  public final CustomBoldTextView tvBfTitle;

  @NonNull
  public final CustomRegularTextView tvMessage;

  /**
   * Only bind calls this constructor, and only after all sixteen lookups have returned non-null
   * views.
   */
  private BeforeAfterCreatePanelBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgressView circleProgress, @NonNull ConstraintLayout clBfPanel,
      @NonNull RelativeLayout content, @NonNull ExportProgressView exportProgressViewBf,
      @NonNull RelativeLayout flBfContain, @NonNull FrameLayout flBfContainDisplay,
      @NonNull ImageView ivBfBackBtn, @NonNull ImageView ivBfContainLoading,
      @NonNull ImageView ivMusicSwitch, @NonNull RecyclerView recyclerViewBfTemplate,
      @NonNull RelativeLayout rlBfContainDownload, @NonNull RelativeLayout rlBfContainDownloadUi,
      @NonNull RelativeLayout rlBfContainLoading, @NonNull RelativeLayout rlBfExporting,
      @NonNull CustomBoldTextView tvBfCreateBtn, @NonNull CustomBoldTextView tvBfTitle,
      @NonNull CustomRegularTextView tvMessage) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.clBfPanel = clBfPanel;
    this.content = content;
    this.exportProgressViewBf = exportProgressViewBf;
    this.flBfContain = flBfContain;
    this.flBfContainDisplay = flBfContainDisplay;
    this.ivBfBackBtn = ivBfBackBtn;
    this.ivBfContainLoading = ivBfContainLoading;
    this.ivMusicSwitch = ivMusicSwitch;
    this.recyclerViewBfTemplate = recyclerViewBfTemplate;
    this.rlBfContainDownload = rlBfContainDownload;
    this.rlBfContainDownloadUi = rlBfContainDownloadUi;
    this.rlBfContainLoading = rlBfContainLoading;
    this.rlBfExporting = rlBfExporting;
    this.tvBfCreateBtn = tvBfCreateBtn;
    this.tvBfTitle = tvBfTitle;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload here, so every caller must choose a parent and an attach
   * flag.
   */
  @NonNull
  public static BeforeAfterCreatePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the panel root rather than the parent.
    // Attaching is then done by hand with addView, and parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_before_after_create_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeforeAfterCreatePanelBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookup ID is circleProgressBar even though the field is named circleProgress.
      id = R.id.circleProgressBar;
      CircleProgressView circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.clBfPanel;
      ConstraintLayout clBfPanel = ViewBindings.findChildViewById(rootView, id);
      if (clBfPanel == null) {
        break missingId;
      }

      // The root is cast without any lookup. A root that is not a RelativeLayout throws
      // ClassCastException here, after circleProgress and clBfPanel are found but before the
      // remaining lookups run.
      RelativeLayout content = (RelativeLayout) rootView;

      // The field names use Bf while the layout IDs use BF (exportProgressViewBF, flBFContain,
      // ivBFBackBtn and the rest). Renaming a field therefore never changes which ID it binds to.
      id = R.id.exportProgressViewBF;
      ExportProgressView exportProgressViewBf = ViewBindings.findChildViewById(rootView, id);
      if (exportProgressViewBf == null) {
        break missingId;
      }

      id = R.id.flBFContain;
      RelativeLayout flBfContain = ViewBindings.findChildViewById(rootView, id);
      if (flBfContain == null) {
        break missingId;
      }

      id = R.id.flBFContainDisplay;
      FrameLayout flBfContainDisplay = ViewBindings.findChildViewById(rootView, id);
      if (flBfContainDisplay == null) {
        break missingId;
      }

      id = R.id.ivBFBackBtn;
      ImageView ivBfBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBfBackBtn == null) {
        break missingId;
      }

      id = R.id.ivBFContainLoading;
      ImageView ivBfContainLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivBfContainLoading == null) {
        break missingId;
      }

      id = R.id.ivMusicSwitch;
      ImageView ivMusicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicSwitch == null) {
        break missingId;
      }

      id = R.id.recyclerViewBFTemplate;
      RecyclerView recyclerViewBfTemplate = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBfTemplate == null) {
        break missingId;
      }

      id = R.id.rlBFContainDownload;
      RelativeLayout rlBfContainDownload = ViewBindings.findChildViewById(rootView, id);
      if (rlBfContainDownload == null) {
        break missingId;
      }

      id = R.id.rlBFContainDownloadUI;
      RelativeLayout rlBfContainDownloadUi = ViewBindings.findChildViewById(rootView, id);
      if (rlBfContainDownloadUi == null) {
        break missingId;
      }

      id = R.id.rlBFContainLoading;
      RelativeLayout rlBfContainLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlBfContainLoading == null) {
        break missingId;
      }

      id = R.id.rlBFExporting;
      RelativeLayout rlBfExporting = ViewBindings.findChildViewById(rootView, id);
      if (rlBfExporting == null) {
        break missingId;
      }

      id = R.id.tvBFCreateBtn;
      CustomBoldTextView tvBfCreateBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvBfCreateBtn == null) {
        break missingId;
      }

      id = R.id.tvBFTitle;
      CustomBoldTextView tvBfTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBfTitle == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      CustomRegularTextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new BeforeAfterCreatePanelBinding((RelativeLayout) rootView, circleProgress,
          clBfPanel, content, exportProgressViewBf, flBfContain, flBfContainDisplay, ivBfBackBtn,
          ivBfContainLoading, ivMusicSwitch, recyclerViewBfTemplate, rlBfContainDownload,
          rlBfContainDownloadUi, rlBfContainLoading, rlBfExporting, tvBfCreateBtn, tvBfTitle,
          tvMessage);
    }
    // Because the first failed lookup breaks out of the block, only one absent view is ever
    // reported, even when several are missing. For example, if the first fifteen lookups succeed
    // and tvMessage is absent, id holds R.id.tvMessage and the message ends with a name of the
    // form package:id/tvMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
