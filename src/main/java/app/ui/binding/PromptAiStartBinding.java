/*
 * Gives typed access to the prompt AI start screen layout: a root RelativeLayout holding
 * twenty-one required children, including buttons, an edit field, counters, a reward points view
 * and user research blocks. inflate creates the layout from the app package's view_prompt_ai_start
 * resource and hands it to bind. bind resolves each child by id in a fixed sequence and stops at
 * the first one absent. The ids for btn_clear and btn_close come from the imported R class, while
 * the layout and all other ids are named in full through the app package's R.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.duowan.vnnlib.R;
import com.dranonix.art.generator.view.CustomEditTextView;
import com.dranonix.art.generator.view.CustomMediumTextView;
import com.dranonix.art.generator.view.RewardPointsView;
import com.dranonix.art.generator.view.btn.StartDrawingBtnView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PromptAiStartBinding implements ViewBinding {
    /**
     * Root returned by getRoot; bind casts the passed view to RelativeLayout, so the layout's top
     * element must be one.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * clear btn
     */
    @NonNull
    public final LinearLayout clearButton;

    /**
     * close btn
     */
    @NonNull
    public final ImageView closeButton;

    /**
     * history btn
     */
    @NonNull
    public final ImageView historyButton;

    /**
     * more info btn
     */
    @NonNull
    public final ImageView moreInfoButton;

    /**
     * Child found under R.id.btnStartDrawing, typed as the project's StartDrawingBtnView; like
     * every public field here, it is non-null once bind returns.
     */
    @NonNull
    public final StartDrawingBtnView startDrawingButton;

    /**
     * 开始问卷调查
     */
    @NonNull
    public final RelativeLayout userResearchButton;

    /**
     * Edit field found under R.id.et_content, typed as the project's CustomEditTextView.
     */
    @NonNull
    public final CustomEditTextView contentEdit;

    /**
     * Child found under R.id.fl_content.
     */
    @NonNull
    public final FrameLayout contentContainer;

    /**
     * Image view found under R.id.ivAdd.
     */
    @NonNull
    public final ImageView addIcon;

    /**
     * Image view found under R.id.ivVipIcon.
     */
    @NonNull
    public final ImageView vipIcon;

    /**
     * Found under R.id.llCount but typed RelativeLayout, so the view declared under that id must
     * be a RelativeLayout or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RelativeLayout countLayout;

    /**
     * Linear layout found under R.id.llRemainingExpansion.
     */
    @NonNull
    public final LinearLayout remainingExpansionLayout;

    /**
     * Child found under R.id.rewardPointsView, typed as the project's RewardPointsView.
     */
    @NonNull
    public final RewardPointsView rewardPointsView;

    /**
     * 描述容器
     */
    @NonNull
    public final RelativeLayout contentLayout;

    /**
     * 标题容器
     */
    @NonNull
    public final RelativeLayout titleLayout;

    /**
     * 问卷调查容器
     */
    @NonNull
    public final RelativeLayout userResearchLayout;

    /**
     * 文本：ChatGPT描述
     */
    @NonNull
    public final TextView chatGptText;

    /**
     * Text view found under R.id.tv_content_count.
     */
    @NonNull
    public final TextView contentCountText;

    /**
     * Text view found under R.id.tvCount, typed as the project's CustomMediumTextView.
     */
    @NonNull
    public final CustomMediumTextView countText;

    /**
     * Text view found under R.id.tv_over_limit.
     */
    @NonNull
    public final TextView overLimitText;

    /**
     * 问卷调查文案
     */
    @NonNull
    public final TextView userResearchText;

    /**
     * Private; argument order in bind's return statement must follow this parameter list exactly.
     * Many parameters share a type (five ImageView, five RelativeLayout, four TextView, two
     * LinearLayout), so a swap still compiles but stores the wrong view in a field.
     */
    private PromptAiStartBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout clearButton, @NonNull ImageView closeButton,
            @NonNull ImageView historyButton, @NonNull ImageView moreInfoButton,
            @NonNull StartDrawingBtnView startDrawingButton,
            @NonNull RelativeLayout userResearchButton, @NonNull CustomEditTextView contentEdit,
            @NonNull FrameLayout contentContainer, @NonNull ImageView addIcon,
            @NonNull ImageView vipIcon, @NonNull RelativeLayout countLayout,
            @NonNull LinearLayout remainingExpansionLayout, @NonNull RewardPointsView rewardPointsView,
            @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout titleLayout,
            @NonNull RelativeLayout userResearchLayout, @NonNull TextView chatGptText,
            @NonNull TextView contentCountText, @NonNull CustomMediumTextView countText,
            @NonNull TextView overLimitText, @NonNull TextView userResearchText) {
        this.rootView = rootView;
        this.clearButton = clearButton;
        this.closeButton = closeButton;
        this.historyButton = historyButton;
        this.moreInfoButton = moreInfoButton;
        this.startDrawingButton = startDrawingButton;
        this.userResearchButton = userResearchButton;
        this.contentEdit = contentEdit;
        this.contentContainer = contentContainer;
        this.addIcon = addIcon;
        this.vipIcon = vipIcon;
        this.countLayout = countLayout;
        this.remainingExpansionLayout = remainingExpansionLayout;
        this.rewardPointsView = rewardPointsView;
        this.contentLayout = contentLayout;
        this.titleLayout = titleLayout;
        this.userResearchLayout = userResearchLayout;
        this.chatGptText = chatGptText;
        this.contentCountText = contentCountText;
        this.countText = countText;
        this.overLimitText = overLimitText;
        this.userResearchText = userResearchText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same root that bind received, not a copy or a new lookup.
        return rootView;
    }

    @NonNull
    public static PromptAiStartBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is named through the app package's R in full, because the imported R in this
        // class belongs to a different package.
        View root = inflater.inflate(com.dranonix.art.generator.cn.R.layout.view_prompt_ai_start, parent, false);
        if (attachToParent) {
            // addView is called on parent, so attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        // The root has already been inflated detached, so bind sees the complete tree whether or
        // not it was attached.
        return bind(root);
    }

    @NonNull
    public static PromptAiStartBinding bind(@NonNull View rootView) {
        // Looks up each required child view in order; the first missing one ends in the exception below.
        int id;
        // Each break leaves id at the lookup that failed; for example, if tv_over_limit is absent,
        // the first nineteen lookups succeed, id stays that entry's value, and the message names
        // it.
        missingId: {
            // This id and the next come from the imported R class rather than the app package's R;
            // either way, the int is matched against the ids in the inflated tree.
            id = R.id.btn_clear;
            // The lookup searches the root's descendants and returns null when none matches; the
            // result is cast to the variable's type, so a view of another class under this id
            // throws ClassCastException.
            LinearLayout clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            id = R.id.btn_close;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.btn_history;
            ImageView historyButton = ViewBindings.findChildViewById(rootView, id);
            if (historyButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.btn_more_info;
            ImageView moreInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (moreInfoButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.btnStartDrawing;
            StartDrawingBtnView startDrawingButton = ViewBindings.findChildViewById(rootView, id);
            if (startDrawingButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.btn_start_user_research;
            RelativeLayout userResearchButton = ViewBindings.findChildViewById(rootView, id);
            if (userResearchButton == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.et_content;
            CustomEditTextView contentEdit = ViewBindings.findChildViewById(rootView, id);
            if (contentEdit == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.fl_content;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.ivAdd;
            ImageView addIcon = ViewBindings.findChildViewById(rootView, id);
            if (addIcon == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.ivVipIcon;
            ImageView vipIcon = ViewBindings.findChildViewById(rootView, id);
            if (vipIcon == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.llCount;
            // The lookup result is assigned to a RelativeLayout, matching the field type of
            // countLayout.
            RelativeLayout countLayout = ViewBindings.findChildViewById(rootView, id);
            if (countLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.llRemainingExpansion;
            LinearLayout remainingExpansionLayout = ViewBindings.findChildViewById(rootView, id);
            if (remainingExpansionLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.rewardPointsView;
            RewardPointsView rewardPointsView = ViewBindings.findChildViewById(rootView, id);
            if (rewardPointsView == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.rl_content;
            RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.rlTitle;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.rl_user_research;
            RelativeLayout userResearchLayout = ViewBindings.findChildViewById(rootView, id);
            if (userResearchLayout == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_chatgpt;
            TextView chatGptText = ViewBindings.findChildViewById(rootView, id);
            if (chatGptText == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_content_count;
            TextView contentCountText = ViewBindings.findChildViewById(rootView, id);
            if (contentCountText == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tvCount;
            CustomMediumTextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_over_limit;
            TextView overLimitText = ViewBindings.findChildViewById(rootView, id);
            if (overLimitText == null) {
                break missingId;
            }

            id = com.dranonix.art.generator.cn.R.id.tv_user_research;
            TextView userResearchText = ViewBindings.findChildViewById(rootView, id);
            if (userResearchText == null) {
                break missingId;
            }

            // Reached only after all twenty-one lookups succeeded; the root cast fails if the view
            // is not a RelativeLayout.
            return new PromptAiStartBinding((RelativeLayout) rootView, clearButton, closeButton,
                    historyButton, moreInfoButton, startDrawingButton, userResearchButton,
                    contentEdit, contentContainer, addIcon, vipIcon, countLayout,
                    remainingExpansionLayout, rewardPointsView, contentLayout, titleLayout,
                    userResearchLayout, chatGptText, contentCountText, countText, overLimitText,
                    userResearchText);
        }
        // getResourceName converts the failing int id into its full package:type/entry name for
        // the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
