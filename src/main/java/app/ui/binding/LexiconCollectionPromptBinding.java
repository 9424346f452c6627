/*
 * Collects twenty-three views of the view_prompt_lexicon_collection layout into one object with a
 * RelativeLayout root. They fall into repeating groups: five buttons, five icons, five
 * RelativeLayout sections, three RecyclerViews and five TextViews. inflate creates the view tree
 * and calls bind. bind resolves every child in a fixed order and constructs the binding only when
 * all are present. A missing child ends the search at once and becomes a NullPointerException
 * carrying that id's resource name, so only the first absent view is reported.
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

import com.dranonix.art.generator.cn.R;

/**
 * All fields are final and assigned once in the constructor, so the binding refers to the same
 * view objects for as long as it lives; it holds references only and adds or removes nothing.
 */
public final class LexiconCollectionPromptBinding implements ViewBinding {
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout elementaryCodexButton;

  @NonNull
  public final LinearLayout exitLexiconManagerButton;

  @NonNull
  public final RelativeLayout lexiconCollectionButton;

  @NonNull
  public final LinearLayout lexiconManagerButton;

  @NonNull
  public final RelativeLayout openingMoveButton;

  @NonNull
  public final ImageView elementaryCodexSelectedIcon;

  @NonNull
  public final ImageView emptyLexiconCollectionIcon;

  @NonNull
  public final ImageView lexiconCollectionSelectedIcon;

  @NonNull
  public final ImageView openingMoveSelectedIcon;

  @NonNull
  public final ImageView syncStateIcon;

  @NonNull
  public final RelativeLayout elementaryCodexLayout;

  @NonNull
  public final RelativeLayout emptyLexiconCollectionLayout;

  @NonNull
  public final RelativeLayout lexiconCollectionLayout;

  @NonNull
  public final RelativeLayout openingMoveLayout;

  @NonNull
  public final RelativeLayout syncLayout;

  @NonNull
  public final RecyclerView elementaryCodexList;

  @NonNull
  public final RecyclerView lexiconCollectionList;

  @NonNull
  public final RecyclerView openingMoveList;

  @NonNull
  public final TextView elementaryCodexText;

  @NonNull
  public final TextView lexiconCollectionText;

  @NonNull
  public final TextView lexiconCountText;

  @NonNull
  public final TextView openingMoveText;

  @NonNull
  public final TextView syncStateText;

