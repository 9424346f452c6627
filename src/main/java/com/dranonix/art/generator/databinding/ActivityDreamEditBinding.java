/*
 * Holds typed references to the eighteen views of the dream editor: back and pro controls, the
 * prompt field with its counters and tag row, the fill, refresh, clear and help buttons, the style
 * and canvas lists, and the generate controls. inflate builds the view tree and passes its root to
 * bind, which looks up each id in a fixed order. Instances exist only once every lookup has
 * succeeded. The first missing id stops binding with a NullPointerException naming that id, so any
 * id dropped or renamed in the layout surfaces as soon as the screen is bound.
 */
package com.dranonix.art.generator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.RoundedImageView;

/** Binds the dream editor (layout activity_dream_edit): the prompt field with its tags and buttons, the style and canvas lists and generate. */
public final class ActivityDreamEditBinding implements ViewBinding {
  /**
   * Root handed back by getRoot. Since bind casts the view it receives to LinearLayout, the
   * layout's outermost element must stay a LinearLayout.
   */
  private final LinearLayout rootView;

  public final TextView btnBack;
  public final TextView btnPro;
  public final ImageView ivProBadge;
  public final ScrollView scrollView;
  /**
   * Typed only as View, so this lookup accepts any view class carrying the id. Callers get no
   * widget-specific methods through it.
   */
  public final View layoutPromptInput;
  public final EditText etPrompt;
  public final TextView tvTokenCount;
  public final TextView tvMaxLength;
  public final LinearLayout layoutPromptTags;
  /**
   * A custom RoundedImageView from the app's view package. The layout must declare that class at
   * this id, or the assignment in bind throws ClassCastException.
   */
  public final RoundedImageView btnFillPrompt;
  public final TextView btnRefreshPrompt;
  public final TextView btnClear;
  public final TextView btnPromptHelp;
  public final TextView btnStyleHelp;
  public final RecyclerView rvStyle;
  public final RecyclerView rvCanvas;
  public final TextView btnGenerate;
  public final TextView tvGenerate;

  /**
   * Private; bind is the only caller, and it passes eighteen views that have each passed a null
   * check.
   */
  private ActivityDreamEditBinding(LinearLayout rootView, TextView btnBack, TextView btnPro, ImageView ivProBadge, ScrollView scrollView, View layoutPromptInput, EditText etPrompt, TextView tvTokenCount, TextView tvMaxLength, LinearLayout layoutPromptTags, RoundedImageView btnFillPrompt, TextView btnRefreshPrompt, TextView btnClear, TextView btnPromptHelp, TextView btnStyleHelp, RecyclerView rvStyle, RecyclerView rvCanvas, TextView btnGenerate, TextView tvGenerate) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPro = btnPro;
    this.ivProBadge = ivProBadge;
    this.scrollView = scrollView;
    this.layoutPromptInput = layoutPromptInput;
    this.etPrompt = etPrompt;
    this.tvTokenCount = tvTokenCount;
    this.tvMaxLength = tvMaxLength;
    this.layoutPromptTags = layoutPromptTags;
    this.btnFillPrompt = btnFillPrompt;
    this.btnRefreshPrompt = btnRefreshPrompt;
    this.btnClear = btnClear;
    this.btnPromptHelp = btnPromptHelp;
    this.btnStyleHelp = btnStyleHelp;
    this.rvStyle = rvStyle;
    this.rvCanvas = rvCanvas;
    this.btnGenerate = btnGenerate;
    this.tvGenerate = tvGenerate;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDreamEditBinding inflate(LayoutInflater inflater) {
    // With a null parent, the inflater cannot build layout params for a container, and the root is
    // left unattached.
    return inflate(inflater, null, false);
  }

  public static ActivityDreamEditBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is never given to the inflater, so it returns the layout root and not the
    // parent. That root is what bind expects.
    View root = inflater.inflate(R.layout.activity_dream_edit, parent, false);
    if (attachToParent) {
      // Manual attach. A caller passing true must also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDreamEditBinding bind(View rootView) {
    int id;
    // Every lookup writes id first. A break therefore leaves id pointing at the view that was not
    // found, and only that first failure is reported.
    missingId: {
      id = R.id.btnBack;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnPro;
      TextView btnPro = ViewBindings.findChildViewById(rootView, id);
      if (btnPro == null) {
        break missingId;
      }

      id = R.id.ivProBadge;
      ImageView ivProBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivProBadge == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.layoutPromptInput;
      // findChildViewById returns the type of the variable it is assigned to, so a wrong class at
      // an id fails with ClassCastException here rather than reaching the missing-view message.
      View layoutPromptInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromptInput == null) {
        break missingId;
      }

      id = R.id.etPrompt;
      EditText etPrompt = ViewBindings.findChildViewById(rootView, id);
      if (etPrompt == null) {
        break missingId;
      }

      id = R.id.tvTokenCount;
      TextView tvTokenCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTokenCount == null) {
        break missingId;
      }

      id = R.id.tvMaxLength;
      TextView tvMaxLength = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxLength == null) {
        break missingId;
      }

      id = R.id.layoutPromptTags;
      LinearLayout layoutPromptTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromptTags == null) {
        break missingId;
      }

      id = R.id.btnFillPrompt;
      RoundedImageView btnFillPrompt = ViewBindings.findChildViewById(rootView, id);
      if (btnFillPrompt == null) {
        break missingId;
      }

      id = R.id.btnRefreshPrompt;
      TextView btnRefreshPrompt = ViewBindings.findChildViewById(rootView, id);
      if (btnRefreshPrompt == null) {
        break missingId;
      }

      id = R.id.btnClear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnPromptHelp;
      TextView btnPromptHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnPromptHelp == null) {
        break missingId;
      }

      id = R.id.btnStyleHelp;
      TextView btnStyleHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnStyleHelp == null) {
        break missingId;
      }

      id = R.id.rvStyle;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.rvCanvas;
      RecyclerView rvCanvas = ViewBindings.findChildViewById(rootView, id);
      if (rvCanvas == null) {
        break missingId;
      }

      id = R.id.btnGenerate;
      TextView btnGenerate = ViewBindings.findChildViewById(rootView, id);
      if (btnGenerate == null) {
        break missingId;
      }

      id = R.id.tvGenerate;
      TextView tvGenerate = ViewBindings.findChildViewById(rootView, id);
      if (tvGenerate == null) {
        break missingId;
      }

      // Runs only when all eighteen views were found. The argument order must match the
      // constructor's parameter order, since several neighbouring parameters share a type.
      return new ActivityDreamEditBinding((LinearLayout) rootView, btnBack, btnPro, ivProBadge, scrollView, layoutPromptInput, etPrompt, tvTokenCount, tvMaxLength, layoutPromptTags, btnFillPrompt, btnRefreshPrompt, btnClear, btnPromptHelp, btnStyleHelp, rvStyle, rvCanvas, btnGenerate, tvGenerate);
    }
    // The int id is translated into its resource name so the exception identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
