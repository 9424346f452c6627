/*
 * Previews the chosen reference image and lets the user pick a similarity level on a five-step
 * seek bar. It takes ReferenceModeViewModel and DreamEditViewModel from the host's request state.
 * It observes the selected crop result and demo item and reloads the preview with Glide when
 * either changes. On OK it copies those selections into DreamEditViewModel and reports the chosen
 * step through SimilarityCallback. Observers are attached in onCreate and again in onShow and
 * removed in onDismiss, so they live only while the popup is shown.
 */
package com.dranonix.art.generator.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.ui.binding.ImageEditDialogBinding;
import app.files.ScreenUtils;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBar;
import com.dranonix.art.generator.view.rangeSeekBar.RangeSeekBarListener;
import com.dranonix.art.generator.vm.ReferenceModeViewModel;
import com.dranonix.art.generator.vm.DreamEditViewModel;
import com.lxj.xpopup.core.CenterPopupView;

import host.IViewModelProvider;

public class ImageToImageSimilarityDialog extends CenterPopupView {

    /**
     * Index into tickLabels, from 0 to 4, where the default 3 is the fourth label. setupSeekBar
     * reads it once, so setSelectPosition moves the thumb only if called before onCreate.
     */
    private int selectPosition = 3;
    private IViewModelProvider host;
    private ReferenceModeViewModel cropViewModel;
    private DreamEditViewModel userViewModel;
    private ImageEditDialogBinding binding;
    /**
     * Static, so it is shared by every instance and rebuilt from the current context on each
     * onCreate.
     */
    private static String[] tickLabels;
    private SimilarityCallback callback;
    private final Observer<CropImageResultBean> cropResultObserver = this::onCropResultChanged;
    private final Observer<DemoMediaItem> mediaItemObserver = this::onMediaItemChanged;

    public ImageToImageSimilarityDialog(Context context, IViewModelProvider host) {
        super(context);
        this.host = host;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        binding = ImageEditDialogBinding.bind(this);
        bindViewModels();
        setupSeekBar();
        bindListeners();
        observeData();
    }

    private void bindViewModels() {
        // Both lookups dereference host.getRequestState().getValue(), so the host must hold a
        // value before onCreate or a NullPointerException is thrown here.
        userViewModel = host.getRequestState().getValue().get(DreamEditViewModel.class);
        cropViewModel = host.getRequestState().getValue().get(ReferenceModeViewModel.class);
    }

    private LifecycleOwner getLifecycleOwner() {
        return host.getLifecycleOwner();
    }

