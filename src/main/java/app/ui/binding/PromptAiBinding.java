/*
 * Gives typed access to ten descendants of a RelativeLayout-rooted layout, six of them held as
 * distinct custom view classes. inflate produces the tree and passes it to bind. bind finds each
 * view by ID in declaration order and builds the binding only when all ten are present. A missing
 * view stops the search and raises a NullPointerException naming the first absent ID, so a
 * partially filled binding is never returned. The fields are final and stay fixed for the
 * binding's lifetime.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.promptAI.PromptAIErrorView;
import com.dranonix.art.generator.view.promptAI.PromptAIFinishedView;
import com.dranonix.art.generator.view.promptAI.PromptAIIllegalWordsView;
import com.dranonix.art.generator.view.promptAI.PromptAIStartView;
import com.dranonix.art.generator.view.promptAI.PromptAIWaitingServerView;
import com.dranonix.art.generator.view.promptAI.PromptAIWaitingTypeView;

public final class PromptAiBinding implements ViewBinding {
  /**
   * The object given to bind, returned by getRoot with no copy made.
   */
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.rl_contain. Field names are camelCase forms of the layout IDs; for example,
   * rl_contain_parent becomes rlContainParent.
   */
  public final RelativeLayout rlContain;

  public final RelativeLayout rlContainParent;

  /**
   * Required like every other field, so a layout without tvDebugMessage makes bind throw.
   */
  public final TextView tvDebugMessage;

  public final View viewBg;

  /**
   * Holds the view found under R.id.view_prompt_ai_error, typed as PromptAIErrorView. The same
   * ID-to-type pairing applies to the five fields after it.
   */
  public final PromptAIErrorView viewPromptAiError;

  public final PromptAIFinishedView viewPromptAiFinished;

  public final PromptAIIllegalWordsView viewPromptAiIllegalWord;

  public final PromptAIStartView viewPromptAiStart;

  public final PromptAIWaitingServerView viewPromptAiWaitingServer;

  public final PromptAIWaitingTypeView viewPromptAiWaitingType;

  /**
   * Private and called only from bind, after each of the ten arguments has been checked against
   * null.
   */
  private PromptAiBinding(RelativeLayout rootView, RelativeLayout rlContain,
      RelativeLayout rlContainParent, TextView tvDebugMessage, View viewBg,
      PromptAIErrorView viewPromptAiError, PromptAIFinishedView viewPromptAiFinished,
      PromptAIIllegalWordsView viewPromptAiIllegalWord, PromptAIStartView viewPromptAiStart,
      PromptAIWaitingServerView viewPromptAiWaitingServer,
      PromptAIWaitingTypeView viewPromptAiWaitingType) {
    this.rootView = rootView;
    this.rlContain = rlContain;
    this.rlContainParent = rlContainParent;
    this.tvDebugMessage = tvDebugMessage;
    this.viewBg = viewBg;
    this.viewPromptAiError = viewPromptAiError;
    this.viewPromptAiFinished = viewPromptAiFinished;
    this.viewPromptAiIllegalWord = viewPromptAiIllegalWord;
    this.viewPromptAiStart = viewPromptAiStart;
    this.viewPromptAiWaitingServer = viewPromptAiWaitingServer;
    this.viewPromptAiWaitingType = viewPromptAiWaitingType;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, then adds the root to parent only when attachToParent is true. A
   * true flag with a null parent throws at addView. If bind throws afterwards, the view has
   * already been added to the parent.
   */
  public static PromptAiBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_prompt_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PromptAiBinding bind(View rootView) {
    int id;
    // id sits outside the labeled block so it survives a break. For example, if
    // view_prompt_ai_start is missing, the six lookups before it succeed, the two after it never
    // run, and id equals R.id.view_prompt_ai_start when the exception is built.
    missingId: {
      id = R.id.rl_contain;
      RelativeLayout rlContain = ViewBindings.findChildViewById(rootView, id);
      if (rlContain == null) {
        break missingId;
      }

      id = R.id.rl_contain_parent;
      RelativeLayout rlContainParent = ViewBindings.findChildViewById(rootView, id);
      if (rlContainParent == null) {
        break missingId;
      }

      id = R.id.tvDebugMessage;
      TextView tvDebugMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugMessage == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.view_prompt_ai_error;
      // The generic lookup result is cast to the declared type at this assignment. A view of an
      // unrelated class under this ID therefore throws ClassCastException instead of the
      // missing-view message, and the same holds for each custom-typed lookup below.
      PromptAIErrorView viewPromptAiError = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptAiError == null) {
        break missingId;
      }

      id = R.id.view_prompt_ai_finished;
      PromptAIFinishedView viewPromptAiFinished = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptAiFinished == null) {
        break missingId;
      }

      id = R.id.view_prompt_ai_illegal_word;
      PromptAIIllegalWordsView viewPromptAiIllegalWord = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptAiIllegalWord == null) {
        break missingId;
      }

      id = R.id.view_prompt_ai_start;
      PromptAIStartView viewPromptAiStart = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptAiStart == null) {
        break missingId;
      }

      id = R.id.view_prompt_ai_waiting_server;
      PromptAIWaitingServerView viewPromptAiWaitingServer = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptAiWaitingServer == null) {
        break missingId;
      }

      id = R.id.view_prompt_ai_waiting_type;
      PromptAIWaitingTypeView viewPromptAiWaitingType = ViewBindings.findChildViewById(rootView, id);
      if (viewPromptAiWaitingType == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast then requires the root itself to be
      // a RelativeLayout, or ClassCastException is thrown.
      return new PromptAiBinding((RelativeLayout) rootView, rlContain, rlContainParent,
          tvDebugMessage, viewBg, viewPromptAiError, viewPromptAiFinished, viewPromptAiIllegalWord,
          viewPromptAiStart, viewPromptAiWaitingServer, viewPromptAiWaitingType);
    }
    // Converts the failing integer ID into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
