/*
 * Binds the activity_artwork_search screen, whose ConstraintLayout root holds a search bar,
 * history and recommended sections, a text banner, a result list and a loading overlay. Either
 * inflate overload produces the view tree and hands it to bind. bind looks up each child by ID in
 * a fixed order and stops at the first one not found. Every view is kept as a public final field,
 * so callers read widgets directly. Each bind call yields its own object for the given root, and
 * nothing is shared between instances.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.CustomRegularTextView;
import com.dranonix.art.generator.view.textBanner.TextBanner;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding, whose getRoot returns the top view of the bound tree.
 */
public final class ArtworkSearchBinding implements ViewBinding {
  /**
   * Top ConstraintLayout of the inflated tree; the same object is also exposed as the public field
   * main.
   */
  private final ConstraintLayout rootView;

  public final EditText etSearch;

  public final FlexboxLayout flexboxRecommended;

  public final ImageView ivBack;

  public final ImageView ivBtnDelete;

  public final ImageView ivBtnHistoryClear;

  public final ImageView ivLoading;

  public final LinearLayout llContentHistory;

  public final LinearLayout llContentHot;

  /**
   * Not looked up by ID: bind fills it from the root view itself, so main and getRoot() return the
   * same object.
   */
  public final ConstraintLayout main;

  public final RecyclerView recyclerViewResult;

  public final RelativeLayout rlLoading;

  public final RelativeLayout rlSearch;

  public final RelativeLayout rlSearchResultPage;

  public final HorizontalScrollView scrollViewHistory;

  public final ScrollView scrollViewSearch;

  public final TextBanner textBanner;

  public final CustomRegularTextView tvBtnSearch;

  public final CustomRegularTextView tvHistoryClear;

  public final CustomRegularTextView tvHistoryTitle;

  public final CustomRegularTextView tvRecommendedTitle;

  private ArtworkSearchBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etSearch,
      @NonNull FlexboxLayout flexboxRecommended, @NonNull ImageView ivBack,
      @NonNull ImageView ivBtnDelete, @NonNull ImageView ivBtnHistoryClear,
      @NonNull ImageView ivLoading, @NonNull LinearLayout llContentHistory,
      @NonNull LinearLayout llContentHot, @NonNull ConstraintLayout main,
      @NonNull RecyclerView recyclerViewResult, @NonNull RelativeLayout rlLoading,
      @NonNull RelativeLayout rlSearch, @NonNull RelativeLayout rlSearchResultPage,
      @NonNull HorizontalScrollView scrollViewHistory, @NonNull ScrollView scrollViewSearch,
      @NonNull TextBanner textBanner, @NonNull CustomRegularTextView tvBtnSearch,
      @NonNull CustomRegularTextView tvHistoryClear, @NonNull CustomRegularTextView tvHistoryTitle,
      @NonNull CustomRegularTextView tvRecommendedTitle) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.flexboxRecommended = flexboxRecommended;
    this.ivBack = ivBack;
    this.ivBtnDelete = ivBtnDelete;
    this.ivBtnHistoryClear = ivBtnHistoryClear;
    this.ivLoading = ivLoading;
    this.llContentHistory = llContentHistory;
    this.llContentHot = llContentHot;
    this.main = main;
    this.recyclerViewResult = recyclerViewResult;
    this.rlLoading = rlLoading;
    this.rlSearch = rlSearch;
    this.rlSearchResultPage = rlSearchResultPage;
    this.scrollViewHistory = scrollViewHistory;
    this.scrollViewSearch = scrollViewSearch;
    this.textBanner = textBanner;
    this.tvBtnSearch = tvBtnSearch;
    this.tvHistoryClear = tvHistoryClear;
    this.tvHistoryTitle = tvHistoryTitle;
    this.tvRecommendedTitle = tvRecommendedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArtworkSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArtworkSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, and attaching is done by hand below. This way the inflater returns
    // the layout's own root for bind rather than the parent, while a given parent still supplies
    // layout params.
    View root = inflater.inflate(R.layout.activity_artwork_search, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this call throws
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArtworkSearchBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Labeled block used as a forward jump. Each failed lookup breaks out to the error path below,
    // and only a run where every lookup succeeds reaches the return.
    missingId: {
      id = R.id.etSearch;
      // findChildViewById searches the views under rootView and yields null instead of throwing
      // when the ID is absent; that null drives the break.
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.flexboxRecommended;
      FlexboxLayout flexboxRecommended = ViewBindings.findChildViewById(rootView, id);
      if (flexboxRecommended == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBtnDelete;
      ImageView ivBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnDelete == null) {
        break missingId;
      }

      id = R.id.ivBtnHistoryClear;
      ImageView ivBtnHistoryClear = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnHistoryClear == null) {
        break missingId;
      }

      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.llContentHistory;
      LinearLayout llContentHistory = ViewBindings.findChildViewById(rootView, id);
      if (llContentHistory == null) {
        break missingId;
      }

      id = R.id.llContentHot;
      LinearLayout llContentHot = ViewBindings.findChildViewById(rootView, id);
      if (llContentHot == null) {
        break missingId;
      }

      // Sits between lookups but cannot fail, so it never sends control to the error path.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.recyclerViewResult;
      RecyclerView recyclerViewResult = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewResult == null) {
        break missingId;
      }

      id = R.id.rlLoading;
      RelativeLayout rlLoading = ViewBindings.findChildViewById(rootView, id);
      if (rlLoading == null) {
        break missingId;
      }

      id = R.id.rlSearch;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      id = R.id.rlSearchResultPage;
      RelativeLayout rlSearchResultPage = ViewBindings.findChildViewById(rootView, id);
      if (rlSearchResultPage == null) {
        break missingId;
      }

      id = R.id.scrollViewHistory;
      HorizontalScrollView scrollViewHistory = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewHistory == null) {
        break missingId;
      }

      id = R.id.scrollViewSearch;
      ScrollView scrollViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewSearch == null) {
        break missingId;
      }

      id = R.id.textBanner;
      TextBanner textBanner = ViewBindings.findChildViewById(rootView, id);
      if (textBanner == null) {
        break missingId;
      }

      id = R.id.tvBtnSearch;
      CustomRegularTextView tvBtnSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSearch == null) {
        break missingId;
      }

      id = R.id.tvHistoryClear;
      CustomRegularTextView tvHistoryClear = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryClear == null) {
        break missingId;
      }

      id = R.id.tvHistoryTitle;
      CustomRegularTextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tvRecommendedTitle;
      CustomRegularTextView tvRecommendedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecommendedTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded. Arguments follow the field order, with
      // the root passed twice, as rootView and as main.
      return new ArtworkSearchBinding((ConstraintLayout) rootView, etSearch, flexboxRecommended,
          ivBack, ivBtnDelete, ivBtnHistoryClear, ivLoading, llContentHistory, llContentHot, main,
          recyclerViewResult, rlLoading, rlSearch, rlSearchResultPage, scrollViewHistory,
          scrollViewSearch, textBanner, tvBtnSearch, tvHistoryClear, tvHistoryTitle,
          tvRecommendedTitle);
    }
    // Turns the numeric ID into its full resource name, e.g. <package>:id/etSearch, so the message
    // says which view the layout lacks. When several views are missing, only the first in lookup
    // order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
