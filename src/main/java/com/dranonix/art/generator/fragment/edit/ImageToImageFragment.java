/*
 * Drives the image-to-image editing tab: the user picks a source image, a style, a canvas ratio, a
 * reference mode with its strength level, and optional detail enhancement, then the fragment packs
 * these into a TaskData for generation. State is shared through DreamStyleViewModel
 * (artworkViewModel), ReferenceModeViewModel (paramViewModel) and the AiEditViewModel and prompt
 * view model from the base class. Changes flow one way: clicks, dialogs and activity results write
 * LiveData values, and observers bound in bindObservers redraw the views. onCreate must fetch the
 * view models before onCreateView inflates the binding, builds the lists and adapters, binds
 * observers, and only then applies the entry parameters, so those values reach the UI through the
 * observers. checkBeforeGenerate sets dreamStyle, and doGenerate then builds and posts the task.
 */
package com.dranonix.art.generator.fragment.edit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.activity.enterActivityHelper.ImgToImgEnterParam;
import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder;
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder;
import com.dranonix.art.generator.adapter.RatioGridAdapter;
import com.dranonix.art.generator.adapter.ChannelChooserAdapter;
import com.dranonix.art.generator.adapter.QualityChooserAdapter;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.aidream.AIEditTabType;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.artwork.ArtworkTopic;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.media.MediaDemo;
import com.dranonix.art.generator.bean.config.dream.AIModeItem;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.Img2ImgUniversalModeSelectDialog;
import com.dranonix.art.generator.dialog.CloseOnlyDialog;
import com.dranonix.art.generator.dialog.SoftInputDialog;
import com.dranonix.art.generator.dialog.DetailEnhanceDialog;
import com.dranonix.art.generator.dialog.UploadTipDialog;
import com.dranonix.art.generator.dialog.InfoDialog;
import com.dranonix.art.generator.dialog.ControlNetModeDialog;
import com.dranonix.art.generator.dialog.FaceIntelEnhanceDialog;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.helper.DreamStyleHelper;
import com.dranonix.art.generator.helper.IncantationPromptHelper;
import com.dranonix.art.generator.helper.DemoMediaHelper;
import com.dranonix.art.generator.helper.ShopLauncher;
import com.dranonix.art.generator.helper.dreamtask.DreamControlNetHelper;
import com.dranonix.art.generator.manager.DetailEnhanceManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.repository.taskData.Prompt;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.AnimationUtils2;
import com.dranonix.art.generator.view.AdvancedOptionTutorView;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.dranonix.art.generator.vm.ActivityResultData;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.AiEditViewModel;
import com.dranonix.art.generator.vm.DreamStyleViewModel;
import com.dranonix.art.generator.vm.PromptData;
import com.dranonix.art.generator.vm.VipViewModel;
import com.dranonix.art.generator.bean.incantation.IncantationWeightItem;
import com.dranonix.art.generator.vm.ReferenceModeViewModel;
import com.dranonix.art.generator.vm.DreamStyleViewModel4;

import com.dranonix.art.generator.dialog.ImageToImageUploadTipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.lxj.xpopup.XPopup;

import listener.EmptyRangeSeekBarListener;
import listener.SimpleTextWatcher;

import app.generator.task.TaskErrorCode;

import app.ui.binding.TurboCreateBinding;
import app.ui.binding.FragmentImageToImageBinding;

import app.task5.FeatureType;
import app.billing2.BillingCatalog;
import app.task2.TaskBuilder;
import analytics.EventTracker;
import compat.ContextHolder;
import app.files.FileUtils;
import app.files.ScreenUtils;

public class ImageToImageFragment extends BaseEditFragment {
    /**
     * View binding for the whole tab. onDestroy sets it to null, so every callback that can fire
     * after teardown (animators, posted crop results, LiveData events) checks it first.
     */
    private FragmentImageToImageBinding binding;

    private RatioGridAdapter styleAdapter;
    private QualityChooserAdapter lineArtAdapter;
    private ChannelChooserAdapter canvasAdapter;
    /**
     * Entry parameters read from the fragment arguments in initArguments. Null when the tab opens
     * with no preset, and most readers fall back to defaults in that case.
     */
    private ImgToImgEnterParam enterParam;

    /**
     * Style used to build the task. Only checkBeforeGenerate assigns it, from primaryStyle, so
     * buildStyleItem and buildPrompt depend on that call having run first.
     */
    private DreamStyleItem dreamStyle;
    private DreamStyleViewModel artworkViewModel;
    private ReferenceModeViewModel paramViewModel;

    /**
     * Reusable two-slot buffer for getLocationOnScreen, shared by getAnchorRect and
     * isSidebarVisible so neither allocates on every call.
     */
    private final int[] anchorLocation = new int[2];

    /**
     * Demo item that was showing when openCropper launched the cropper. The 4001 result handler
     * attaches the crop to it and then clears it. Null means the crop applies to a user image.
     */
    private DemoMediaItem pendingDemoItem = null;
    /**
     * Set in onPause so onResume can tell a return from the background apart from the first
     * resume, and fire resumeEvent only in the first case.
     */
    private boolean isPaused = false;
    /**
     * One shared listener that routes every view registered in bindClickListeners through
     * handleClick, which tells the views apart by identity.
     */
    View.OnClickListener clickListener4 = this::handleClick;

    /**
     * Forces a fixed canvas ratio for two specific styles just before a task is built. It stops
     * early when there is no style, or when the current ratio is not in the style's supported
     * list, so it only overrides a ratio the style already accepts.
     */
    private void syncStyleCanvas() {
        if (dreamStyle == null) {
            return;
        }

        int currentIndex = paramViewModel.aspectType.getValue();
        List<Integer> supportForm = ConfigManager2.getInstance().getSupportedRatios(dreamStyle);
        if (!supportForm.contains(currentIndex)) {
            return;
        }

        // Example: with style "wanted_imgToImg" and a supported current ratio, aspectType becomes
        // 0, and the aspectType observer moves the canvas list selection to match.
        if ("wanted_imgToImg".equals(dreamStyle.stylesId)) {
            paramViewModel.aspectType.setValue(0);
        } else if ("old_newspaper_imgToImg".equals(dreamStyle.stylesId)) {
            paramViewModel.aspectType.setValue(4);
        }
    }

