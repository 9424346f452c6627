/*
 * Lets the user crop one or more images and returns the crop of the first page to the caller.
 * onCreate shows a loading overlay and reads the intent on a background thread. The input is
 * either a JSON list of file items, each turned into a CropParams with its image dimensions, or a
 * single serialized CropParams from an earlier crop. setupPager is then posted onto the ViewPager,
 * and pages create CropViews sized to the pager, cached in cropViews by position and released in
 * onDestroy. Saving writes the cropped file on a background thread and finishes with the result as
 * JSON, also pushed to AppConfigManager when opened from the template edit page.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;

import app.crop.CropParams;
import app.crop.CropView;
import app.files.FileUtils;
import app.ui.binding.ActivityImageCropBinding;

import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.GeometryUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AppConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Image cropping Activity.
 * Reads the images to crop from the intent and returns the crop result
 * via setResult with key "imageCropBean" (JSON String).
 */
public class ImageCropActivity extends BaseDialogActivity {
    private ActivityImageCropBinding binding;

    /**
     * Aspect mode from the intent; a saved crop state is restored only when its own aspectType
     * equals this.
     */
    private int aspectType;
    private boolean enterFromTemplate;
    /**
     * Makes the first CropView that reports ready hide the loading overlay; later views do not
     * repeat it.
     */
    private boolean cropLoaded;

    /**
     * One entry per page, in intent order.
     */
    private List<CropParams> cropBeans = new ArrayList<>();
    /**
     * Views keyed by page position; they stay here after the pager detaches them.
     */
    private Map<Integer, CropView> cropViews = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityImageCropBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        showLoading();

