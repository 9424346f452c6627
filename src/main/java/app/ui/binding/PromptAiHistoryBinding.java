/*
 * Provides typed fields for the activity_prompt_ai_history layout. These cover back, manager,
 * title and select-all controls, a history RecyclerView, empty-state views, and batch-delete
 * containers. Both inflate overloads end in bind, which looks up the thirteen children one by one.
 * It builds the holder only if all of them exist, and otherwise throws with the first missing ID.
 * The layout and most IDs come from the fully qualified R class, while btn_back and tv_title come
 * from the imported one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.duowan.vnnlib.R;

public final class PromptAiHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind sets it to the very view it was given, after casting it to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout btnBatchDelete;

  @NonNull
  public final ImageView btnCloseBatchDelete;

  @NonNull
  public final ImageView btnManager;

  @NonNull
  public final LinearLayout btnSelectAll;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivSelectAll;

  @NonNull
  public final LinearLayout llBatchDelete;

  @NonNull
  public final RelativeLayout rlEmpty;

  @NonNull
  public final RelativeLayout rlTop;

  /**
   * Only the RecyclerView reference is held, so adapter, layout manager and item state are left to
   * the caller.
   */
  @NonNull
  public final RecyclerView rvHistory;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  private PromptAiHistoryBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout btnBatchDelete, @NonNull ImageView btnCloseBatchDelete,
      @NonNull ImageView btnManager, @NonNull LinearLayout btnSelectAll,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivSelectAll,
      @NonNull LinearLayout llBatchDelete, @NonNull RelativeLayout rlEmpty,
      @NonNull RelativeLayout rlTop, @NonNull RecyclerView rvHistory, @NonNull TextView tvSelectAll,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnBatchDelete = btnBatchDelete;
    this.btnCloseBatchDelete = btnCloseBatchDelete;
    this.btnManager = btnManager;
    this.btnSelectAll = btnSelectAll;
    this.ivEmpty = ivEmpty;
    this.ivSelectAll = ivSelectAll;
    this.llBatchDelete = llBatchDelete;
    this.rlEmpty = rlEmpty;
    this.rlTop = rlTop;
    this.rvHistory = rvHistory;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromptAiHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes from the XML produce no layout parameters,
    // so a container adding it later must supply its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PromptAiHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than the
    // parent, which is what bind needs. Attaching is then done by addView, and attachToParent true
    // with a null parent throws NullPointerException there.
    View root = inflater.inflate(
        com.dranonix.art.generator.cn.R.layout.activity_prompt_ai_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromptAiHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before looking it up, so a null result breaks out of the labelled
    // block with id naming the absent view. The checks run top to bottom and stop at the first
    // failure, so later missing views go unreported.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, R.id.btn_back);
      if (btnBack == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_batch_delete;
      LinearLayout btnBatchDelete = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.btn_batch_delete);
      if (btnBatchDelete == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_close_batch_delete;
      ImageView btnCloseBatchDelete = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.btn_close_batch_delete);
      if (btnCloseBatchDelete == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_manager;
      ImageView btnManager = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.btn_manager);
      if (btnManager == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.btn_select_all;
      LinearLayout btnSelectAll = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.btn_select_all);
      if (btnSelectAll == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.iv_empty);
      if (ivEmpty == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.iv_select_all;
      ImageView ivSelectAll = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.iv_select_all);
      if (ivSelectAll == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.ll_batch_delete;
      LinearLayout llBatchDelete = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.ll_batch_delete);
      if (llBatchDelete == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_empty;
      RelativeLayout rlEmpty = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.rl_empty);
      if (rlEmpty == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.rl_top);
      if (rlTop == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.rv_history;
      RecyclerView rvHistory = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.rv_history);
      if (rvHistory == null) {
        break missingId;
      }

      id = com.dranonix.art.generator.cn.R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView,
          com.dranonix.art.generator.cn.R.id.tv_select_all);
      if (tvSelectAll == null) {
        break missingId;
      }

      // tv_title is resolved through the imported R class, like btn_back. The value in id is what
      // the error path resolves, whichever class supplied it.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen views exist. The cast throws ClassCastException if the
      // given root is not a RelativeLayout.
      return new PromptAiHistoryBinding((RelativeLayout) rootView, btnBack, btnBatchDelete,
          btnCloseBatchDelete, btnManager, btnSelectAll, ivEmpty, ivSelectAll, llBatchDelete,
          rlEmpty, rlTop, rvHistory, tvSelectAll, tvTitle);
    }
    // For example, if the layout lacked rv_history, id would still hold that value and the thrown
    // message would end in :id/rv_history.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