    /**
     * Central click dispatcher. It returns if the view was torn down, and it drops repeated taps
     * through ClickUtils.isFastClick, so a double tap cannot open two dialogs or step a level
     * twice.
     */
    private void handleClick(View view) {
        if (binding == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view == binding.etPrompt) {
            new SoftInputDialog(getContext()).show();
        } else if (view == binding.ivStyleHint) {
            showStyleChooser();
        } else if (view == binding.ivUploadImageHint) {
            showHelpDialog();
        } else if (view == binding.tvBrnClear) {
            // Clearing happens only when there is text and generation is not stopped. In the
            // stopped state the field shows the stop tip from showPromptLocked and must keep it.
            if (TextUtils.isEmpty(binding.etPrompt.getText())) {
                return;
            }

            if (GenerateManager.getInstance().isStopped()) {
                return;
            }

            // The prompt is cleared through the view model, not the EditText, and the edit-prompt
            // container is then opened so the user can type a new one.
            epViewModel.setPromptForTab(new PromptData("", null), AIEditTabType.IMG_TO_IMG);
            aiEditViewModel.getShowEditPrompt().setValue(new AiEditViewModel.ShowEditPromptContainerBean());
        } else if (view == binding.llUploadImage || view == binding.flUploadImageContain) {
            onUploadClick();
        } else if (view == binding.ivUploadChange) {
            pickImage();
        } else if (view == binding.ivUploadEdit) {
            openCropper(ConfigManager2.getInstance().getSupportedRatios(artworkViewModel.primaryStyle.getValue()));
        } else if (view == binding.llMode) {
            openModeDialog();
        } else if (view == binding.ivSimilarityHint) {
            // The tooltip is placed 15 dp left of the hint icon, at the similarity row's y plus
            // the scroll view's own y offset, which converts the row position into the fragment's
            // coordinates.
            showTip(R.string.activity_image_to_image_similarity_tip, binding.ivSimilarityHint.getX() - ScreenUtils.dpToPx(15.0f), binding.rlSimilarity.getY() + binding.scrollView.getY());
        } else if (view == binding.tvDetailEnhance) {
            DetailEnhanceManager.INSTANCE.setDetailEnhance(!DetailEnhanceManager.INSTANCE.isDetailEnhanceEnabled());
        } else if (view == binding.ivFaceIETip) {
            showFeatureDialog();
        } else if (view == binding.ivBtnDetailEnhanceLastLevel) {
            // Stepping the detail-enhance level is VIP-only. Other users are sent to the shop
            // instead, and only while the fragment is still attached to an activity.
            if (BillingCatalog.isVip()) {
                DetailEnhanceManager.INSTANCE.previousSdxlDetailEnhance();
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new ShopLauncher(activity).startForResult();
                }
            }
        } else if (view == binding.ivBtnDetailEnhanceNextLevel) {
            if (BillingCatalog.isVip()) {
                DetailEnhanceManager.INSTANCE.nextSdxlDetailEnhance();
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    new ShopLauncher(activity).startForResult();
                }
            }
        } else if (view == binding.ivDetailEnhanceHint) {
            showEnhanceDialog();
        } else if (view == binding.btnImageRecognition) {
            // checkCanGenerate returns true when there is no usable image. In that case the
            // image-to-text input is not opened and the user is pointed at the upload area
            // instead.
            if (checkCanGenerate()) return;
            aiEditViewModel.getShowInput().setValue(true);
        } else if (view == binding.ivAdvancedUnfold || view == binding.tvAdvancedUnfold) {
            toggleAdvanced();
        }
    }

    /**
     * Opens the universal mode dialog for the given source type. Its callback either starts a
     * media picker under request code 10003, which onActivityResultData stores into the
     * second-slot crop or demo fields, or reopens the mode list on cancel.
     */
    private void showModeSelector(int mode) {
        Img2ImgUniversalModeSelectDialog dialog = new Img2ImgUniversalModeSelectDialog(requireContext(), mode, this);

        dialog.setCb(new Img2ImgUniversalModeSelectDialog.Callback2() {
            @Override
            public void onExtraSelected() {
                int crop = paramViewModel.aspectType.getValue();
                String tip = getSelectImageTip(mode);
                List<Integer> formList = ConfigManager2.getInstance().getSupportedRatios(artworkViewModel.primaryStyle.getValue());
                // The picker is set up with the current aspect type, the supported ratios of the
                // primary style, and demos for this mode. The result comes back under 10003,
                // handled in onActivityResultData.
                new MediaSelectLaunchBuilder(requireActivity(), 1)
                        .setSelectType(paramViewModel.getSelectType())
                        .setRatio(crop)
                        .setTip(tip)
                        .setDemoList(DemoMediaHelper.getDemosForType(mode))
                        .setRequestCode(10003)
                        .setSupportRatios(formList)
                        .start();
            }

            @Override
            public void onCancel() {
                // Cancelling returns to the mode list instead of closing everything, so the user
                // can pick a different mode.
                showModeDialog();
            }
        });

        // The popup dismisses neither on back press nor on an outside touch, so it closes only
        // through its own buttons, and it is destroyed on dismiss so each call builds a fresh
        // dialog.
        new XPopup.Builder(getContext())
                .shadowBgColor(Color.parseColor("#B3000000"))
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .moveUpToKeyboard(true)
                .navigationBarColor(Color.BLACK)
                .asCustom(dialog)
                .show();
    }

    /**
     * Reacts to task errors only while this tab is current. ILLEGAL_PROMPT_CLEAR_ALL wipes the
     * prompt. The other three illegal codes lock the prompt, but only when generation is stopped.
     */
    private void onIllegalPrompt(TaskErrorCode tag) {
        if (!isCurrentTab()) return;
        if (tag == TaskErrorCode.ILLEGAL_PROMPT_CLEAR_ALL) {
            epViewModel.setPromptForTab(new PromptData("", null), AIEditTabType.IMG_TO_IMG);
        } else if (tag == TaskErrorCode.ILLEGAL_PROMPT || tag == TaskErrorCode.ILLEGAL_TRANSLATE_PROMPT || tag == TaskErrorCode.ILLEGAL_IMAGE) {
            if (GenerateManager.getInstance().isStopped()) {
                showPromptLocked();
            }
        }
    }

    /**
     * Each level LiveData has its own observer that redraws the seek bar only when referenceType
     * selects that level. Here levelSetting drives the bar only for reference type 2, so changes
     * to the levels of inactive modes never move the bar.
     */
    private void onSimilarityTypeChanged(Integer type) {
        if (paramViewModel.referenceType.getValue() == 2) {
            Log.e("ImageToImageFragment", "similarityTypeLiveData: " + type);
            setSimilarityProgress(type);
        }
    }

    private void showHelpDialog() {
        new ImageToImageUploadTipDialog(getContext()).show();
    }

    /**
     * Any canvas touch on the current tab hides the arrow tooltip opened by showTip.
     */
    private void onCanvasTouch(MotionEvent event) {
        if (!isCurrentTab()) return;
        hideHint();
    }

    private void onStrengthTypeChanged(Integer type) {
        if (paramViewModel.referenceType.getValue() == 1) {
            setSimilarityProgress(type);
        }
    }

    /**
     * Publishes the built task through pendingTask, then records the style as recently used and
     * sends the submit analytics event. The task is posted before the style bookkeeping.
     */
    private void onTaskDataReady(TaskData data) {
        aiEditViewModel.getPendingTask().setValue(data);

        saveRecentStyle();
        trackPageShown();
    }

    /**
     * When the preset style already has two control parameters for the requested control mode, the
     * mode is reset to -1. applyReceateData then skips the similarity lookup and matches no case
     * of its mode switch, so only the style's own control remains.
     */
    private void clearIncompatibleStyle(ImgToImgEnterParam enterParam) {
        if (enterParam == null) {
            return;
        }
        DreamStyleItem item = ConfigManager2.getInstance().getStyleItemById(enterParam.getDefaultStyleId());
        Integer mode = enterParam.getControlMode();
        if (item == null || mode == null) {
            return;
        }

        if (DreamControlNetHelper.hasTwoControlParamsForMode(mode, item)) {
            enterParam.setControlMode(-1);
        }

    }


    private void onDetailTypeChanged(Integer type) {
        if (paramViewModel.referenceType.getValue() == 3) {
            setSimilarityProgress(type);
        }
    }

    /**
     * Maps levels 0 to 3 to their label strings. Any other level leaves the label text unchanged.
     */
    private void updateEnhanceLabel(int level) {
        if (binding == null) return;
        switch (level) {
            case 0:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_none);
                break;

            case 1:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_low);
                break;

            case 2:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_medium);
                break;

            case 3:
                binding.tvDetailEnhancementLevel.setText(R.string.detail_enhance_level_label_high);
                break;
        }

    }

    /**
     * Screen rectangle of the advanced-options arrow, used as the anchor for the tutorial overlay.
     * An empty Rect is returned after view teardown.
     */
    private Rect getAnchorRect() {
        if (binding == null) {
            return new Rect();
        }
        binding.ivAdvancedUnfold.getLocationOnScreen(anchorLocation);
        return new Rect(
                anchorLocation[0],
                anchorLocation[1],
                anchorLocation[0] + binding.ivAdvancedUnfold.getWidth(),
                anchorLocation[1] + binding.ivAdvancedUnfold.getHeight()
        );
    }


    private void onSimilarityType4(Integer type) {
        if (paramViewModel.referenceType.getValue() == 4) {
            setSimilarityProgress(type);
        }
    }

    /**
     * Shows the label for a step index and moves the seek bar to the same fraction of its range.
     */
    private void setSimilarityProgress(int type) {
        if (binding == null) {
            return;
        }
        String label = similarityLabel(type);
        binding.tvSimilarityValue.setText(label);
        // Progress is max times type over steps, in float arithmetic. Example: with max 100 and 4
        // steps, type 2 gives 100 × 0.5 = 50, and type 4 gives the full 100.
        binding.rsbSimilarity.setProgress(binding.rsbSimilarity.getMaxProgress() * (1.0f * type / binding.rsbSimilarity.getSteps()));
    }

    /**
     * Returns the strength level of the active reference type. Types 1 and 3 to 9 each read their
     * own LiveData. Type 2 and any unlisted value fall to levelSetting, the same field
     * getDenoisingStrength reads.
     */
    private int getCurrentSimilarity() {
        switch (paramViewModel.referenceType.getValue()) {
            case 1:
                return paramViewModel.secondLevelSetting.getValue();

            case 3:
                return paramViewModel.thirdLevelSetting.getValue();

            case 4:
                return paramViewModel.fourthLevelSetting.getValue();

            case 5:
                return paramViewModel.fifthLevelSetting.getValue();

            case 6:
                return paramViewModel.sixthLevelSetting.getValue();

            case 7:
                return paramViewModel.seventhLevelSetting.getValue();

            case 8:
                return paramViewModel.faceWeight.getValue();

            case 9:
                return paramViewModel.styleWeight.getValue();

            default:
                return paramViewModel.levelSetting.getValue();
        }
    }

    private void onSimilarityType5(Integer type) {
        if (paramViewModel.referenceType.getValue() == 5) {
            setSimilarityProgress(type);
        }
    }

    /**
     * Write-side twin of getCurrentSimilarity with the same type-to-field mapping. Both must
     * change together or the seek bar will write one field and read another.
     */
    private void setCurrentSimilarity(int value) {
        switch (paramViewModel.referenceType.getValue()) {
            case 1:
                paramViewModel.secondLevelSetting.setValue(value);
                break;

            case 3:
                paramViewModel.thirdLevelSetting.setValue(value);
                break;

            case 4:
                paramViewModel.fourthLevelSetting.setValue(value);
                break;

            case 5:
                paramViewModel.fifthLevelSetting.setValue(value);
                break;

            case 6:
                paramViewModel.sixthLevelSetting.setValue(value);
                break;

            case 7:
                paramViewModel.seventhLevelSetting.setValue(value);
                break;

            case 8:
                paramViewModel.faceWeight.setValue(value);
                break;

            case 9:
                paramViewModel.styleWeight.setValue(value);
                break;

            default:
                paramViewModel.levelSetting.setValue(value);
                break;
        }
    }

    /**
     * Picks the starting style by priority: first the artwork's style, then a banner function
     * override, then the entry style id when there is no artwork. A style not allowed for mode 1
     * is dropped, and the most recent style is used as a fallback. flagHolder[0] is set to true
     * only when a real style survives. A missing style or NO_STYLE is replaced by "NAI_None" and
     * leaves the flag false.
     */
    private DreamStyleItem resolveDreamStyle(boolean[] flagHolder) {
        String funcName = null;
        String styleId = null;
        if (enterParam != null) {
            funcName = enterParam.getArtworkTopicFunc();
            styleId = enterParam.getDefaultStyleId();
        }
        Artwork artwork = artworkViewModel.artwork.getValue();

        DreamStyleItem styleItem = ConfigManager2.getInstance().getStyleItemForArtwork(artwork);
        // The three banner functions map to fixed style ids and replace the artwork style. A later
        // non-empty entry style id wins over them only when there is no artwork.
        if (ArtworkTopic.BANNER_FUNC_LINE_ART_TO_3D.equals(funcName)) {
            styleItem = ConfigManager2.getInstance().getStyleItemById("3d render（图生图）");
        } else if (ArtworkTopic.BANNER_FUNC_LINEART_TO_2D.equals(funcName)) {
            styleItem = ConfigManager2.getInstance().getStyleItemById("NAI_None");
        } else if (ArtworkTopic.BANNER_FUNC_DRAFT_TO_LINE_ART.equals(funcName)) {
            styleItem = ConfigManager2.getInstance().getStyleItemById("lineart");
        }
        // Example: no artwork and default style id "lineart" means the banner mapping is
        // overwritten by the lookup for "lineart".
        if (artwork == null && !TextUtils.isEmpty(styleId)) {
            styleItem = ConfigManager2.getInstance().getStyleItemById(styleId);
        }

        // Styles that ConfigManager2 rejects for mode 1 are treated as missing, so they fall
        // through to the recent-style fallback.
        if (styleItem != null && !ConfigManager2.getInstance().isStyleAllowed(styleItem.stylesId, 1)) {
            styleItem = null;
        }
        // Only the first recent id is tried. If it also resolves to null, the final branch still
        // falls back to "NAI_None".
        if (styleItem == null) {
            List<String> recentStyles = artworkViewModel.styleChooseData.getValue().getDreamStyleIdList();
            if (!recentStyles.isEmpty()) {
                styleItem = ConfigManager2.getInstance().getStyleItemById(recentStyles.get(0));
            }
        }

        // The flag stays false for the fallback, so loadStyleAsync does not mark a preset style
        // when the user never had one.
        if (styleItem == null || "NO_STYLE".equals(styleItem.getStylesId())) {
            styleItem = ConfigManager2.getInstance().getStyleItemById("NAI_None");
        } else {
            flagHolder[0] = true;
        }

        return styleItem;
    }

    private void onSimilarityType6(Integer type) {
        if (paramViewModel.referenceType.getValue() == 6) {
            setSimilarityProgress(type);
        }
    }

    private void setSelectedState(boolean show) {
        if (binding == null) {
            return;
        }
        binding.tvDetailEnhance.setSelected(show);
    }

    /**
     * Converts levelSetting into a denoising strength. Levels 0 to 4 index
     * DreamStyleHelper.getStrengthLevels(), and anything at or above 5 or at or below -1 returns
     * 0.6. Example: level 2 returns the array's third entry, and level 7 returns 0.6.
     */
    private float getDenoisingStrength() {
        int similarity = paramViewModel.levelSetting.getValue();
        if (similarity >= 5 || similarity <= -1) {
            return 0.6f;
        }
        float[] denoisings = DreamStyleHelper.getStrengthLevels();
        return denoisings[similarity];
    }

    private void onSimilarityType7(Integer type) {
        if (paramViewModel.referenceType.getValue() == 7) {
            setSimilarityProgress(type);
        }
    }

    /**
     * Applies the entry type, where 1 loads artwork parameters and 2 loads recreate data, and then
     * writes the entry crop type into aspectType. The default is 4 when there is no enterParam.
     */
    private void applyEnterParam() {
        int similarity = 4;
        int enterType = 0;

        if (enterParam != null) {
            similarity = enterParam.getCropType();
            enterType = enterParam.getEnterType();
        }

        if (enterType == 1) {
            applyArtworkParams();
        } else if (enterType == 2) {
            applyReceateData();
        }

        // This runs after applyArtworkParams, so the entry crop type overrides the aspect type
        // that the artwork set a moment earlier.
        paramViewModel.aspectType.setValue(similarity);
    }


    private String getEnterArtworkFunc() {
        return enterParam != null ? enterParam.getArtworkTopicFunc() : null;
    }


    private void onSimilarityType8(Integer type) {
        if (paramViewModel.referenceType.getValue() == 8) {
            setSimilarityProgress(type);
        }
    }

    private void applyEnterParamItem(ImgToImgEnterParam tgt) {
        clearIncompatibleStyle(tgt);
    }


    /**
     * Maps a control weight to a step index by exact float equality. 0.3f, 0.4f, 0.5f and 1.0f
     * give 0, 1, 2 and 4. Every other value, 0.6f or 0.35f for example, gives 3.
     */
    private int denoiseToIndex(float denoising) {
        if (denoising == 0.3f) {
            return 0;
        } else if (denoising == 0.4f) {
            return 1;
        } else if (denoising == 0.5f) {
            return 2;
        } else if (denoising == 1.0f) {
            return 4;
        } else {
            return 3;
        }
    }


    private void onSimilarityType9(Integer type) {
        if (paramViewModel.referenceType.getValue() == 9) {
            setSimilarityProgress(type);
        }
    }

    private String getSelectImageTip(int sourceType) {
        return getString(R.string.select_image);
    }

    /**
     * A change of reference type is mirrored into taskMode and then triggers a redraw of the image
     * area, the seek bar for the new type's level, and the credit price.
     */
    private void onSelectedTypeChanged(Integer type) {
        artworkViewModel.taskMode.setValue(type);
        refreshImageViews();
        refreshSimilarityUi();
        refreshRewardSwitch();
    }

    private String getPromptText() {
        if (binding == null) {
            return "";
        }
        return binding.etPrompt.getText() != null ? binding.etPrompt.getText().toString() : "";
    }

    /**
     * Shows the sub-mode name for ids 1 to 8. Other ids leave the previous text in place.
     */
    private void onModeIdChanged(Integer modeId) {
        if (binding == null) {
            return;
        }
        switch (modeId) {
            case 1:
                binding.tvDetailedMode.setText(R.string.posture_mode_real);
                break;

            case 2:
                binding.tvDetailedMode.setText(R.string.posture_mode_cartoon);
                break;
            case 3:
                binding.tvDetailedMode.setText(R.string.posture_mode_posture);
                break;

            case 4:
                binding.tvDetailedMode.setText(R.string.doodle_mode_real);
                break;
            case 5:
                binding.tvDetailedMode.setText(R.string.doodle_mode_doodle);
                break;

            case 6:
                binding.tvDetailedMode.setText(R.string.lineart_mode_real);
                break;
            case 7:
                binding.tvDetailedMode.setText(R.string.lineart_mode_anime);
                break;
            case 8:
                binding.tvDetailedMode.setText(R.string.lineart_mode_lineart);
                break;
        }
    }

    /**
     * Threshold version used for recreate data. Values up to 0.3 map to 0, up to 0.4 to 1, up to
     * 0.5 to 2, up to 0.6 to 3, and up to 1.0 to 4. Anything above 1.0 keeps the initial 0.
     * Example: 0.45 gives 2.
     */
    private int denoiseToIndexLegacy(float denoising) {
        int index = 0;
        if (denoising <= 0.3f) {
            index = 0;
        } else if (denoising <= 0.4f) {
            index = 1;
        } else if (denoising <= 0.5f) {
            index = 2;
        } else if (denoising <= 0.6f) {
            index = 3;
        } else if (denoising <= 1.0f) {
            index = 4;
        }
        return index;
    }

    /**
     * Selects the ratio in the canvas list and scrolls it into view. The adapter is checked
     * because setupStyleList creates it.
     */
    private void updateCanvasRatio(Integer index) {
        if (styleAdapter != null) {
            styleAdapter.setSelectedRatio(index);
            AnimationUtils2.scrollToItemDefault(binding.rvCanvas, styleAdapter.getSelectedIndex(), false);
        }
    }

    /**
     * Turns a step index into a control strength. When the style has no similarValues, or the
     * reference check is required, a fixed table is used: 0 to 0.3, 1 to 0.4, 2 to 0.5, 3 to 0.6,
     * and any other index to 1.0.
     */
    private float getSimilarValue(int similarity) {
        DreamStyleItem styleItem = buildStyleItem();

        if (styleItem.getSimilarValues() == null || paramViewModel.needsReferenceCheck()) {
            switch (similarity) {
                case 0:
                    return 0.3f;
                case 1:
                    return 0.4f;

                case 2:
                    return 0.5f;

                case 3:
                    return 0.6f;

                default:
                    return 1.0f;
            }
        } else {
            // Otherwise the style's own array is indexed directly, so the step index must lie
            // within that array.
            return styleItem.getSimilarValues()[similarity];
        }
    }

    /**
     * Runs when an image has been selected. For a Pose artwork or the pose banner it opens mode
     * selector 1 and shows the auto-prompt snackbar with a pulse on the create button. For any
     * other artwork or banner it shows only the snackbar and pulse.
     */
    private void onPoseTipChanged(Boolean needShow) {
        String funcName = getEnterArtworkFunc();
        if ((artworkViewModel.artwork.getValue() != null && "Pose".equals(artworkViewModel.artwork.getValue().getHyperMode()))
                || ArtworkTopic.BANNER_FUNC_POSE_CONTROL.equals(funcName)) {
            showModeSelector(1);
            ToastUtils.showStyledSnackbar(binding.rlPromptArea, getString(R.string.activity_edit_auto_set_prompt_tip), false);
            AnimationUtils2.pulseScale(binding.createArea.rlBtnCreate, 1.05f);
        } else if (artworkViewModel.artwork.getValue() != null || !TextUtils.isEmpty(funcName)) {
            ToastUtils.showStyledSnackbar(binding.rlPromptArea, getString(R.string.activity_edit_auto_set_prompt_tip), false);
            AnimationUtils2.pulseScale(binding.createArea.rlBtnCreate, 1.05f);
        }
    }

    /**
     * Labels for step indexes 0 to 3. Every other value, including negative ones, shows the
     * strongest label.
     */
    private String similarityLabel(int value) {
        String moreWeak = getString(R.string.similarity_More_Weakly);
        String weak = getString(R.string.similarity_Weakly);
        String similar = getString(R.string.similarity_Medium);
        String highly = getString(R.string.similarity_Highly);
        String strongly = getString(R.string.similarity_Strongly);

        switch (value) {
            case 0:
                return moreWeak;

            case 1:
                return weak;

            case 2:
                return similar;

            case 3:
                return highly;

            default:
                return strongly;
        }
    }

    /**
     * Runs for every primary style change. It may show the lineart tip, limits the canvas ratios
     * to those the style supports, may force reference type 2 for non-SDXL styles, and refreshes
     * the locked-state adapters and the price.
     */
    private void onStyleChanged(DreamStyleItem item) {
        showLineartHint(item);
        updateStyleList(item);
        checkMultiModeOption(item);
        refreshAdapters();
        refreshRewardSwitch();
    }

    /**
     * Returns a copy of dreamStyle, so task-specific changes never reach the shared style. The
     * artwork's clip skip and negative prompt are added only when an artwork exists with a
     * non-zero clip skip.
     */
    private DreamStyleItem buildStyleItem() {
        DreamStyleItem styleItem = dreamStyle.copyDreamStyleItem();
        DreamStyleItem dreamStyle1 = ConfigManager2.getInstance().getStyleItemForArtwork(artworkViewModel.artwork.getValue());
        Artwork artwork = artworkViewModel.artwork.getValue();
        if (artwork == null || dreamStyle1 == null || artwork.getClipSkip() == 0) {
            return styleItem;
        }

        // Clip skip is copied only when the artwork's style id matches ignoring case. The negative
        // prompt below is copied whatever the style.
        if (dreamStyle1.getStylesId().equalsIgnoreCase(styleItem.getStylesId())) {
            styleItem.clipSkip = artwork.getClipSkip();
        }
        if (TextUtils.isEmpty(artwork.getNegativePrompt())) {
            return styleItem;
        }

        // The negative prompt is written to the returned copy, so the shared artwork style keeps
        // its own negative prompt.
        styleItem.negativePrompt = artwork.getNegativePrompt();
        return styleItem;
    }


    /**
     * Handles the enhance-check event. The enhance dialog opens when the user has neither the pro
     * level nor VIP, or has not yet seen the tip dialog. Otherwise the level is reset to the free
     * level.
     */
    private void onMembershipChanged(Boolean vip) {
        if ((!DetailEnhanceManager.INSTANCE.isProLevel() && !BillingCatalog.isVip()) || !UserPreferenceHelper.isEnhanceDetailTipDialogShown()) {
            showEnhanceDialog();
        } else {
            DetailEnhanceManager.INSTANCE.resetToFreeLevel();
        }
    }

    /**
     * The crop result wins over the demo item. The value is null when neither is set.
     */
    private Object getCropImage() {
        return paramViewModel.selectedCropResult.getValue() != null ? paramViewModel.selectedCropResult.getValue()
                : paramViewModel.selectedDemoItem.getValue() != null ? paramViewModel.selectedDemoItem.getValue() : null;
    }

    /**
     * Copies taskMode back into referenceType, so the two LiveData values mirror each other along
     * with onSelectedTypeChanged.
     */
    private void onModeIdChangedLegacy(Integer modeId) {
        paramViewModel.referenceType.setValue(modeId);
    }

    /**
     * Builds the display prompt and the prompt sent for use. The use prompt comes from the artwork
     * only while the text still equals the artwork's display prompt, so any edit drops it.
     */
    private Prompt buildPrompt() {
        if (binding == null) {
            return new Prompt();
        }
        String prompt = binding.etPrompt.getText() != null ? binding.etPrompt.getText().toString() : "";
        Artwork artwork = artworkViewModel.artwork.getValue();
        String usePrompt = "";
        if (artwork != null) {
            String artworkPrompt = artwork.getDisplayPrompt(getContext());
            // Example: the artwork shows "a cat" and the field still reads "a cat", so usePrompt
            // is the artwork's stored use prompt. Typing "a dog" leaves usePrompt empty.
            if (!TextUtils.isEmpty(artworkPrompt) && artworkPrompt.equals(prompt)) {
                usePrompt = artwork.getUsePrompt();
            }
        }

        // An empty field with a style that has no text of its own uses the style's default prompt
        // for both parts. A null default is replaced by "" on the shared style so Prompt never
        // receives null.
        if (TextUtils.isEmpty(prompt) && this.dreamStyle != null) {
            if (this.dreamStyle.defaultPrompt == null) {
                this.dreamStyle.defaultPrompt = "";
            }
            if (TextUtils.isEmpty(this.dreamStyle.getText())) {
                prompt = this.dreamStyle.defaultPrompt;
                usePrompt = prompt;
            }
        }

        return new Prompt(prompt, usePrompt);
    }


    private void onEnhanceSwitchChanged(Boolean enabled) {
        if (enabled != null) {
            setSelectedState(enabled);
        }
    }

    private int defaultBatchSize() {
        return 1;
    }

    /**
     * Applies one animated frame to the scroll view's top margin. The binding check covers frames
     * delivered after view teardown.
     */
    private void setTopMarginFromAnimator(ViewGroup.MarginLayoutParams layoutParams, ValueAnimator animation) {
        int animatedValue = (int) animation.getAnimatedValue();
        layoutParams.topMargin = animatedValue;
        if (binding != null) {
            binding.scrollView.setLayoutParams(layoutParams);
        }
    }

    private void onPromptSubmit(String prompt) {
        aiEditViewModel.getShowSubmit().setValue(true);
    }

    /**
     * Animates the scroll view's top margin from its current value to the requested one over 200
     * ms. The end and cancel callbacks both set the exact target, so a cancelled animation still
     * ends at the requested margin.
     */
    private void animateTopMargin(Integer value) {
        if (binding == null) {
            return;
        }


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.scrollView.getLayoutParams();
        final int fixValue = value;
        ValueAnimator topMarginAnimator = ValueAnimator.ofInt(layoutParams.topMargin, value);
        topMarginAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The animator's last int frame may not be applied on its own, so the exact target
                // is set again here.
                layoutParams.topMargin = fixValue;
                if (binding != null) {
                    binding.scrollView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                layoutParams.topMargin = fixValue;
                if (binding != null) {
                    binding.scrollView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        topMarginAnimator.addUpdateListener(animation -> setTopMarginFromAnimator(layoutParams, animation));
        topMarginAnimator.setDuration(200);
        topMarginAnimator.start();

    }

    /**
     * Launches the cropper on the current image with the current ratio and supported ratios. It
     * remembers the demo item in pendingDemoItem so the 4001 result can attach the crop to that
     * demo.
     */
    private void openCropper(List<Integer> formList) {
        CropImageResultBean cropImage = paramViewModel.selectedCropResult.getValue();
        DemoMediaItem demoItem = paramViewModel.selectedDemoItem.getValue();
        int ratio = paramViewModel.aspectType.getValue();
        String imagePath = null;

        // Set before the launch and possibly to null, so a crop of a user image clears any demo
        // left over from an earlier crop.
        pendingDemoItem = demoItem;
        if (demoItem != null) {
            // A demo's local path is preferred over the crop result's original path, in line with
            // getCropImage, where demos are used only when no crop result exists.
            imagePath = demoItem.getImageRealLocalPath();
        } else if (cropImage != null) {
            imagePath = cropImage.getImagePath();
        }

        new ImageCropLaunchBuilder(getActivity())
                .setResultJson(imagePath)
                .setListType(1)
                .setCropType(ratio)
                .setSupportRatios(formList)
                .start();
    }

    /**
     * Any retry event reloads the style groups for mode 1.
     */
    private void onBalanceChanged(Boolean empty) {
        artworkViewModel.loadStyleGroupsAsync(1, null);
    }

    /**
     * Opens the media picker with demos chosen by priority: pose, sketch and lineart come from the
     * artwork or banner function, then demos for the current reference type once an image is
     * selected, and the default demos otherwise. The first time only, an upload guide dialog comes
     * before the picker.
     */
    private void pickImage() {
        String tip = getSelectImageTip(paramViewModel.referenceType.getValue());
        int crop = paramViewModel.aspectType.getValue();
        List<MediaDemo> demoList = new ArrayList<>();
        Artwork artwork = artworkViewModel.artwork.getValue();
        String enterFunc = getEnterArtworkFunc();
        // The pose check uses the same condition as onPoseTipChanged, so the demo set and the
        // post-selection dialog agree.
        if ((artwork != null && "Pose".equals(artwork.getHyperMode()))
                || ArtworkTopic.BANNER_FUNC_POSE_CONTROL.equals(enterFunc)) {
            demoList.addAll(DemoMediaHelper.getMode14Demos());
        } else if (isSketchMode(enterFunc, artwork)) {
            demoList.addAll(DemoMediaHelper.getMode7Demos());
        } else if (isLineartMode(enterFunc, artwork)) {
            demoList.addAll(DemoMediaHelper.getLineartDemos());
        } else if (paramViewModel.hasSelectedImage()) {
            demoList.addAll(DemoMediaHelper.getDemosForType(paramViewModel.referenceType.getValue()));
        } else {
            demoList.addAll(DemoMediaHelper.getDefaultDemos());
        }

        DreamStyleItem artworkItem = artworkViewModel.primaryStyle.getValue();
        String categoryTab = artworkItem == null ? null : artworkItem.getAlbumTip();
        List<Integer> formList = ConfigManager2.getInstance().getSupportedRatios(artworkViewModel.primaryStyle.getValue());
        // Until the guide flag is set, the guide dialog shows first and its callback calls
        // openMediaSelect, which sets the flag. Later calls build the same picker directly.
        if (!UserPreferenceHelper.isUploadImageGuideShown()) {
            UploadTipDialog uploadTipDialog = new UploadTipDialog(getContext());
            uploadTipDialog.setCallback(() -> openMediaSelect(crop, tip, demoList, false, formList, categoryTab));
            uploadTipDialog.show();
        } else {
            new MediaSelectLaunchBuilder(getActivity(), 1)
                    .setSelectType(paramViewModel.getSelectType())
                    .setSelectOption(paramViewModel.getReferenceModeCode())
                    .setRatio(crop)
                    .setTip(tip)
                    .setDemoList(demoList)
                    .setMultiSelect(false)
                    .setSupportRatios(formList)
                    .setAlbumTip(categoryTab)
                    .setHideAlbumTip(TextUtils.isEmpty(categoryTab))
                    .start();
        }

    }

    /**
     * Forwards a pending style to the shared edit view model only while this tab is current, so
     * another tab's style is not replaced.
     */
    private void onStyleLoadedCheck(DreamStyleItem item) {
        if (!isCurrentTab()) {
            return;
        }

        aiEditViewModel.getDreamStyle().setValue(item);
    }

    /**
     * A mode is blocked when the current primary style already has two control parameters for that
     * mode's upload type.
     */
    private boolean isModeBlockedByStyle(AIModeItem item) {
        return DreamControlNetHelper.hasTwoControlParamsForUpload(item.getType(), artworkViewModel.primaryStyle.getValue());
    }


    private void onVipChanged(Boolean vip) {
        refreshRewardSwitch();
    }

    /**
     * True when the entry image path points to an existing file or the view model already holds a
     * selected image. A path that was given but deleted counts as missing.
     */
    private boolean hasValidImage() {
        String path = enterParam != null ? enterParam.getImagePath() : null;
        boolean imgExists = !TextUtils.isEmpty(path) && new File(path).exists();
        return imgExists || paramViewModel.hasSelectedImage();
    }

    /**
     * After a new crop result, the image path is pushed to the edit view model, and the upload
     * area and create button state are redrawn.
     */
    private void onCropResult(CropImageResultBean bean) {
        aiEditViewModel.setImagePath(paramViewModel.getSelectedImagePath());
        refreshImageViews();
        refreshGenerateState();
    }

    private void hideHint() {
        if (binding == null) {
            return;
        }
        binding.arrowTipView.setVisibility(View.INVISIBLE);
    }

    private void onDemoItemChanged(DemoMediaItem demo) {
        aiEditViewModel.setImagePath(paramViewModel.getSelectedImagePath());
        refreshImageViews();
        refreshGenerateState();

    }

    /**
     * 应用 Artwork 模板参数到UI
     */
    private void applyArtworkParams() {
        // Reads the artwork from the global config, not from artworkViewModel, and does nothing
        // when it is null or generation is stopped. Callers reach this only when enterParam is
        // non-null, because enterParam is read before the guard.
        Artwork artwork = AppConfigManager.getInstance().currentArtwork.getValue();
        String enterFunc = enterParam.getArtworkTopicFunc();

        if (artwork == null || GenerateManager.getInstance().isStopped()) {
            return;
        }

        // 设置 Artwork
        artworkViewModel.artwork.setValue(artwork);

        paramViewModel.aspectType.setValue(artwork.getImageAspectType());

        // 设置重绘幅度
        float denoising = artwork.getDenoising();
        // Buckets denoising into levelSetting with the same thresholds as denoiseToIndexLegacy.
        // Example: 0.55 sets level 3. Values above 1.0 leave the level unchanged.
        if (denoising <= 0.3f) {
            paramViewModel.levelSetting.setValue(0);
        } else if (denoising <= 0.4f) {
            paramViewModel.levelSetting.setValue(1);
        } else if (denoising <= 0.5f) {
            paramViewModel.levelSetting.setValue(2);
        } else if (denoising <= 0.6f) {
            paramViewModel.levelSetting.setValue(3);
        } else if (denoising <= 1.0f) {
            paramViewModel.levelSetting.setValue(4);
        }

        if (!TextUtils.isEmpty(artwork.getDisplayPrompt(getContext()))) {
            epViewModel.setPromptForTab(new PromptData(artwork.getDisplayPrompt(getContext()), null), AIEditTabType.IMG_TO_IMG);
        } else if (!TextUtils.isEmpty(artwork.getPositivePrompt())) {
            epViewModel.setPromptForTab(new PromptData(artwork.getPositivePrompt(), null), AIEditTabType.IMG_TO_IMG);
        }

        if (!TextUtils.isEmpty(artwork.getDisplayPrompt(getContext()))) {
            binding.etPrompt.setText(artwork.getDisplayPrompt(getContext()));
        }

        // A banner function sets the reference type directly and returns early, so the artwork's
        // hyper mode and control weight are then ignored.
        if (!TextUtils.isEmpty(enterFunc)) {
            if (ArtworkTopic.BANNER_FUNC_LINE_ART_TO_3D.equals(enterFunc) ||
                    ArtworkTopic.BANNER_FUNC_LINEART_TO_2D.equals(enterFunc)) {
                paramViewModel.referenceType.setValue(4);
            } else if (ArtworkTopic.BANNER_FUNC_POSE_CONTROL.equals(enterFunc)) {
                paramViewModel.referenceType.setValue(1);
            } else if (ArtworkTopic.BANNER_FUNC_SKETCH_BEAUTIFY.equals(enterFunc) ||
                    ArtworkTopic.BANNER_FUNC_DRAFT_TO_LINE_ART.equals(enterFunc)) {
                paramViewModel.referenceType.setValue(3);
            }
            return;
        }


        // Control weight maps to a step index through exact matching, and the hyper mode selects
        // which level field receives it. Example: Lineart with weight 0.5 sets reference type 4
        // and fourthLevelSetting 2.
        int similarity = denoiseToIndex(artwork.getControlWeight());
        if ("Pose".equals(artwork.getHyperMode())) {
            paramViewModel.referenceType.setValue(1);
            paramViewModel.secondLevelSetting.setValue(similarity);
        } else if ("Scribble".equals(artwork.getHyperMode())) {
            paramViewModel.referenceType.setValue(3);
            paramViewModel.thirdLevelSetting.setValue(similarity);
        } else if ("Doodle".equals(artwork.getHyperMode())) {
            paramViewModel.referenceType.setValue(3);
            paramViewModel.thirdLevelSetting.setValue(similarity);
        } else if ("Lineart".equals(artwork.getHyperMode())) {
            paramViewModel.referenceType.setValue(4);
            paramViewModel.fourthLevelSetting.setValue(similarity);
        }
    }

    private void onRetryChanged(Boolean canRetry) {
        retryAfterRefresh();
    }

    /**
     * Builds the canvas ratio list, the one horizontal list here that scrolls. The ratio listener
     * guards on a usable image, explains any style lock, and then writes the chosen ratio.
     */
    private void setupStyleList(List<DreamCanvasItem> list) {
        binding.rvCanvas.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return true;
            }
        });

        styleAdapter = new RatioGridAdapter();
        styleAdapter.setOnRatioChangedListener(new RatioGridAdapter.OnRatioChangedListener() {
            @Override
            public void onRatioChanged(boolean locked, int ratio) {
                // Without an image, a ratio tap only runs the upload prompt animation and leaves
                // the ratio unchanged.
                if (checkCanGenerate()) {
                    return;
                }
                if (paramViewModel.hasSelectedImage()) {
                    DreamStyleItem item = artworkViewModel.primaryStyle.getValue();
                    if (locked && item != null && "wanted_imgToImg".equals(item.stylesId)) {
                        // For the two styles that force a ratio, a locked item shows the style
                        // limit message. Any other tap while an image is loaded warns that the
                        // canvas change affects the image.
                        ToastUtils.showToast(getResources().getString(R.string.hint_ratio_limited_by_style));
                    } else if (locked && item != null && "old_newspaper_imgToImg".equals(item.stylesId)) {
                        ToastUtils.showToast(getResources().getString(R.string.hint_ratio_limited_by_style));
                    } else {
                        ToastUtils.showToast(getString(R.string.img_to_img_change_canvas_tip));
                    }
                }

                // The adapter turns the tapped position into a ratio code before it is stored, and
                // the aspectType observer then redraws the selection.
                paramViewModel.aspectType.setValue(styleAdapter.getRatioAt(ratio));
            }
        });
        binding.rvCanvas.setAdapter(styleAdapter);
        if (styleAdapter != null) {
            styleAdapter.setRatios(list);
        }
    }

    private void onPickImageEvent(Boolean requested) {
        if (!isCurrentTab()) return;
        pickImage();
    }

    /**
     * Registers every LiveData observer. It must run after setupTextViews, because the
     * primaryStyle observer reaches updateStyleList, which uses styleAdapter without a null check.
     */
    private void bindObservers() {
        VipViewModel.getInstance().vipStatus.observe(getLifecycleOwner(), this::onVipChanged);

        bindTypeObservers();
        paramViewModel.selectedCropResult.observe(getLifecycleOwner(), this::onCropResult);
        paramViewModel.selectedDemoItem.observe(getLifecycleOwner(), this::onDemoItemChanged);
        paramViewModel.referenceType.observe(getLifecycleOwner(), this::onSelectedTypeChanged);
        paramViewModel.referenceSubMode.observe(getLifecycleOwner(), this::onModeIdChanged);
        paramViewModel.aspectType.observe(getLifecycleOwner(), this::updateCanvasRatio);
        paramViewModel.imageSelectedEvent.observe(getLifecycleOwner(), this::onPoseTipChanged);
        artworkViewModel.primaryStyle.observe(getLifecycleOwner(), this::onStyleChanged);
        artworkViewModel.enhanceCheckEvent.observe(this, this::onMembershipChanged);
        artworkViewModel.taskMode.observe(getLifecycleOwner(), this::onModeIdChangedLegacy);

        DetailEnhanceManager.INSTANCE.observeDetailEnhance(this, this::onEnhanceSwitchChanged);
        DetailEnhanceManager.INSTANCE.observeSdxlDetailEnhance(this, level -> updateEnhanceLabel((int) level));

        artworkViewModel.scrollOffset.observe(getLifecycleOwner(), this::animateTopMargin);
        artworkViewModel.retryEvent.observe(this, this::onBalanceChanged);

        artworkViewModel.pendingStyle.observe(this, this::onStyleLoadedCheck);
        bindEvents();
        epViewModel.imgToImgPrompt.observe(getLifecycleOwner(), this::updatePromptText);
        epViewModel.getPromptEditedEvent().observe(this, refresh -> onPromptEdited((boolean) refresh));
    }

    /**
     * Channel chooser list. Horizontal scrolling is turned off so all items stay fixed, and a
     * selection triggers a full adapter refresh.
     */
    private void setupCanvasList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        binding.rvChooseChannel.setLayoutManager(layoutManager);

        canvasAdapter = new ChannelChooserAdapter();
        canvasAdapter.setOnChannelSelectedListener(this::refreshAdapters);
        binding.rvChooseChannel.setAdapter(canvasAdapter);
    }

    /**
     * Stores the entry parameters under the key that initArguments reads back, so the two keys
     * must stay identical.
     */
    public static ImageToImageFragment newInstance(ImgToImgEnterParam params) {
        Bundle args = new Bundle();
        args.putParcelable("imgToImgEditParam", params);
        ImageToImageFragment fragment = new ImageToImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Subscribes to shared edit-screen events. Most handlers first check isCurrentTab, because
     * every tab receives the same events.
     */
    private void bindEvents() {
        aiEditViewModel.getScrollEvent().observe(this, this::onIllegalPrompt);
        aiEditViewModel.getTouchEvent().observe(this, this::onCanvasTouch);
        aiEditViewModel.getEditing().observe(this, state -> onPreviewState((boolean) state));
        aiEditViewModel.getShowRetry().observe(this, this::onRetryChanged);
        aiEditViewModel.getReplaceImageEvent().observe(this, this::onPickImageEvent);
    }

    private void setupLineArtList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        binding.rvChooseQuality.setLayoutManager(layoutManager);

        lineArtAdapter = new QualityChooserAdapter();
        lineArtAdapter.setOnQualitySelectedListener(this::refreshAdapters);
        binding.rvChooseQuality.setAdapter(lineArtAdapter);

    }

    /**
     * One observer per level field. Each redraws the seek bar only when its own reference type is
     * active.
     */
    private void bindTypeObservers() {
        paramViewModel.levelSetting.observe(getLifecycleOwner(), this::onSimilarityTypeChanged);
        paramViewModel.secondLevelSetting.observe(getLifecycleOwner(), this::onStrengthTypeChanged);
        paramViewModel.thirdLevelSetting.observe(getLifecycleOwner(), this::onDetailTypeChanged);
        paramViewModel.fourthLevelSetting.observe(getLifecycleOwner(), this::onSimilarityType4);
        paramViewModel.fifthLevelSetting.observe(getLifecycleOwner(), this::onSimilarityType5);
        paramViewModel.sixthLevelSetting.observe(getLifecycleOwner(), this::onSimilarityType6);
        paramViewModel.seventhLevelSetting.observe(getLifecycleOwner(), this::onSimilarityType7);
        paramViewModel.faceWeight.observe(getLifecycleOwner(), this::onSimilarityType8);
        paramViewModel.styleWeight.observe(getLifecycleOwner(), this::onSimilarityType9);
    }

    /**
     * Reads the entry parameters, clears a control mode the preset style cannot combine with, and
     * starts the background crop of any entry image with the entry crop type.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initArguments() {
        BillingProCardManager.INSTANCE.fetchUserIdAndSave();
        enterParam = getArguments() != null ? getArguments().getParcelable("imgToImgEditParam") : null;

        // This must come before applyEnterParam, so applyReceateData sees a control mode of -1
        // when the style already carries two control parameters.
        applyEnterParamItem(enterParam);

        if (enterParam != null) {
            String currentImage = enterParam.getImagePath();
            if (!TextUtils.isEmpty(currentImage)) {
                loadCropImage(currentImage, enterParam.getCropType());
            }
        }
    }

    /**
     * Flips the stored advanced-options switch and redraws from the stored value, so the state
     * survives leaving the screen.
     */
    private void toggleAdvanced() {
        UserPreferenceHelper.setI2iEditAdvancedOptionSwitch(!UserPreferenceHelper.isI2iEditAdvancedOptionSwitchOn());
        refreshAdvancedToggle();
    }

    /**
     * The detail enhancer section shows only when the server enables adetailer. The level label is
     * set either way, so it is correct if the section appears later.
     */
    private void refreshToolbar() {
        boolean available = DetailEnhanceManager.INSTANCE.isServerAdetailerEnabled();
        binding.clDetailEnhancer.setVisibility(available ? View.VISIBLE : View.GONE);
        if (available) {
            setSelectedState(DetailEnhanceManager.INSTANCE.isDetailEnhanceEnabled());
        }
        updateEnhanceLabel(DetailEnhanceManager.INSTANCE.getSdxlDetailEnhance());
    }

    /**
     * On the current tab, reads the prompt, treats an unedited artwork display prompt as empty,
     * and asks the edit view model to show the submit step.
     */
    private void onPromptEdited(boolean ignored) {
        if (!isCurrentTab()) return;

        String prompt = getPromptText();
        Artwork artwork = artworkViewModel.artwork.getValue();
        if (!TextUtils.isEmpty(prompt) && artwork != null
                && prompt.equals(artwork.getDisplayPrompt(getContext()))) {
            prompt = "";
        }
        onPromptSubmit(prompt);
    }

    private void initStyleView() {
        binding.vDreamStyleChoose.initialize(1, this, this::loadStyleAsync);
    }

    private void refreshAdvancedToggle() {
        if (binding == null) {
            return;
        }
        if (UserPreferenceHelper.isI2iEditAdvancedOptionSwitchOn()) {
            binding.llAdvancedOptionContainer.setVisibility(View.VISIBLE);
            binding.ivAdvancedUnfold.setSelected(true);
        } else {
            binding.llAdvancedOptionContainer.setVisibility(View.GONE);
            binding.ivAdvancedUnfold.setSelected(false);
        }
    }

    /**
     * Attaches the shared click listener and the prompt text watcher. etPrompt is given
     * onClickPreview at the end, and since a view keeps only its last click listener, prompt taps
     * go there.
     */
    private void bindClickListeners() {
        bindScrollListener();
        binding.createArea.rlBtnCreate.setOnClickListener(clickListener4);
        binding.etPrompt.setOnClickListener(clickListener4);
        binding.ivStyleHint.setOnClickListener(clickListener4);
        binding.ivUploadImageHint.setOnClickListener(clickListener4);
        binding.tvBrnClear.setOnClickListener(clickListener4);
        binding.rlPromptArea.setOnClickListener(clickListener4);
        binding.tmpPlaceHolderView.setOnClickListener(clickListener4);
        binding.vBottomMargin.setOnClickListener(clickListener4);
        binding.llUploadImage.setOnClickListener(clickListener4);
        binding.flUploadImageContain.setOnClickListener(clickListener4);
        binding.ivUploadChange.setOnClickListener(clickListener4);
        binding.ivUploadEdit.setOnClickListener(clickListener4);
        binding.llMode.setOnClickListener(clickListener4);
        binding.ivSimilarityHint.setOnClickListener(clickListener4);
        binding.tvDetailEnhance.setOnClickListener(clickListener4);
        binding.ivFaceIETip.setOnClickListener(clickListener4);
        binding.btnImageRecognition.setOnClickListener(clickListener4);
        binding.ivBtnDetailEnhanceLastLevel.setOnClickListener(clickListener4);
        binding.ivBtnDetailEnhanceNextLevel.setOnClickListener(clickListener4);
        binding.ivDetailEnhanceHint.setOnClickListener(clickListener4);
        binding.ivAdvancedUnfold.setOnClickListener(clickListener4);
        binding.tvAdvancedUnfold.setOnClickListener(clickListener4);
        binding.etPrompt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The length filter set in setupTextViews caps input at 2000, so the red colour
                // appears exactly at the cap. The clear button turns white only when there is text
                // and generation is not stopped.
                String text = binding.etPrompt.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    if (text.length() >= 2000) {
                        binding.etPrompt.setTextColor(Color.RED);
                    }
                    if (!GenerateManager.getInstance().isStopped()) {
                        binding.tvBrnClear.setTextColor(Color.WHITE);
                    }
                } else {
                    binding.tvBrnClear.setTextColor(Color.parseColor("#8C8C8C"));
                }

                // Below the cap the text goes back to white, which undoes a red colour set by an
                // earlier edit.
                if (TextUtils.isEmpty(text) || text.length() < 2000) {
                    binding.etPrompt.setTextColor(Color.parseColor("#ffffff"));
                }

                refreshGenerateState();
            }
        });
        binding.etPrompt.setOnClickListener(this::onClickPreview);
    }

    /**
     * Pushes the current credit cost from calcPrice into the create button. It is called again
     * after style, mode and VIP changes because each one can change the price.
     */
    private void refreshRewardSwitch() {
        if (binding == null) {
            return;
        }
        int price = calcPrice();
        binding.createArea.rlBtnCreate.setUseRewardPoints(price);
    }

    /**
     * Decoding and cropping run off the main thread. The result returns through onCropDone, which
     * cropAndSave posts back to the main thread.
     */
    private void loadCropImage(String path, int ratio) {
        ThreadUtils.runOnBackground(() -> cropAndSave(path, ratio));
    }

    /**
     * The create button is selected only when the prompt is under 2000 characters, an image is
     * selected, and generation is not stopped. checkBeforeGenerate reads this selected state.
     */
    private void refreshGenerateState() {
        if (binding == null) {
            return;
        }
        boolean canGo = binding.etPrompt.getText().toString().length() < 2000 && paramViewModel.hasSelectedImage() && !GenerateManager.getInstance().isStopped();
        binding.createArea.rlBtnCreate.setSelected(canGo);
    }

    /**
     * Restores a previous task's settings from enterParam: prompt, detail enhancement, denoising
     * level and control mode with its strength. It finishes with a toast in all cases, even when
     * every field is null.
     */
    private void applyReceateData() {
        if (enterParam == null) {
            return;
        }
        String prompt = enterParam.getPrompt();
        Boolean enhance = enterParam.isAdetaillerUse();
        Integer level = enterParam.getDetailEnhanceLevelCode();
        Float denoising = enterParam.getDenoising();
        Float similarity = enterParam.getControlWeight();
        Integer sourceType = enterParam.getControlMode();
        int similarityIndex = 0;
        if (!TextUtils.isEmpty(prompt)) {
            epViewModel.setPromptForTab(new PromptData(prompt, null), AIEditTabType.IMG_TO_IMG);
        }
        if (enhance != null) {
            DetailEnhanceManager.INSTANCE.setDetailEnhance(enhance);
        }
        if (level != null) {
            DetailEnhanceManager.INSTANCE.setSdxlDetailEnhance(level);
        }
        if (denoising != null) {
            if (denoising <= 0.3f) {
                paramViewModel.levelSetting.setValue(0);
            } else if (denoising <= 0.4f) {
                paramViewModel.levelSetting.setValue(1);
            } else if (denoising <= 0.5f) {
                paramViewModel.levelSetting.setValue(2);
            } else if (denoising <= 0.6f) {
                paramViewModel.levelSetting.setValue(3);
            } else if (denoising <= 1.0f) {
                paramViewModel.levelSetting.setValue(4);
            }
        }
        // similarityIndex stays 0 when there is no control weight or the mode is -1. Example: mode
        // 5 with weight 0.55 gives index 3, reference type 4, fifthReferenceType 7, sub-mode 7 and
        // fourthLevelSetting 3.
        if (sourceType != null) {
            if (similarity != null && sourceType != -1) {
                similarityIndex = denoiseToIndexLegacy(similarity);
            }
            switch (sourceType) {
                case 0:
                    paramViewModel.referenceType.setValue(1);
                    paramViewModel.referenceSubMode.setValue(3);
                    paramViewModel.secondLevelSetting.setValue(similarityIndex);
                    break;

                case 1:
                    paramViewModel.referenceType.setValue(1);
                    paramViewModel.referenceSubMode.setValue(2);
                    paramViewModel.secondLevelSetting.setValue(similarityIndex);
                    break;

                case 2:
                    paramViewModel.referenceType.setValue(3);
                    paramViewModel.fourthExtraSetting.setValue(5);
                    paramViewModel.referenceSubMode.setValue(5);
                    paramViewModel.thirdLevelSetting.setValue(similarityIndex);
                    break;

                // Modes 3 and 4 share one setup. Pairs 8/9, 10/11 and 12/13 below likewise
                // collapse onto reference types 5, 6 and 7, which have no sub-mode.
                case 3:
                case 4:
                    paramViewModel.referenceType.setValue(4);
                    paramViewModel.fifthReferenceType.setValue(8);
                    paramViewModel.referenceSubMode.setValue(8);
                    paramViewModel.fourthLevelSetting.setValue(similarityIndex);
                    break;

                case 5:
                    paramViewModel.referenceType.setValue(4);
                    paramViewModel.fifthReferenceType.setValue(7);
                    paramViewModel.referenceSubMode.setValue(7);
                    paramViewModel.fourthLevelSetting.setValue(similarityIndex);
                    break;

                case 6:
                    paramViewModel.referenceType.setValue(4);
                    paramViewModel.fifthReferenceType.setValue(6);
                    paramViewModel.referenceSubMode.setValue(6);
                    paramViewModel.fourthLevelSetting.setValue(similarityIndex);
                    break;

                case 7:
                    paramViewModel.referenceType.setValue(3);
                    paramViewModel.fourthExtraSetting.setValue(4);
                    paramViewModel.referenceSubMode.setValue(4);
                    paramViewModel.thirdLevelSetting.setValue(similarityIndex);
                    break;

                case 8:
                case 9:
                    paramViewModel.referenceType.setValue(5);
                    paramViewModel.fifthLevelSetting.setValue(similarityIndex);
                    break;

                case 10:
                case 11:
                    paramViewModel.referenceType.setValue(6);
                    paramViewModel.sixthLevelSetting.setValue(similarityIndex);
                    break;

                case 12:
                case 13:
                    paramViewModel.referenceType.setValue(7);
                    paramViewModel.seventhLevelSetting.setValue(similarityIndex);
                    break;

                case 14:
                    paramViewModel.referenceType.setValue(1);
                    paramViewModel.referenceSubMode.setValue(1);
                    paramViewModel.secondLevelSetting.setValue(similarityIndex);
                    break;
                case 15:
                    paramViewModel.referenceType.setValue(8);
                    paramViewModel.faceWeight.setValue(similarityIndex);
                    break;
                case 16:
                    paramViewModel.referenceType.setValue(9);
                    paramViewModel.styleWeight.setValue(similarityIndex);
                    break;
                default:
                    break;
            }
        }
        ToastUtils.showResToast(R.string.activity_edit_use_receate_data);
    }

    /**
     * The pro badges show only for non-VIP users, and a non-VIP user who holds a pro enhance level
     * is dropped to the free level.
     */
    private void refreshButtons() {
        if (binding == null) {
            return;
        }
        boolean isSubscriber = BillingCatalog.isVip();
        binding.ivSeniorFuncIcon.setVisibility(isSubscriber ? View.GONE : View.VISIBLE);
        binding.tvDetailEnhancePro.setVisibility(!isSubscriber ? View.VISIBLE : View.GONE);
        if (!isSubscriber && DetailEnhanceManager.INSTANCE.isProLevel()) {
            DetailEnhanceManager.INSTANCE.resetToFreeLevel();
        }
    }

    private void bindScrollListener() {
        binding.scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    /**
     * Redraws the seek bar from the active level, shows the sub-mode label only for text or demo
     * types, and updates the mode title.
     */
    private void refreshSimilarityUi() {
        if (binding == null) {
            return;
        }
        int similarity = getCurrentSimilarity();
        setSimilarityProgress(similarity);
        binding.tvDetailedMode.setVisibility(paramViewModel.isTextOrDemoType() ? View.VISIBLE : View.GONE);
        updateModeTitle();
    }

    /**
     * Writes the level back only when the finger lifts, so dragging does not update the view model
     * on every frame.
     */
    private void setupSeekBar() {
        binding.rsbSimilarity.setOnRangeChangedListener(new EmptyRangeSeekBarListener() {
            @Override
            public void onStopTrackingTouch(RangeSeekBar bar, boolean isLeft) {
                // Convert the seek bar progress back to a step index
                float step = binding.rsbSimilarity.getLeftSeekBar().getProgress()
                        / (binding.rsbSimilarity.getMaxProgress() / binding.rsbSimilarity.getSteps());
                // Progress divided by the width of one step gives the index, and the int cast
                // truncates it. Example: max 100 and 4 steps give steps of 25, so progress 60
                // becomes 2.4 and is stored as 2.
                setCurrentSimilarity((int) step);
            }
        });
    }

    /**
     * Locked state while generation is stopped: the prompt becomes the stop tip, the field cannot
     * take focus, and the create button can no longer be clicked or selected.
     */
    private void showPromptLocked() {
        if (binding == null) {
            return;
        }
        epViewModel.setPromptForTab(new PromptData(GenerateManager.getInstance().getStopTipText().toString(), null), AIEditTabType.IMG_TO_IMG);
        binding.createArea.getRoot().setVisibility(View.VISIBLE);
        binding.tvBrnClear.setTextColor(Color.parseColor("#8C8C8C"));
        binding.etPrompt.setFocusable(false);
        binding.createArea.rlBtnCreate.setClickable(false);
        binding.createArea.rlBtnCreate.setSelected(false);
    }

    /**
     * One-time view setup. It styles the text, caps the prompt at 2000 characters, builds all
     * lists and adapters, and locks the prompt if generation is stopped. refreshAll is posted so
     * the advanced toggle is drawn after the first layout pass.
     */
    private void setupTextViews() {
        binding.etPrompt.setTypeface(Typeface.createFromAsset(ContextHolder.appContext.getAssets(), "font/Rubik-Regular.ttf"));
        binding.etPrompt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2000)});
        binding.etPrompt.setPadding(DensityUtils.dp2px(15.0f), DensityUtils.dp2px(5.0f), DensityUtils.dp2px(30.0f), DensityUtils.dp2px(5.0f));
        binding.tvBrnClear.setTextColor(Color.parseColor("#8C8C8C"));
        TextViewUtil.applyDefaultGradient(binding.tvStyle);
        binding.tvStyle.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvChooseChannel);
        binding.tvChooseChannel.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvSimilarity);
        binding.tvSimilarity.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvCanvas);
        binding.tvCanvas.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvUploadImage);
        binding.tvUploadImage.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvAIMode);
        binding.tvAIMode.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvDetailControl);
        binding.tvDetailControl.invalidate();
        TextViewUtil.applyDefaultGradient(binding.tvChooseQuality);
        binding.tvChooseQuality.invalidate();
        TextViewUtil.setClickableText(binding.tvTermsForUsage, getString(R.string.use_create_terms_for_usage_tip),
                getString(R.string.use_create_terms_for_usage_tip_click_key),
                Color.parseColor("#A685F8"), this::openTerms);
        binding.clSeniorFunc.setVisibility(View.GONE);
        binding.llTipVip.setVisibility(View.GONE);
        initStyleView();
        refreshImageViews();
        refreshSimilarityUi();
        setupSeekBar();
        // The canvas list is built here, before bindObservers, so styleAdapter exists when the
        // first primaryStyle and aspectType values arrive.
        setupStyleList(ConfigManager2.getInstance().getBasicCanvasItems());
        setupLineArtList();
        setupCanvasList();
        if (GenerateManager.getInstance().isStopped()) {
            showPromptLocked();
        }
        refreshToolbar();
        refreshAdapters();
        binding.getRoot().post(this::refreshAll);
    }

    /**
     * Sets the mode title for reference types 1 to 9. Other values leave the previous title.
     */
    private void updateModeTitle() {
        if (binding == null) {
            return;
        }
        switch (paramViewModel.referenceType.getValue()) {
            case 1:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name2);
                break;
            case 2:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name1);
                break;
            case 3:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name4);
                break;
            case 4:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name5);
                break;
            case 5:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name_depth);
                break;
            case 6:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name_canny);
                break;
            case 7:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name_soft_edge);
                break;
            case 8:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name_face);
                break;
            case 9:
                binding.tvFeature.setText(R.string.activity_image_to_image_senior_fun_name_style);
                break;
        }
    }

    /**
     * True when the bottom of the advanced arrow lies above the bottom edge of the screen, meaning
     * the arrow is on screen vertically.
     */
    private boolean isSidebarVisible() {
        if (binding == null) {
            return false;
        }
        binding.ivAdvancedUnfold.getLocationOnScreen(anchorLocation);
        if (anchorLocation[1] + binding.ivAdvancedUnfold.getHeight() < DensityUtils.getScreenHeight()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows either the upload prompt, when there is no image, or the image with its mode,
     * similarity and edit controls. The edit button shows only for non-mask types.
     */
    private void refreshImageViews() {
        if (binding == null) {
            return;
        }
        boolean canUploadImage = !paramViewModel.hasSelectedImage();
        binding.llUploadImage.setVisibility(canUploadImage ? View.VISIBLE : View.GONE);

        binding.llMode.setVisibility(canUploadImage ? View.GONE : View.VISIBLE);
        binding.rlSimilarity.setVisibility(canUploadImage ? View.GONE : View.VISIBLE);
        binding.flUploadContainer.setVisibility(canUploadImage ? View.GONE : View.VISIBLE);

        Glide.with(binding.ivUploadCover).load(paramViewModel.getSelectedImagePath()).into(binding.ivUploadCover);

        binding.ivUploadEdit.setVisibility(paramViewModel.isNotMaskType() ? View.VISIBLE : View.GONE);
    }

    /**
     * By Java precedence this reads as (not SDXL and the mode needs SDXL) or blocked by style, so
     * the style block applies even with an SDXL style.
     */
    private boolean isModeDisabled(AIModeItem item) {
        return !artworkViewModel.isSdxlSelected() && item.needSDXLDreamStyle() || isModeBlockedByStyle(item);
    }

    /**
     * Called through doGenerate. It needs the canvas adapter and a style set by
     * checkBeforeGenerate, stops when there is no image, aligns the ratio with forced-ratio
     * styles, and then builds and publishes the task.
     */
    private void generateTask() {
        if (styleAdapter == null || dreamStyle == null) {
            return;
        }
        if (checkCanGenerate()) {
            return;
        }
        syncStyleCanvas();
        onTaskDataReady(buildTaskData());
    }

    private boolean hasDemoItem() {
        return pendingDemoItem != null;
    }

    private void trackPageShown() {
        EventTracker.imgToImgSubmitTask();
    }


    /**
     * Sketch covers Doodle and Scribble artworks as well as the sketch-beautify and
     * draft-to-lineart banners. showLineartHint and pickImage both use it.
     */
    private boolean isSketchMode(String enterFunc, Artwork artwork) {
        return (artwork != null && ("Doodle".equals(artwork.getHyperMode()) || "Scribble".equals(artwork.getHyperMode())))
                || ArtworkTopic.BANNER_FUNC_SKETCH_BEAUTIFY.equals(enterFunc)
                || ArtworkTopic.BANNER_FUNC_DRAFT_TO_LINE_ART.equals(enterFunc);
    }

    private boolean isLineartMode(String enterFunc, Artwork artwork) {
        return ArtworkTopic.BANNER_FUNC_LINEART_TO_2D.equals(enterFunc)
                || ArtworkTopic.BANNER_FUNC_LINE_ART_TO_3D.equals(enterFunc)
                || (artwork != null && "Lineart".equals(artwork.getHyperMode()));
    }

    /**
     * Lists the reference modes with the current one marked. Locked modes are greyed through
     * isModeDisabled, and a plain selection writes referenceType directly.
     */
    private void showModeDialog() {
        ControlNetModeDialog dialog = new ControlNetModeDialog(paramViewModel.referenceType.getValue(), getContext());
        dialog.setListener(new ControlNetModeDialog.ModeSelectListener() {
            @Override
            public void onUniversalModeSelected(int sourceType) {
                showModeSelector(sourceType);
            }

            @Override
            public boolean isModeLocked(AIModeItem item) {
                return isModeDisabled(item);
            }

            @Override
            public void onModeSelected(AIModeItem item) {
                paramViewModel.referenceType.setValue(item.getType());
            }
        });
        dialog.show();
    }


    /**
     * Sets the upload guide flag first, so the guide dialog is not shown again, and then opens the
     * picker with the same options as the direct path in pickImage.
     */
    private void openMediaSelect(int ratio, String tip, List<MediaDemo> demos, boolean el, List<Integer> formList, String categoryTab) {
        UserPreferenceHelper.setUploadImageGuideShown(true);
        new MediaSelectLaunchBuilder(getActivity(), 1)
                .setSelectType(paramViewModel.getSelectType())
                .setSelectOption(paramViewModel.getReferenceModeCode())
                .setRatio(ratio)
                .setTip(tip)
                .setDemoList(demos)
                .setMultiSelect(el)
                .setSupportRatios(formList)
                .setAlbumTip(categoryTab)
                .setHideAlbumTip(TextUtils.isEmpty(categoryTab))
                .start();
    }

    /**
     * Shows the advanced-options tutorial once, and only when it has not been shown, advanced
     * options are closed, the arrow is on screen, and the ad-free and guide checks allow it.
     */
    private void maybeShowAdvancedTutorial() {
        if (BillingCatalog.isAdFree() || (UserPreferenceHelper.isSplashGuideShown() && UserPreferenceHelper.isNewCnModeGuideShown()) || UserPreferenceHelper.isAdvancedTutorShown() || UserPreferenceHelper.isI2iEditAdvancedOptionSwitchOn() || !isSidebarVisible()) {
            return;
        }
        // The flag is set before the event is sent, so the repeated scroll-to-bottom calls that
        // follow do not queue the tutorial twice.
        UserPreferenceHelper.setAdvancedTutorShown(true);
        aiEditViewModel.getShowAdvancedTutor().setValue(new AiEditViewModel.ShowAdvancedTutorEvent(
                getAnchorRect(), new AdvancedOptionTutorView.TutorDismissListener() {
            @Override
            public void onDismiss() {
                toggleAdvanced();
                UserPreferenceHelper.setAdvancedTutorShown(true);
            }
        }));
    }

    /**
     * Saves the task's style copy as the recent style. The first use of a style marked new removes
     * its new usage and fires newStyleUsedEvent.
     */
    private void saveRecentStyle() {
        DreamStyleItem styleItem = buildStyleItem();
        DreamStyleViewModel4.getInstance().saveRecentTaskImg2ImgStyle(styleItem);
        DreamStyleExtraInfo dreamStyleExtraInfo = ConfigManager2.getInstance().getStyleExtraInfo(styleItem.stylesId);
        if (dreamStyleExtraInfo != null && dreamStyleExtraInfo.isNew) {
            ConfigManager2.getInstance().removeStyleUsage(styleItem.getPromptEnValue());
            artworkViewModel.newStyleUsedEvent.setValue(Boolean.TRUE);
        }
    }

    /**
     * Applies a style chosen in the style screen. Styles not allowed for mode 1 are ignored, and
     * selectedIndex is set before primaryStyle so observers of the style see the matching index.
     */
    private void onStyleSwitched(DreamStyleItem item, int styleIndex, Boolean confirmed) {
        if (!ConfigManager2.getInstance().isStyleAllowed(item.stylesId, 1) || binding == null) {
            return;
        }
        binding.vDreamStyleChoose.dismissStyleDialog();
        artworkViewModel.selectedIndex.setValue(styleIndex);
        artworkViewModel.primaryStyle.setValue(item);
    }

    private void showTip(int resId, float x, float y) {
        if (binding == null) {
            return;
        }
        binding.arrowTipView.show(getString(resId), x, y);
    }


    /**
     * The base cost depends on whether an SDXL style is selected. Any style with an IP adapter,
     * set on the item or used on the back end, replaces it with the IP adapter cost.
     */
    private int calcPrice() {
        int price = artworkViewModel.isSdxlSelected() ? BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.SDXL_IMG_TO_IMG) : BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_IMG);
        DreamStyleItem styleItem = artworkViewModel.primaryStyle.getValue();
        if (styleItem == null) {
            return price;
        }

        if (styleItem.ipAdapter != null || styleItem.useIpAdapterInBackEndian()) {
            price = BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IP_ADAPTER);
        }
        return price;
    }

    /**
     * The style view calls this to load its first style. The one-element array lets
     * resolveDreamStyle report whether a real preset style was found, and only then is
     * hasPresetStyle set.
     */
    private void loadStyleAsync() {
        final boolean[] hasArtworkStyle = {false};
        DreamStyleItem targetStyle = resolveDreamStyle(hasArtworkStyle);
        artworkViewModel.setStyle(targetStyle, false);
        if (hasArtworkStyle[0]) {
            artworkViewModel.hasPresetStyle.setValue(Boolean.TRUE);
        }
    }


    /**
     * The description is filled with three point costs in format order, and any "F.1" in the
     * result is replaced by the default style id.
     */
    private void showStyleChooser() {
        String desc = String.format(getString(R.string.choose_style_desc), BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.TXT_TO_IMG),
                BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG),
                BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.FLUX_1_T2I)).replace("F.1", ConfigManager2.getInstance().getDefaultStyleId());
        InfoDialog infoDialog = new InfoDialog(requireContext(), getString(R.string.CHOOSE_STYLE), desc, null, getString(R.string.dialog_prompt_ok));
        infoDialog.setGravity(Gravity.START);
        infoDialog.show();
    }

    /**
     * When the current ratio is supported, the two forced-ratio styles still override it with
     * their fixed ratio, and the list is then limited to the supported ratios.
     */
    private void updateStyleList(DreamStyleItem styleItem) {
        if (styleItem != null) {
            List<Integer> available = ConfigManager2.getInstance().getSupportedRatios(styleItem);
            if (available.contains(styleAdapter.getSelectedRatio())) {
                if ("wanted_imgToImg".equals(styleItem.stylesId)) {
                    styleAdapter.selectRatioAndNotify(0, true, true);
                } else if ("old_newspaper_imgToImg".equals(styleItem.stylesId)) {
                    styleAdapter.selectRatioAndNotify(4, true, true);
                }
            }
            styleAdapter.setSelectedRatios(available);
        }
    }

    /**
     * A tap on the prompt opens the edit container, but only when an image is present and the tap
     * is not a fast repeat.
     */
    private void onClickPreview(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (checkCanGenerate()) {
            return;
        }
        aiEditViewModel.getShowEditPrompt().setValue(new AiEditViewModel.ShowEditPromptContainerBean());
    }

    private void onPreviewState(boolean state) {
    }

    /**
     * SDXL styles keep any mode. For other styles, a mode that needs SDXL is replaced by reference
     * type 2 and the user is told why.
     */
    private void checkMultiModeOption(DreamStyleItem styleItem) {
        if (styleItem == null) {
            return;
        }

        if (styleItem.isSdxlStyle()) {
            return;

        }
        if (paramViewModel.isSdxlDreamStyleRequired()) {
            paramViewModel.referenceType.setValue(2);
            ToastUtils.showToast(App.context.getString(R.string.img_to_img_mode_func_absent_hint));
        }
    }

    /**
     * Ignores a crop that finishes after the fragment became inactive or another tab took focus,
     * so a late background result cannot replace the current selection.
     */
    private void onCropDone(CropImageResultBean bean) {
        if (isFragmentActive() && isCurrentTab()) {
            paramViewModel.setSelectedMedia(bean, true);
        }
    }

    private void showEnhanceDialog() {
        DetailEnhanceDialog dialog = new DetailEnhanceDialog(this);
        dialog.show();
    }

    /**
     * Returns true when generation must not continue, either because the view is gone or because
     * there is no valid image. In that case it shows a snackbar, scrolls to the top and pulses the
     * upload area.
     */
    private boolean checkCanGenerate() {
        if (binding == null) {
            return true;
        }
        if (hasValidImage()) {
            return false;
        }

        ToastUtils.showSnackbar(binding.getRoot(), getString(R.string.img_to_img_submit_3));
        binding.scrollView.scrollTo(0, 0);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                binding.llUploadImage,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.05f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f, 1f)
        );
        // A repeat count of 2 plays the 500 ms pulse three times, about 1.5 seconds in all.
        animator.setDuration(500);
        animator.setRepeatCount(2);
        animator.start();

        return true;
    }

    /**
     * Runs on a background thread. It decodes a downsampled bitmap, crops it to the entry ratio,
     * saves it as a timestamped PNG, and posts the result to the main thread. A failure at any
     * step quietly leaves no selection.
     */
    private void cropAndSave(String path, int ratio) {
        Bitmap bitmap = BitmapUtil.decodeSampled(path, 1080, 1080);
        if (BitmapUtil.isValid(bitmap)) {
            Bitmap cropBitmap = BitmapUtil.cropToRatio(bitmap, ProjectManager.imageUploadRatio(ratio), true);
            if (BitmapUtil.isValid(cropBitmap)) {
                String fileName = "cropimage_" + System.currentTimeMillis() + ".png";
                String cropImagePath = ProjectManager.getInstance().getCropImagePath(fileName);
                boolean success = FileUtils.saveBitmap(cropBitmap, cropImagePath);
                if (success) {
                    CropImageResultBean bean = new CropImageResultBean();
                    bean.setImagePath(path);
                    bean.setCropImagePath(cropImagePath);
                    bean.setCropImageWidth(cropBitmap.getWidth());
                    bean.setCropImageHeight(cropBitmap.getHeight());
                    // A ratio of -1 is stored as 4, the same default aspect type that
                    // applyEnterParam uses.
                    bean.setCropRatio(ratio == -1 ? 4 : ratio);
                    ThreadUtils.postToMainThread(() -> onCropDone(bean));
                }
            }
        }
    }

    private void showFeatureDialog() {
        FaceIntelEnhanceDialog dialog = new FaceIntelEnhanceDialog(getContext(), this);
        dialog.show();
    }

    private void openModeDialog() {
        showModeDialog();
    }

    /**
     * The content is at the bottom when the viewport height plus the scroll offset equals the
     * child's height. Example: a 1200 px viewport scrolled 800 px over a 2000 px child reaches the
     * bottom.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        View contentView = v.getChildAt(0);
        if (contentView != null && v.getHeight() + scrollY == contentView.getHeight()) {
            maybeShowAdvancedTutorial();
        }
    }

    /**
     * Refreshes the style chooser on a retry event, but only for the visible tab and only while
     * views exist.
     */
    private void retryAfterRefresh() {
        if (binding == null) {
            return;
        }
        // 如果不是在当前Tab，直接返回，不进行UI操作
        if (!isCurrentTab()) return;

        binding.vDreamStyleChoose.refresh();
    }

    private void onUploadClick() {
        pickImage();
    }

    private void openTerms() {
        LocalHtmlActivity.openUserAgreement(getActivity());
    }

    private void showNewbieDialog() {
        new CloseOnlyDialog(getContext()).show();
    }

    /**
     * Collects every task input in one place: prompt, style copy, crop image, denoising, ratio,
     * reference mode code, control strength, image-to-text results, detail enhance flags and
     * matched incantations. It must run after checkBeforeGenerate because buildStyleItem copies
     * dreamStyle.
     */
    private TaskData buildTaskData() {

        Prompt prompt = buildPrompt();
        DreamStyleItem styleItem = buildStyleItem();
        Object image = getCropImage();
        float denoising = getDenoisingStrength();
        int ratio = paramViewModel.aspectType.getValue();
        int batchSize = defaultBatchSize();
        int backend = paramViewModel.getReferenceModeCode();
        boolean autoPrompt = binding.etPrompt.getText() != null && TextUtils.isEmpty(binding.etPrompt.getText());
        float strength = 1.0f;
        // Strength stays 1.0 only for level -1. Any other level goes through getSimilarValue, so
        // it must be a valid index there.
        int similarity = getCurrentSimilarity();
        if (similarity != -1) {
            strength = getSimilarValue(similarity);
        }
        // Without an artwork the hyper mode defaults to "Balanced".
        String hyperMode = artworkViewModel.artwork.getValue() != null ? artworkViewModel.artwork.getValue().getPostControlGuessMode() : "Balanced";

        // The stored name is price, but the value comes from getReadyRecreateDraftId(2) and is
        // passed on unchanged.
        long price = aiEditViewModel.getReadyRecreateDraftId(2);

        // Detail enhancement is sent only when the user enabled it and the server allows
        // adetailer, the same condition refreshToolbar uses to show the section.
        boolean detail = DetailEnhanceManager.INSTANCE.isDetailEnhanceEnabled() && DetailEnhanceManager.INSTANCE.isServerAdetailerEnabled();
        boolean detailHires = DetailEnhanceManager.INSTANCE.isProLevel();
        int enhanceLevel = DetailEnhanceManager.INSTANCE.getSdxlDetailEnhance();
        String translateResult = aiEditViewModel.getImageEditImg2Txt().getValue().getResultImg2Txt();
        String negPrompt = aiEditViewModel.getImageEditImg2Txt().getValue().getDisplayImg2Txt();
        boolean isLocalTranslate = aiEditViewModel.getImageEditImg2Txt().getValue().getPassImageCensor();
        List<IncantationWeightItem> incantationId = IncantationPromptHelper.matchIncantations(epViewModel.imgToImgPrompt.getValue());
        return TaskBuilder.INSTANCE.buildPromptTask(prompt, image, ratio, denoising, styleItem, autoPrompt, isLocalTranslate, backend, strength, translateResult, negPrompt, hyperMode, price, detail, detailHires, enhanceLevel, getQueueMode(), incantationId, batchSize);
    }

    private void refreshAll() {
        refreshAdvancedToggle();
    }

    /**
     * For the lineart style, a newbie dialog opens unless the artwork or banner already implies
     * lineart or sketch input.
     */
    private void showLineartHint(DreamStyleItem item) {
        if (item == null || !"lineart".equals(item.getStylesId())) {
            return;
        }


        Artwork artwork = artworkViewModel.artwork.getValue();
        String funcName = getEnterArtworkFunc();
        if ((!isLineartMode(funcName, artwork) && !isSketchMode(funcName, artwork))) {
            showNewbieDialog();
        }
    }

    /**
     * Pre-generation gate. It sets dreamStyle, drops fast repeats, sends the submit event, and if
     * the create button is not selected, stops when there is no image. Only then does it run the
     * supplied action.
     */
    @Override
    protected void checkBeforeGenerate(Runnable runnable) {
        dreamStyle = artworkViewModel.primaryStyle.getValue();
        if (dreamStyle == null) {
            return;
        }
        if (ClickUtils.isFastClick()) {
            return;
        }

        EventTracker.imgSubmit();
        if (!binding.createArea.rlBtnCreate.isSelected()) {
            if (checkCanGenerate()) {
                return;
            }
        }

        refreshGenerateState();

        // NO_STYLE reports its prompt value with spaces turned into underscores, for example "oil
        // painting" becomes "oil_painting". Other styles report their id.
        if (dreamStyle.getStylesId().equals("NO_STYLE")) {
            EventTracker.reportDreamCreateClick(dreamStyle.getPromptEnValue().replaceAll(" ", "_"));
        } else {
            EventTracker.reportDreamCreateClick(String.valueOf(dreamStyle.getStylesId()));
        }
        runnable.run();
    }

    /**
     * Both paywalls open the shop with the same source types and differ only in request code: 202
     * here, 201 for the primary one.
     */
    @Override
    protected void openSecondaryPaywall() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        new ShopLauncher(activity).
                setFromType(3).setFromType2(6).
                setRequestCode(202).startForResult();
    }

    @Override
    protected void openPrimaryPaywall() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        new ShopLauncher(activity).
                setFromType(3).setFromType2(6).
                setRequestCode(201).startForResult();
    }

    /**
     * Returns the create area binding, or null after the view is destroyed.
     */
    @Override
    protected TurboCreateBinding getBinding() {
        if (binding == null) {
            return null;
        }
        return binding.createArea;
    }

    @Override
    protected int getCreditCost() {
        return calcPrice();

    }

    /**
     * Routes picker, cropper and style results by request code, and only for the current tab and
     * RESULT_OK. Extras arrive as JSON strings and are parsed with fastjson.
     */
    @Override
    protected void onActivityResultData(ActivityResultData data) {
        super.onActivityResultData(data);

        // 如果不是在当前Tab，直接返回，不进行UI操作
        if (!isCurrentTab()) return;

        int resultCode = data.getResultCode();
        int requestCode = data.getRequestCode();
        Intent intent = data.getData();

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropImageResultBean cropImageResultBean;
        switch (requestCode) {
            // Results under 10000, 10001 and 10002 fill the third, fourth and fifth image slots,
            // and only 10000 also accepts a demo item. 10003 fills the second slot from
            // showModeSelector's picker.
            case 10000:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    cropImageResultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (cropImageResultBean != null) {
                        paramViewModel.thirdCropResult.setValue(cropImageResultBean);
                        paramViewModel.thirdAspectType.setValue(cropImageResultBean.getCropRatio());
                        EventTracker.imgEditDone();
                    }
                } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("demoItem"))) {
                    DemoMediaItem demoItem = JSON.parseObject(intent.getStringExtra("demoItem"), DemoMediaItem.class);
                    paramViewModel.thirdDemoItem.setValue(demoItem);
                }
                break;
            case 10001:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    cropImageResultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (cropImageResultBean != null) {
                        paramViewModel.fourthCropResult.setValue(cropImageResultBean);
                        paramViewModel.fourthAspectType.setValue(cropImageResultBean.getCropRatio());
                        EventTracker.imgEditDone();
                    }
                }
                break;
            case 10002:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    cropImageResultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (cropImageResultBean != null) {
                        paramViewModel.fifthCropResult.setValue(cropImageResultBean);
                        paramViewModel.fifthAspectType.setValue(cropImageResultBean.getCropRatio());
                        EventTracker.imgEditDone();
                    }
                }
                break;

            case 10003:

                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    cropImageResultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (cropImageResultBean != null) {
                        paramViewModel.secondCropResult.setValue(cropImageResultBean);
                        paramViewModel.secondAspectType.setValue(cropImageResultBean.getCropRatio());
                        EventTracker.imgEditDone();
                    }
                } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("demoItem"))) {
                    DemoMediaItem demoItem = JSON.parseObject(intent.getStringExtra("demoItem"), DemoMediaItem.class);
                    paramViewModel.secondDemoItem.setValue(demoItem);
                }

                break;
            // Here pendingDemoItem, saved by openCropper, receives the crop when a demo was being
            // cropped. Otherwise the crop becomes the selected media. The pending item is cleared
            // afterwards either way.
            case 4001:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    cropImageResultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (cropImageResultBean != null) {
                        if (hasDemoItem()) {
                            pendingDemoItem.cropResultBean = cropImageResultBean;
                            paramViewModel.setSelectedMedia(pendingDemoItem, false);
                        } else {
                            paramViewModel.setSelectedMedia(cropImageResultBean, true);
                        }
                        paramViewModel.aspectType.setValue(cropImageResultBean.getCropRatio());
                        pendingDemoItem = null;
                        EventTracker.imgEditDone();
                    }
                }
                break;
            // The main image selection. A crop ratio of -1 keeps the current aspect type. The
            // mismatch warning runs whenever a crop string was present, even if parsing gave null.
            case 1001:
                if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("cropImageResultBean"))) {
                    cropImageResultBean = JSON.parseObject(intent.getStringExtra("cropImageResultBean"), CropImageResultBean.class);
                    if (cropImageResultBean != null) {
                        paramViewModel.setSelectedMedia(cropImageResultBean, true);
                        if (cropImageResultBean.getCropRatio() != -1) {
                            paramViewModel.aspectType.setValue(cropImageResultBean.getCropRatio());
                        }
                        EventTracker.imgEditDone();
                    }
                    paramViewModel.warnIfReferenceMismatch();
                } else if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("demoItem"))) {
                    DemoMediaItem demoItem = JSON.parseObject(intent.getStringExtra("demoItem"), DemoMediaItem.class);
                    paramViewModel.setSelectedMedia(demoItem, true);
                }
                break;

            // A chosen style id is looked up and applied through onStyleSwitched. An index of -1
            // is used when no index was sent.
            case 10033:
                if (intent != null) {
                    String styleId = intent.getStringExtra("style_id");
                    int styleIndex = intent.getIntExtra("style_idx", -1);
                    if (!TextUtils.isEmpty(styleId)) {
                        DreamStyleItem styleItem = ConfigManager2.getInstance().getStyleItemById(styleId);
                        if (styleItem != null) {
                            onStyleSwitched(styleItem, styleIndex, false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * A pro feature counts as selected when either chooser has a locked item, or the style is VIP
     * and is not the one unlocked by the rate reward.
     */
    @Override
    protected boolean isProFeatureSelected() {
        boolean hasStyle = false;
        if (lineArtAdapter != null) {
            hasStyle = hasStyle || lineArtAdapter.isSelectedLocked();
        }
        if (canvasAdapter != null) {
            hasStyle = hasStyle || canvasAdapter.isSelectedLocked();
        }
        DreamStyleItem dreamStyleItem = artworkViewModel.primaryStyle.getValue();
        if (dreamStyleItem != null && !hasStyle) {
            DreamStyleExtraInfo dreamStyleExtraInfo = ConfigManager2.getInstance().getStyleExtraInfo(dreamStyleItem.stylesId);
            hasStyle = dreamStyleExtraInfo != null && dreamStyleExtraInfo.isVip() && !UserPreferenceHelper.getUnlockStyleFromRateReward().equals(dreamStyleItem.getStylesId());
        }

        return hasStyle;
    }

    /**
     * Adds this tab's two chooser lists and the VIP badge state to the base refresh. The adapters
     * are null until setupTextViews runs.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void refreshAdapters() {
        super.refreshAdapters();
        if (lineArtAdapter != null) {
            lineArtAdapter.notifyDataSetChanged();
        }
        if (canvasAdapter != null) {
            canvasAdapter.notifyDataSetChanged();
        }
        refreshButtons();
    }

    @Override
    protected void doGenerate() {
        generateTask();
    }

    @Override
    protected AIEditTabType getTabType() {
        return AIEditTabType.IMG_TO_IMG;
    }

    /**
     * Fetches the two view models from the request state before any view exists, because every
     * setup step in onCreateView reads them. It also counts one more opening of the image-to-image
     * screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("TestFragment", "onCreate: " + this);
        artworkViewModel = getRequestState().getValue().get(DreamStyleViewModel.class);
        paramViewModel = getRequestState().getValue().get(ReferenceModeViewModel.class);
        UserPreferenceHelper.incrementImageToImageTimes();
    }

    /**
     * The setup order matters: views and adapters first, then the entry arguments, the listeners
     * and the observers, and the entry values last, so their LiveData writes reach observers that
     * already exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("TestFragment", "onCreateView: " + this);
        binding = FragmentImageToImageBinding.inflate(getLayoutInflater());
        setupTextViews();
        initArguments();
        bindClickListeners();
        bindObservers();
        applyEnterParam();
        refreshRewardSwitch();
        refreshGenerateState();
        return binding.getRoot();
    }

    /**
     * The binding is dropped in onDestroy, so the null checks throughout the class guard work that
     * finishes after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    /**
     * Fires resumeEvent only when returning from a pause, pulses the create button, and redraws
     * the advanced toggle from the stored switch.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (isPaused) {
            artworkViewModel.resumeEvent.setValue(Boolean.TRUE);
        }

        AnimationUtils2.pulseScale(binding.createArea.rlBtnCreate, 1.05f);
        refreshAdvancedToggle();

        isPaused = false;
    }


    /**
     * Shows the tab's prompt from the view model and colours the incantation ranges found in it.
     */
    public void updatePromptText(PromptData promptData) {
        if (binding == null)
            return;
        if (promptData == null)
            return;
        // An identical text returns early, so the text watcher does not run again and the ranges
        // are not recoloured for no change.
        if (TextUtils.equals(promptData.getPrompt(), binding.etPrompt.getText())) {
            return;
        }
        binding.etPrompt.setText(promptData.getPrompt());
        List<Point> ranges = IncantationPromptHelper.findPromptPositions(promptData);
        TextViewUtil.setColorRanges(binding.etPrompt, promptData.getPrompt(), ranges, Color.parseColor("#A685F8"));
    }
}