  /**
   * Private and called only from bind after all twenty-three lookups succeeded. Its parameter
   * order must match the argument list in bind, and many parameters share a type, so swapping two
   * of the same type would compile but bind the wrong views.
   */
  private LexiconCollectionPromptBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout elementaryCodexButton,
      @NonNull LinearLayout exitLexiconManagerButton,
      @NonNull RelativeLayout lexiconCollectionButton,
      @NonNull LinearLayout lexiconManagerButton, @NonNull RelativeLayout openingMoveButton,
      @NonNull ImageView elementaryCodexSelectedIcon,
      @NonNull ImageView emptyLexiconCollectionIcon,
      @NonNull ImageView lexiconCollectionSelectedIcon,
      @NonNull ImageView openingMoveSelectedIcon, @NonNull ImageView syncStateIcon,
      @NonNull RelativeLayout elementaryCodexLayout,
      @NonNull RelativeLayout emptyLexiconCollectionLayout,
      @NonNull RelativeLayout lexiconCollectionLayout, @NonNull RelativeLayout openingMoveLayout,
      @NonNull RelativeLayout syncLayout, @NonNull RecyclerView elementaryCodexList,
      @NonNull RecyclerView lexiconCollectionList, @NonNull RecyclerView openingMoveList,
      @NonNull TextView elementaryCodexText, @NonNull TextView lexiconCollectionText,
      @NonNull TextView lexiconCountText, @NonNull TextView openingMoveText,
      @NonNull TextView syncStateText) {
    this.rootView = rootView;
    this.elementaryCodexButton = elementaryCodexButton;
    this.exitLexiconManagerButton = exitLexiconManagerButton;
    this.lexiconCollectionButton = lexiconCollectionButton;
    this.lexiconManagerButton = lexiconManagerButton;
    this.openingMoveButton = openingMoveButton;
    this.elementaryCodexSelectedIcon = elementaryCodexSelectedIcon;
    this.emptyLexiconCollectionIcon = emptyLexiconCollectionIcon;
    this.lexiconCollectionSelectedIcon = lexiconCollectionSelectedIcon;
    this.openingMoveSelectedIcon = openingMoveSelectedIcon;
    this.syncStateIcon = syncStateIcon;
    this.elementaryCodexLayout = elementaryCodexLayout;
    this.emptyLexiconCollectionLayout = emptyLexiconCollectionLayout;
    this.lexiconCollectionLayout = lexiconCollectionLayout;
    this.openingMoveLayout = openingMoveLayout;
    this.syncLayout = syncLayout;
    this.elementaryCodexList = elementaryCodexList;
    this.lexiconCollectionList = lexiconCollectionList;
    this.openingMoveList = openingMoveList;
    this.elementaryCodexText = elementaryCodexText;
    this.lexiconCollectionText = lexiconCollectionText;
    this.lexiconCountText = lexiconCountText;
    this.openingMoveText = openingMoveText;
    this.syncStateText = syncStateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LexiconCollectionPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so that inflate returns the layout root, which bind
    // searches and then casts. The supplied parent, if any, still supplies layout params.
    View root = inflater.inflate(R.layout.view_prompt_lexicon_collection, parent, false);
    if (attachToParent) {
      // Attaches by hand only when asked; a true flag with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LexiconCollectionPromptBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, after a break out of the labeled block, it names the
    // view that was not found.
    int id;
    missingId: {
      // Two of the five buttons are LinearLayouts and three are RelativeLayouts; each declared
      // type must match the actual view class, or the implicit cast throws ClassCastException
      // instead of taking the break path.
      id = R.id.btn_elementary_codex;
      RelativeLayout elementaryCodexButton = ViewBindings.findChildViewById(rootView, id);
      if (elementaryCodexButton == null) {
        break missingId;
      }

      id = R.id.btn_exit_lexicon_manager;
      LinearLayout exitLexiconManagerButton = ViewBindings.findChildViewById(rootView, id);
      if (exitLexiconManagerButton == null) {
        break missingId;
      }

      id = R.id.btn_lexicon_collection;
      RelativeLayout lexiconCollectionButton = ViewBindings.findChildViewById(rootView, id);
      if (lexiconCollectionButton == null) {
        break missingId;
      }

      id = R.id.btn_lexicon_manager;
      LinearLayout lexiconManagerButton = ViewBindings.findChildViewById(rootView, id);
      if (lexiconManagerButton == null) {
        break missingId;
      }

      id = R.id.btn_opening_move;
      RelativeLayout openingMoveButton = ViewBindings.findChildViewById(rootView, id);
      if (openingMoveButton == null) {
        break missingId;
      }

      // The ec, lc and om ids are bound to the elementaryCodex, lexiconCollection and openingMove
      // field names; the names come only from this mapping.
      id = R.id.iv_ec_selected;
      ImageView elementaryCodexSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (elementaryCodexSelectedIcon == null) {
        break missingId;
      }

      id = R.id.iv_empty_lexicon_collection;
      ImageView emptyLexiconCollectionIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyLexiconCollectionIcon == null) {
        break missingId;
      }

      id = R.id.iv_lc_selected;
      ImageView lexiconCollectionSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (lexiconCollectionSelectedIcon == null) {
        break missingId;
      }

      id = R.id.iv_om_selected;
      ImageView openingMoveSelectedIcon = ViewBindings.findChildViewById(rootView, id);
      if (openingMoveSelectedIcon == null) {
        break missingId;
      }

      id = R.id.iv_sync_state;
      ImageView syncStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (syncStateIcon == null) {
        break missingId;
      }

      // These five RelativeLayout sections are searched below the root, so an id placed on the
      // root view itself would not be found here.
      id = R.id.rl_elementary_codex;
      RelativeLayout elementaryCodexLayout = ViewBindings.findChildViewById(rootView, id);
      if (elementaryCodexLayout == null) {
        break missingId;
      }

      id = R.id.rl_empty_lexicon_collection;
      RelativeLayout emptyLexiconCollectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLexiconCollectionLayout == null) {
        break missingId;
      }

      id = R.id.rl_lexicon_collection;
      RelativeLayout lexiconCollectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (lexiconCollectionLayout == null) {
        break missingId;
      }

      id = R.id.rl_opening_move;
      RelativeLayout openingMoveLayout = ViewBindings.findChildViewById(rootView, id);
      if (openingMoveLayout == null) {
        break missingId;
      }

      id = R.id.rl_sync;
      RelativeLayout syncLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncLayout == null) {
        break missingId;
      }

      // The three lists are only located here; adapters and layout managers are left for the
      // caller to attach.
      id = R.id.rv_elementary_codex;
      RecyclerView elementaryCodexList = ViewBindings.findChildViewById(rootView, id);
      if (elementaryCodexList == null) {
        break missingId;
      }

      id = R.id.rv_lexicon_collection;
      RecyclerView lexiconCollectionList = ViewBindings.findChildViewById(rootView, id);
      if (lexiconCollectionList == null) {
        break missingId;
      }

      id = R.id.rv_opening_move;
      RecyclerView openingMoveList = ViewBindings.findChildViewById(rootView, id);
      if (openingMoveList == null) {
        break missingId;
      }

      id = R.id.tv_elementary_codex;
      TextView elementaryCodexText = ViewBindings.findChildViewById(rootView, id);
      if (elementaryCodexText == null) {
        break missingId;
      }

      id = R.id.tv_lexicon_collection;
      TextView lexiconCollectionText = ViewBindings.findChildViewById(rootView, id);
      if (lexiconCollectionText == null) {
        break missingId;
      }

      // lexiconCountText is a plain TextView, and only the sync section here has both an icon and
      // a text view.
      id = R.id.tv_lexicon_count;
      TextView lexiconCountText = ViewBindings.findChildViewById(rootView, id);
      if (lexiconCountText == null) {
        break missingId;
      }

      id = R.id.tv_opening_move;
      TextView openingMoveText = ViewBindings.findChildViewById(rootView, id);
      if (openingMoveText == null) {
        break missingId;
      }

      id = R.id.tv_sync_state;
      TextView syncStateText = ViewBindings.findChildViewById(rootView, id);
      if (syncStateText == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null, which is why every field can be
      // @NonNull. The cast throws ClassCastException if the root is not a RelativeLayout.
      return new LexiconCollectionPromptBinding((RelativeLayout) rootView, elementaryCodexButton,
          exitLexiconManagerButton, lexiconCollectionButton, lexiconManagerButton,
          openingMoveButton, elementaryCodexSelectedIcon, emptyLexiconCollectionIcon,
          lexiconCollectionSelectedIcon, openingMoveSelectedIcon, syncStateIcon,
          elementaryCodexLayout, emptyLexiconCollectionLayout, lexiconCollectionLayout,
          openingMoveLayout, syncLayout, elementaryCodexList, lexiconCollectionList,
          openingMoveList, elementaryCodexText, lexiconCollectionText, lexiconCountText,
          openingMoveText, syncStateText);
    }
    // Example: if rl_sync is missing, the first fourteen lookups succeed, id stays at
    // R.id.rl_sync, and the exception reads "Missing required view with ID: " followed by that
    // id's full resource name. Lookups after it are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