        bindListeners();
        // Intent parsing and reading image bounds touch files, so they run off the main thread.
        ThreadUtils.runOnBackground(this::initAndPostSetup);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every view ever created is still in the map, since destroyItem only detaches views.
        for (CropView cropView : cropViews.values()) {
            cropView.release();
        }
    }

    private void initAndPostSetup() {
        readIntentExtras();
        // Posting onto the ViewPager brings the pager setup back to the main thread.
        binding.viewPager.post(this::setupPagerOrFinish);
    }

    private void readIntentExtras() {
        aspectType = getIntent().getIntExtra("aspectType", 0);
        String fileItemListStr = getIntent().getStringExtra("fileItemList");
        enterFromTemplate = getIntent().getBooleanExtra("enterFromTemplateEditPage", false);
        String serializedCropBean = getIntent().getStringExtra("selectImageCropBean");

        if (!TextUtils.isEmpty(fileItemListStr)) {
            List<FileItem> fileItems = JSON.parseArray(fileItemListStr, FileItem.class);
            for (FileItem file : fileItems) {
                // Null items and items without a path are skipped, so there can be fewer pages
                // than items.
                if (file == null || TextUtils.isEmpty(file.getFilePath())) {
                    continue;
                }
                CropParams cropBean = new CropParams();
                cropBean.imagePath = file.getFilePath();
                BitmapFactory.Options imageOptions = BitmapUtil.decodeBounds(cropBean.imagePath);
                cropBean.imageW = imageOptions.outWidth;
                cropBean.imageH = imageOptions.outHeight;
                // Only the exact MIME string "image/gif" marks a GIF.
                cropBean.isGif = "image/gif".equals(file.getMineType());
                cropBeans.add(cropBean);
            }
        } else if (!TextUtils.isEmpty(serializedCropBean)) {
            // A crop from an earlier visit carries its matrix, scale and aspectType, which
            // createCropView can restore.
            CropParams cropBean = JSON.parseObject(serializedCropBean, CropParams.class);
            if (cropBean != null) {
                cropBeans.add(cropBean);
            }
        }
    }

    private void setupPagerOrFinish() {
        if (isDestroyed()) {
            return;
        }
        // With no usable input, the overlay is cleared and the screen closes.
        if (cropBeans.size() == 0) {
            hideLoading();
            finish();
            return;
        }
        setupPager();
    }

    private void setupPager() {
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view stays cached with its image, so the pager re-adds it intact with the
                // user's crop state; cached views are released in onDestroy.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return cropBeans.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {
                View view = createCropView(position);
                container.addView(view);
                return view;
            }
        });

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the selected page shows its preview; positions without a created view are
                // unaffected.
                for (Integer key : cropViews.keySet()) {
                    cropViews.get(key).setPreviewVisible(key == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    private static void onLoadingClick(View view) {
    }

    @Override
    public void showLoading() {
        binding.rlLoading.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        binding.loadingIcon.startAnimation(rotateAnimation);

        // Giving the overlay a click listener makes it clickable, so taps on it do not reach the
        // views underneath.
        binding.rlLoading.setOnClickListener(ImageCropActivity::onLoadingClick);
    }

    @Override
    public void hideLoading() {

        // This can be reached from posted callbacks after the activity has started finishing.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        binding.rlLoading.setBackgroundColor(0x00000000);
        binding.rlLoading.setVisibility(View.GONE);
    }

    private View createCropView(final int position) {
        // Returning the cached view keeps the user's zoom and position when the pager
        // re-instantiates a page.
        if (cropViews.get(position) != null) {
            return cropViews.get(position);
        }
        final CropParams cropBean = cropBeans.get(position);
        CropView cropView = new CropView(this, cropBean.imagePath, cropBean.isGif, cropBean.getAspect(),
                binding.viewPager.getWidth(), binding.viewPager.getHeight(), aspectType, new CropView.CropReadyCallback() {
            @Override
            public void onReady() {
                if (!cropLoaded) {
                    cropLoaded = true;
                    hideLoading();
                }
            }
        });
        // Saved state is applied only when it has a matrix and was made under the same aspectType.
        if (cropBean.matrix != null && aspectType == cropBean.aspectType) {
            cropView.restoreState(cropBean.scale, cropBean.matrix);
            cropView.invalidate();
        }
        cropViews.put(position, cropView);

        // onPageSelected is not called for the page shown first, so page 0 turns its preview on
        // here.
        if (position == 0) {
            cropView.setPreviewVisible(true);
        }

        return cropView;
    }

    private void bindListeners() {
        binding.ivBack.setOnClickListener(this::onBackClick);
        binding.ivDone.setOnClickListener(this::onSaveClick);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSaveClick(View view) {
        saveCrop();
    }

    private void saveCrop() {
        // Only page 0 is saved, whichever page is currently showing; nothing happens if its view
        // has not been created.
        CropView cropView = cropViews.get(0);
        CropParams cropParams = cropBeans.get(0);
        if (cropView == null || cropParams == null){
            return;
        }
        showLoading();

        ThreadUtils.runOnBackground(() -> saveCroppedImage(cropParams, cropView));
    }

    private void saveCroppedImage(CropParams cropParams, CropView cropView) {
        // Without a save rect, the previously stored imageCropPath is returned unchanged.
        String outputPath = cropParams.imageCropPath;

        if (cropView.getSaveRect() != null) {
            // The timestamp gives each crop a new file name in the temp image directory.
            String fileName = "iti_android_"
                    + System.currentTimeMillis()
                    + ".jpg";
            outputPath = ProjectManager.getInstance().getTempImagePath(fileName);
            // The bitmap is cropped from the original path with 640 and the save rect, and the
            // bytes are written to outputPath.
            FileUtils.writeBinaryToFile(
                    BitmapUtil.cropBitmap(
                            cropParams.imagePath,
                            640,
                            cropView.getSaveRect()
                    ),
                    outputPath
            );
        }

        final String savePath = outputPath;
        ThreadUtils.postToMainThread(
                () -> finishWithResult(cropView, cropParams, savePath)
        );
    }

    private void finishWithResult(CropView cropView, CropParams cropParams, String resultImagePath) {
        // The background save can complete after the user has already left.
        if (isDestroyed() || isFinishing()) {
            return;
        }

        hideLoading();
        Intent resultIntent = new Intent();
        GeometryUtils.FloatRect saveRect = cropView.getSaveRect();
        // The result copies the source fields and adds the save rect, a copy of the view's matrix,
        // the total scale and aspectType. Sending it back as selectImageCropBean therefore lets
        // createCropView restore the same crop.
        CropParams cropBeanJson = new CropParams(
                cropParams.imagePath,
                cropParams.imageW,
                cropParams.imageH,
                cropParams.isGif,
                saveRect,
                new Matrix(cropView.getMatrix()),
                cropView.getTotalScale(),
                aspectType,
                resultImagePath);
        // denoising is not a constructor argument, so it is copied separately.
        cropBeanJson.denoising = cropParams.denoising;
        resultIntent.putExtra("imageCropBean",
                JSON.toJSONString(cropBeanJson));

        // The template edit page also receives the result through sourceItem.
        if (enterFromTemplate) {
            AppConfigManager.getInstance().sourceItem.setValue(cropBeanJson);
        }

        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