    private void bindListeners() {
        binding.cancelButton.setOnClickListener(clickListener);
        binding.okButton.setOnClickListener(clickListener);
        binding.changeButton.setOnClickListener(clickListener);
        binding.image.setOnClickListener(clickListener);
        binding.deleteButton.setOnClickListener(clickListener);

        binding.resolutionSeekBar.setOnRangeChangedListener(new RangeSeekBarListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
                // Turns thumb progress into a step index by dividing by one step's width and
                // truncating; for example, a max of 4 over 4 steps gives an interval of 1, so
                // progress 2.7 yields index 2.
                float currentPosition = binding.resolutionSeekBar.getLeftSeekBar().getProgress();
                float stepInterval = binding.resolutionSeekBar.getMaxProgress() / binding.resolutionSeekBar.getSteps();

                float position = currentPosition / stepInterval;
                selectPosition = (int) position;
            }
        });
    }

    private void setupSeekBar() {
        tickLabels = new String[]{
                getContext().getString(R.string.similarity_More_Weakly),
                getContext().getString(R.string.similarity_Weakly),
                getContext().getString(R.string.similarity_Medium),
                getContext().getString(R.string.similarity_Highly),
                getContext().getString(R.string.similarity_Strongly)
        };
        binding.resolutionSeekBar.setTypeface(Typeface.SANS_SERIF);
        binding.resolutionSeekBar.setTickMarkTextArray(tickLabels);

        // The range spans the label indices 0 to 4, so selectPosition can be used as the progress
        // value directly.
        binding.resolutionSeekBar.setRange(0, tickLabels.length - 1, 0);
        binding.resolutionSeekBar.setProgress(selectPosition);
        binding.resolutionSeekBar.setPadding(DensityUtils.dpToPx(20),0, DensityUtils.dpToPx(20),0);
        binding.resolutionSeekBar.invalidate();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_image_to_image_similarity;
    }

    private final View.OnClickListener clickListener = view -> onViewClick(view);

    private void onViewClick(View view) {
        // Rapid repeat taps are dropped, so one tap cannot trigger the actions below twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view == binding.cancelButton) {
            dismiss();
        } else if (view == binding.changeButton) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (view == binding.deleteButton) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (view == binding.image) {
            // Tapping the preview reopens the cropper with the current crop and aspect type;
            // nothing happens when no crop result is selected.
            CropImageResultBean cropResult = cropViewModel.selectedCropResult.getValue();
            if (cropResult != null) {
                new ImageCropLaunchBuilder(host.getActivity()).setCropResult(cropResult)
                        .setListType(0).setCropType(userViewModel.getImageAspectTypeLiveData().getValue()).start();
            }
        } else if (view == binding.okButton) {
            // Copies the crop ratio and crop result only if a crop exists, and the demo item only
            // if one exists, so either, both or neither may be applied before onSelect reports the
            // step and the popup closes.
            CropImageResultBean cropResult = cropViewModel.selectedCropResult.getValue();
            if (cropResult != null) {
                userViewModel.getImageAspectTypeLiveData().setValue(cropResult.getCropRatio());
                userViewModel.getCropImageResultLiveData().setValue(cropViewModel.selectedCropResult.getValue());
            }
            DemoMediaItem demoItem = cropViewModel.selectedDemoItem.getValue();
            if (demoItem != null) {
                userViewModel.getDemoMediaItemLiveData().setValue(demoItem);
            }

            if (callback != null) {
                callback.onSelect(selectPosition);
            }

            dismiss();
        }
    }

    private void onCropResultChanged(CropImageResultBean cropImageResultBean) {
        refreshPreview();
    }

    private void onMediaItemChanged(DemoMediaItem demoMediaItem) {
        refreshPreview();
    }

    private void observeData() {
        // Called from both onCreate and onShow. LiveData ignores adding the same observer again
        // with the same owner, and after onDismiss removes them, onShow attaches them again and
        // the current values refresh the preview.
        cropViewModel.selectedCropResult.observe(getLifecycleOwner(), cropResultObserver);
        cropViewModel.selectedDemoItem.observe(getLifecycleOwner(), mediaItemObserver);
    }

    @Override
    protected void onShow() {
        super.onShow();
        observeData();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        cropViewModel.selectedCropResult.removeObserver(cropResultObserver);
        cropViewModel.selectedDemoItem.removeObserver(mediaItemObserver);
    }

    private void refreshPreview() {
        CropImageResultBean cropImageResultBean = cropViewModel.selectedCropResult.getValue();
        DemoMediaItem demoMediaItem = cropViewModel.selectedDemoItem.getValue();
        if (cropImageResultBean != null) {
            // The cropped path wins unless it is empty, in which case the original image is used;
            // the demo thumbnail is shown only when there is no crop result at all.
            String path = TextUtils.isEmpty(cropImageResultBean.getCropImagePath()) ?
                    cropImageResultBean.getImagePath() : cropImageResultBean.getCropImagePath();
            Glide.with(binding.image).load(path).into(binding.image);
        } else if (demoMediaItem != null) {
            Glide.with(binding.image).load(demoMediaItem.getImageThumbnailUrl()).into(binding.image);
        }
    }

    public void setCallback(SimilarityCallback callback) {
        this.callback = callback;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public interface SimilarityCallback {
        void onConfirm();

        void onCancel();

        void onSelect(int index);
    }

    @Override
    protected int getMaxWidth() {
        return ScreenUtils.getScreenWidth();
    }
}
