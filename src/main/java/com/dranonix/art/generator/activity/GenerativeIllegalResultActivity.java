/*
 * Shows the result screen for a generation whose output was flagged, lets the user send feedback
 * on that verdict, and routes a retry back into the matching creation flow. onCreate inflates the
 * layout, and loadDraft reads the project id and looks the draft up on a background thread. It
 * checks plain projects first and MV projects second, then posts setupContent to the main thread.
 * The draft and mvProject fields set there are shared by every later step. A non-null mvProject
 * sends saves through MvProjectManager instead of ProjectManager, and makes retry regenerate the
 * project's flagged drafts. setupContent closes the screen when no draft is found; otherwise it
 * fills the texts, may claim a free rebuild card, and only then binds the click listeners.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper;
import com.dranonix.art.generator.activity.enterActivityHelper.MainNavigator;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.MvDraft;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog;
import com.dranonix.art.generator.dialog.stopservice.DetectProblemFeedbackDialog;
import com.dranonix.art.generator.helper.DraftRouter;
import com.dranonix.art.generator.helper.DreamTaskRunner;
import com.dranonix.art.generator.helper.MediaGate;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.manager.MvProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.DebugOverlayManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.ActivityStack;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.Lazy;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.VipViewModel;

import app.attrs.DebugFlags;
import app.task2.TaskBuilder;
import app.ui.binding.IllegalResultBinding;
import detailnav.RecreateFlowHelper;

import java.util.ArrayList;
import java.util.List;

public class GenerativeIllegalResultActivity extends ViewModelActivity {

    /**
     * Draft being shown. It is written on a background thread in resolveDraft and read on the main
     * thread only after setupContent has been posted.
     */
    private AiDreamDraft draft;
    /**
     * Non-null only when the id belongs to an MV project; its presence switches both persisting
     * and the retry action to the MV paths.
     */
    private MvProject mvProject;
    /**
     * Read from the intent with -1 when the extra is absent; it keeps the field default of 0 if
     * there is no intent at all.
     */
    private long projectId;
    
    private IllegalResultBinding binding;
    /**
     * Holder handed to ViewModelActivity through getViewModelHolder; createHelper supplies a
     * ViewModelProvider scoped to this activity.
     */
    public final Lazy<ViewModelProvider> lazyHelper = new Lazy<>(this::createHelper);
    
    @Override
    public Lazy<ViewModelProvider> getViewModelHolder() {
        return lazyHelper;
    }

    private ViewModelProvider createHelper() {
        return new ViewModelProvider(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialize ViewBinding
        binding = IllegalResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        
        // setupContent is passed as the callback so the views are filled only after the draft
        // lookup has finished.
        loadDraft(this::setupContent);
    }

    private void loadDraft(Runnable onReady) {
        Intent intent = getIntent();
        if (intent != null) {
            projectId = intent.getLongExtra("projectId", -1L);
        }
        // The manager lookups run off the main thread, and resolveDraft posts the callback back
        // when they complete.
        ThreadUtils.runOnBackground(() -> resolveDraft(onReady));
    }

    private void resolveDraft(Runnable onReady) {
        // Plain projects are checked first; only when none matches is the same id tried as an MV
        // project, whose flagged draft then becomes the one shown.
        draft = ProjectManager.getInstance().getDraft(projectId);
        if (draft == null) {
            mvProject = MvProjectManager.getInstance().findProject(projectId);
            if (mvProject != null) {
                draft = mvProject.getIllegalAiDreamDraft();
                // The MvDraft is looked up with the same projectId as the project itself.
                MvDraft mvDraft = MvProjectManager.getInstance().findDraft(projectId);
                // 需要通知（needNotice=true）时标记为已通知
                if (mvDraft != null && mvDraft.needNotice) {
                    MvProjectManager.getInstance().markNeedNotice(mvDraft);
                }
            }
        }
        // With a null callback the fields are still filled, but nothing is posted to the main
        // thread.
        if (onReady != null) {
            ThreadUtils.postToMainThread(onReady);
        }
    }

    private void setupContent() {
        // The lookup is asynchronous, so the activity may already be gone by the time this runs.
        if (isActivityGone()) return;

        // Finishing here, before bindClickListeners, means the click handlers only ever run with
        // draft set, since draft is not reassigned afterwards.
        if (draft == null) {
            finish();
            return;
        }
        
        setupTexts();
        // The retry button text is set here, either directly or later from the card-claim
        // callback.
        checkRebuildFreeCard();
        bindClickListeners();
    }

    /**
     * 设置文本和点击事件
     */
    private void setupTexts() {
        // 设置带高亮关键词的文本
        String text4 = getString(R.string.illegal_result_img_text4);
        String[] coloredTexts = {
            getString(R.string.illegal_result_img_text4_key1),
            getString(R.string.illegal_result_img_text4_key2),
            getString(R.string.illegal_result_img_text4_key3)
        };
        TextViewUtil.setColoredTexts(binding.tvIllegalText4, text4, coloredTexts, 0xFFA685F8);
        
        // 设置可点击链接
        TextViewUtil.setClickableText(
            binding.tvIllegalText3,
            getString(R.string.illegal_result_img_text5),
            getString(R.string.illegal_result_img_text5_key),
            0xFFA685F8,
            this::openHtmlHelp
        );
        
        // 设置反馈TextView
        // 如果已经提交过反馈，不显示（但占位）
        if (draft != null && draft.imgCensorFeedback == 1) {
            binding.tvFeedback.setVisibility(View.INVISIBLE);
        } else if (!ProvisionalNoticeManager.getInstance().isDevBuild()) {
            // Builds other than dev also hide the feedback link; INVISIBLE keeps its layout space,
            // whereas hideLoading3 later removes it with GONE.
            binding.tvFeedback.setVisibility(View.INVISIBLE);
        }
        
        // The whole string is passed as its own key, so the entire text opens the feedback dialog;
        // it is wired even when the view is invisible.
        TextViewUtil.setClickableText(
            binding.tvFeedback,
            getString(R.string.dialog_upload_image_illegal_tip_feedback),
            getString(R.string.dialog_upload_image_illegal_tip_feedback),
            0xFFB3B3B3,
            this::showFeedbackDialog
        );
        
        // Only in debug mode is an overlay for this project id attached to the root view.
        if (DebugFlags.debugMode && draft != null) {
            new DebugOverlayManager(draft.getProjectId(), binding.getRoot());
        }
    }

    /**
     * 打开说明页面
     */
    private void openHtmlHelp() {
        LocalHtmlActivity.openUserAgreement(this);
    }

    /**
     * 显示反馈对话框
     */
    private void showFeedbackDialog() {
        // submitCensorFeedback is passed as the dialog's callback, together with the current
        // draft.
        DetectProblemFeedbackDialog.showForDraft(
            this,
            draft,
            this::submitCensorFeedback
        );
    }
    
    /**
     * 提交审查反馈
     */
    private void submitCensorFeedback() {
        // 隐藏反馈入口
        ThreadUtils.postToMainThread(this::hideLoading3);

        // Setting imgCensorFeedback to 1 and persisting it is what makes setupTexts hide the link
        // on a later visit. The save goes to the same manager the draft was loaded from.
        if (draft != null) {
            draft.imgCensorFeedback = 1;
            if (mvProject != null) {
                MvProjectManager.getInstance().updateDraftForDreamAlt(draft);
            } else {
                ProjectManager.getInstance().saveProjectFromDraft(draft);
            }
        }
    }

    /**
     * 隐藏反馈TextView
     */
    private void hideLoading3() {
        // The posted call can arrive after finishing has begun, when onDestroy may already have
        // cleared binding.
        if (!isFinishing() && !isDestroyed()) {
            binding.tvFeedback.setVisibility(View.GONE);
        }
    }


    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        // 使用ViewBinding直接设置点击事件
        binding.ivBack.setOnClickListener(this::onCloseClick);
        binding.ivHome.setOnClickListener(this::onHomeClick);
        binding.tvBtnRetry.setOnClickListener(this::onActionClick);
    }

    /**
     * 更新按钮文案
     */
    private void updateActionButton(boolean hasCensorCard) {
        if (isActivityGone()) return;

        // Counted on both outcomes of the card claim, granted or denied.
        UserPreferenceHelper.incrementIllegalRetryTimes();
        hideLoading();
        // text1 is shown when a card was granted, text2 otherwise.
        binding.tvBtnRetry.setText(hasCensorCard ? R.string.illegal_result_btn_text1 : R.string.illegal_result_btn_text2);
        if (hasCensorCard) {
            // The finished flag is persisted only on a grant, so a later visit skips the claim;
            // the write happens off the main thread.
            ThreadUtils.runOnBackground(this::saveRebuildDraft);
        }
    }

    private void saveRebuildDraft() {
        // Saved through MvProjectManager for MV projects and through ProjectManager otherwise,
        // matching where resolveDraft found the draft.
        draft.addRebuildFreeCardFinished = true;
        if (mvProject != null) {
            MvProjectManager.getInstance().updateDraftForDreamAlt(draft);
        } else {
            ProjectManager.getInstance().saveProjectFromDraft(draft);
        }
    }

    /**
     * 关闭按钮点击事件
     */
    private void onCloseClick(View view) {
        finish();
    }

    /**
     * 首页按钮点击事件
     */
    private void onHomeClick(View view) {
        // Ignores rapid repeat taps so MainActivity is not started twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 操作按钮点击事件
     */
    private void onActionClick(View view) {
        // Same debounce as the home button, so one tap starts at most one retry.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // 如果是 subtypeOfSFName2HeadIcon，启动 TaskRunner 并打开编辑页面
        if (draft.isSfName2HeadIconDraft() || draft.isHeadIconDraft()) {
            // Set to -1 here, unlike the generic path below, which stores projectId.
            AppConfigManager.getInstance().recreateProjectId.setValue(-1L);
            // Once the runner yields the new draft, the editor opens and this screen closes.
            DreamTaskRunner dreamTaskRunner = new DreamTaskRunner(newDraft -> {
                openEditorAndFinish(newDraft);
            }, null);
            // 直接用 imageInput 里的参数来构建任务
            dreamTaskRunner.submitTaskDefault(TaskBuilder.INSTANCE.rebuildTaskData(
                    draft.getTaskDataNotEmpty(),
                    draft.id,
                    -1L,
                    draft.getTaskDataNotEmpty().getImageInput().getImagePath(),
                    draft.getResultRatio(),
                    draft.getTaskDataNotEmpty().getImageInput().getMaskPath()
            ));
            return;
        }
        
        // MvProject 逻辑
        if (mvProject != null) {
            // MV projects skip the per-type routing below and regenerate only their flagged
            // drafts.
            handleMvProjectAction(mvProject);
            return;
        }

        // 记录需要重新生成的项目 id
        AppConfigManager.getInstance().recreateProjectId.setValue(projectId);

        Log.e("GenerativeIllegal", "setRecreate pid = " + projectId);

        if (draft == null) {
            return;
        }
        // Type checks run in order and the first match wins, so enterAc of 1 sends any draft back
        // to AIArtFilterActivity. recreateEvent is set to 1 whether that screen already exists or
        // is newly started.
        if (draft.enterAc == 1) {
            // 先判断activity stack里面是否已存在对应界面
            if (ActivityStack.containsActivity(AIArtFilterActivity.class.getName())) {
                AppConfigManager.getInstance().recreateEvent.setValue(1);
                finish();
            } else {
                // activity stack不存在就重新打开
                AppConfigManager.getInstance().recreateEvent.setValue(1);
                AIArtFilterActivity.startWithProject(this, draft.getProjectId());
                finish();
            }
            return;
        }
        // 无图生图
        else if (draft.isTextartDraft()) {
            // With AIEditActivity already on the stack, the dream launcher starts with a task
            // reset; otherwise DraftRouter reopens the draft with 2.
            if(ActivityStack.containsActivity(AIEditActivity.class.getName())){
                EnterActivityHelper.LauncherFactory
                        .dream()
                        .build()
                        .startWithTaskReset(GenerativeIllegalResultActivity.this, true);
            }else {
                DraftRouter.openDraft(this, draft, 2);
            }
        }
        // 有图生图
        else if (draft.isImg2ImgDraft()) {
            // 先判断activity stack里面是否已存在对应界面
            if (ActivityStack.containsActivity(AIEditActivity.class.getName())) {
                // An existing editor is signalled through recreateEvent instead of opening a
                // second one; this screen finishes at the end either way.
                AppConfigManager.getInstance().recreateEvent.setValue(1);
            } else {
                DraftRouter.openDraft(this, draft, 2);
            }
        }
        // AI编辑
        else if (draft.isPix2PixEditDraft() || draft.isInpaintEditDraft()) {
            // 先判断activity stack里面是否已存在对应界面
            if (ActivityStack.containsActivity(AIEditActivity.class.getName())) {
                AppConfigManager.getInstance().recreateEvent.setValue(1);
            } else {
                DraftRouter.openDraft(this, draft, 2);
            }
        }
        // 通用模板
        else if (draft.isArtTemplateDraft()) {
            // 先判断activity stack里面是否已存在对应界面
            if (!ActivityStack.containsActivity(ArtTemplateEditActivity.class.getName())) {
                if (draft.isArtPhotographyTemplateDraft()) {
                    MediaGate.editWithGate(this);
                } else if (draft.isAIClothes()) {
                    MediaGate.openSlot(this, 2);
                } else if (draft.isAISky()) {
                    MediaGate.openSlot(this, 3);
                } else if (draft.isAIBg()) {
                    MediaGate.openSlot(this, 4);
                } else if (draft.isAiInteriorDesign()) {
                    MediaGate.openSlot(this, 5);
                } else if(draft.isAiHair()) {
                    MediaGate.openSlot(this, 6);
                }
            }

        }
        // 线稿
        else if (draft.isLineartDraft()) {
            // Line-art drafts start the default EnterActivityHelper flow.
            new EnterActivityHelper.Builder()
                    .build()
                    .start(GenerativeIllegalResultActivity.this);
        }
        else if (draft.isHiresDraft()) {
            // Hires drafts return before finish, leaving this activity open while the recreate
            // flow starts.
            RecreateFlowHelper.INSTANCE.startRecreateFlow(this, draft);
            return;
        }
        // All remaining branches end here, including a draft matching no listed type, which simply
        // closes the screen.
        finish();
    }

    private void handleMvProjectAction(MvProject mvProject) {
        // A non-null notice dialog takes priority: regeneration is skipped, and dismissing the
        // dialog navigates to the main page while confirming does nothing.
        ProvisionalNoticeDialog dialog = ProvisionalNoticeManager.getInstance()
                .getNoticeDialog(this);
        if (dialog != null) {
            dialog.setListener(new ProvisionalNoticeDialog.ProvisionalNoticeListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onDismiss() {
                    // 跳转至首页
                    MainNavigator.navigateToMainPage(GenerativeIllegalResultActivity.this);
                }
            });
            return;
        }

        if (mvProject == null) return;
        
        // Regeneration also stops without feedback when the text-art notice check fails.
        if (!ProvisionalNoticeManager.getInstance().canShowTextArtNotice(this)) return;

        // 找到对应的MvDraft
        MvDraft mvDraft = MvProjectManager.getInstance().findDraft(mvProject.id);
        if (mvDraft == null) return;


        // 收集失败或非法结果的草稿，记录其在 aiDreamDrafts 中的索引
        List<Integer> index = new ArrayList<>();
        // index is filled in step with the task list, so each rebuilt task keeps the position of
        // its source draft in aiDreamDrafts.
        List<TaskData> list = collectIllegalDrafts(mvProject, index);
        new DreamTaskRunner(newMvDraft -> {
            // When the tasks are submitted, the MV editor opens for the MvDraft found above.
            openMvEditorAndFinish(mvDraft, newMvDraft);
        }).submitTasksWithIndexes(
                list,  // taskList
                mvProject.mvTemplateData,  // mvTemplateData
                index  // regenerateIndexes
        );
    }

    /**
     * 提交完成
     */
    private void openEditorAndFinish(AiDreamDraft newDraft) {
        // The third argument is true for users who are not VIP.
        AiDreamLaunchHelper.launch(this, newDraft, !VipViewModel.getInstance().isVipUser());
        finish();
    }

    private void openMvEditorAndFinish(MvDraft mvDraft, BaseProject newMvDraft) {
        // finish is called before the launch; the helper is still given this activity to start
        // from.
        finish();

        new AiDreamLaunchHelper(this)
                .setMvDraft(mvDraft)
                .start();
    }

    private void checkRebuildFreeCard() {
        // 草稿存在、尚未添加过重建卡且需要检查卡片时，领取免费重建卡
        if (draft != null
                && !draft.addRebuildFreeCardFinished
                && draft.needCheckCard()
                && WxLoginHelper.getInstance().isLoggedIn()
                && UserPreferenceHelper.hasIllegalRetryTimesBelowFive()) {
            // 显示加载框，领取免费重建卡
            showLoading();
            // The loading overlay shown above is hidden in updateActionButton, which both the
            // grant and the deny callbacks reach.
            BillingProCardManager.instance.claimImgDetectCard(draft.taskId,
                    this::onRebuildCardGranted,
                    this::onRebuildCardDenied);
        } else {
            // Any unmet condition skips the claim and shows the text2 label directly.
            binding.tvBtnRetry.setText(R.string.illegal_result_btn_text2);
        }
    }

    private void onRebuildCardGranted() {
        updateActionButton(true);
    }
    private void onRebuildCardDenied() {
        updateActionButton(false);
    }

    /**
     * Worked example: for drafts [ok, illegal, ok, stateCode 3], index becomes [1, 3] and the list
     * holds two rebuilt tasks in that order. Each task reuses the draft's task data, id, image
     * path, result ratio and mask path, with -1 as the third argument.
     */
    private List<TaskData> collectIllegalDrafts(MvProject mvProject, List<Integer> index) {
        List<TaskData> list = new ArrayList<>();
        int i = 0;
        for (AiDreamDraft d : mvProject.aiDreamDrafts) {
            boolean isIllegalResult = d.stateCode == 3 || d.isIllegalResult();
            if (isIllegalResult) {
                index.add(i);
                TaskData taskData = TaskBuilder.INSTANCE.rebuildTaskData(
                        d.getTaskDataNotEmpty(),
                        d.id,
                        -1L,
                        d.getTaskDataNotEmpty().getImageInput().getImagePath(),
                        d.getResultRatio(),
                        d.getTaskDataNotEmpty().getImageInput().getMaskPath()
                );
                list.add(taskData);
            }
            i++;
        }
        return list;
    }

    /**
     * 启动Activity的静态方法
     *
     * @param activity Activity实例，用于启动新的Activity
     */
    public static void start(Activity activity, int enterFrom, long projectId) {
        // loadDraft reads projectId back, defaulting to -1.
        Intent intent = new Intent(activity, GenerativeIllegalResultActivity.class);
        intent.putExtra("enterFrom", enterFrom);
        intent.putExtra("projectId", projectId);
        activity.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared after super.onDestroy; the finishing and destroyed checks in setupContent and
        // hideLoading3 keep posted callbacks from using it.
        binding = null;
    }
}
