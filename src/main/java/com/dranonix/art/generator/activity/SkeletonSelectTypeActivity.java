/*
 * Lets the user pick one of three image types for a picture before editing. It shows the image,
 * highlights the chosen selector, and on done opens the crop screen through
 * ImageCropLaunchBuilder. When the crop screen returns successfully, it passes the crop result and
 * the chosen type back to its own caller and closes. The image comes either from a crop result
 * bean passed as JSON or from a plain path extra.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import app.ui.binding.SkeletonSelectTypeBinding;

public class SkeletonSelectTypeActivity extends BaseDialogActivity {

    private SkeletonSelectTypeBinding binding;
    private String imagePath;

    /**
     * 0 means nothing is chosen yet. The three selectors set 1, 2 and 3 (the skeleton selector is
     * 3). A caller can preselect a type through the "skeletonType" extra.
     */
    private int skeletonType = 0;

    private CropImageResultBean cropResultBean;
    /**
     * Passed unchanged to the crop screen; defaults to 0.
     */
    private int cropType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SkeletonSelectTypeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        // The path is first taken from the "imageCropResultBean" extra. It is replaced by the
        // bean's own path when the "cropImageResultBean" JSON parses to a bean with a non-empty
        // path.
        imagePath = getIntent().getStringExtra("imageCropResultBean");
        skeletonType = getIntent().getIntExtra("skeletonType", 0);
        String cropImagBeanStr = getIntent().getStringExtra("cropImageResultBean");
        if (!TextUtils.isEmpty(cropImagBeanStr)) {
            cropResultBean = JSON.parseObject(cropImagBeanStr, CropImageResultBean.class);
            if (cropResultBean != null && !TextUtils.isEmpty(cropResultBean.getImagePath())) {
                imagePath = cropResultBean.getImagePath();
            }
        }
        cropType = getIntent().getIntExtra("cropType", 0);
    }

    private void setupViews() {
        // Without a path no image is loaded, but the selectors still work.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(binding.ivImage).load(imagePath).into(binding.ivImage);
        }
        binding.ivBack.setOnClickListener(clickListener);
        binding.tvSelectorSkeleton.setOnClickListener(clickListener);
        binding.tvSelector2.setOnClickListener(clickListener);
        binding.tvSelector1.setOnClickListener(clickListener);
        binding.ivDone.setOnClickListener(clickListener);
        updateTypeSelection();
    }

    private void onViewClicked(View view) {
        // Rapid repeat clicks are dropped so the editor is not launched twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view == binding.ivBack) {
            onBackPressed();
        } else if (view == binding.tvSelector1) {
            skeletonType = 1;
            updateTypeSelection();
        } else if (view == binding.tvSelector2) {
            skeletonType = 2;
            updateTypeSelection();
        } else if (view == binding.tvSelectorSkeleton) {
            skeletonType = 3;
            updateTypeSelection();
        } else if (view == binding.ivDone) {
            // Done will not continue until a type is chosen, and shows a hint instead.
            if (skeletonType == 0) {
                ToastUtils.showToast(getResources().getString(R.string.please_select_image_type));
            } else {
                launchSkeletonEditor();
            }
        }
    }

    /**
     * A parsed crop bean with a path takes precedence; otherwise the plain path is passed as the
     * result JSON. Both routes use list type 0 and the incoming crop type.
     */
    private void launchSkeletonEditor() {
        if (cropResultBean != null && !TextUtils.isEmpty(cropResultBean.getImagePath())) {
            new ImageCropLaunchBuilder(this)
                    .setCropResult(cropResultBean)
                    .setListType(0)
                    .setCropType(cropType)
                    .start();
            return;
        }
        new ImageCropLaunchBuilder(this)
                .setResultJson(imagePath)
                .setListType(0)
                .setCropType(cropType)
                .start();
    }

    /**
     * With skeletonType from 1 to 3, exactly one selector gets the highlighted stroke background;
     * with 0 all three show the plain background.
     */
    private void updateTypeSelection() {
        binding.tvSelector1.setBackgroundResource(skeletonType == 1 ? R.drawable.shape_stroke_97adf4_to_a685f8_6c6c75_8_8_0_8dp : R.drawable.shape_bg_323236_8_8_0_8dp);
        binding.tvSelector2.setBackgroundResource(skeletonType == 2 ? R.drawable.shape_stroke_97adf4_to_a685f8_6c6c75_8_8_0_8dp : R.drawable.shape_bg_323236_8_8_0_8dp);
        binding.tvSelectorSkeleton.setBackgroundResource(skeletonType == 3 ? R.drawable.shape_stroke_97adf4_to_a685f8_6c6c75_8_8_0_8dp : R.drawable.shape_bg_323236_8_8_0_8dp);
        binding.ivDone.setImageResource(R.drawable.edit_color_btn_done);
    }

    View.OnClickListener clickListener = this::onViewClicked;

    /**
     * Only a successful result from the crop screen is passed on. Any other request code, or a
     * cancelled result, leaves this page open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ImageCropV2Activity.REQUEST_CODE) {
            Intent resultData = new Intent();
            // When data is null the reply carries no extras, not even the type. Otherwise the type
            // is always added, and the bean only when it is non-empty.
            if (data != null) {
                String bean = data.getStringExtra("cropImageResultBean");
                if (!TextUtils.isEmpty(bean)) {
                    resultData.putExtra("cropImageResultBean", bean);
                }
                resultData.putExtra("skeletonType", skeletonType);
            }

            setResult(RESULT_OK, resultData);
            finish();
        }
    }
}
