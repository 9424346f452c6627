/*
 * Hosts an image with a watermark area on top, showing or hiding the watermark icons by the user's
 * paid status and by a display mode. setViewport sizes and shifts the watermark area to the
 * visible part of the image, and getWaterMaskLocation then reports where the shown icon sits
 * inside that area as fractions. Clicks on the plain watermark icon reach a registered callback
 * after a throttle check. The int constructor sets the mode after inflation, so visibility is
 * computed twice.
 */
package com.dranonix.art.generator.activity.save;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.renderModel.RatioHelper;

import app.ui.binding.GenerativeSaveImageBinding;

import app.billing2.BillingCatalog;

import app.files.ClickThrottle;

public class WatermarkPreviewLayout extends FrameLayout {
    private final GenerativeSaveImageBinding binding;

    /**
     * A value of 1 selects the layout where only the VIP watermark shows and the area stays
     * visible whatever the paid status; any other value gives the normal display.
     */
    private int mode = 0;
    private WatermarkClickCallback callback;

    /**
     * Visible part of the image in the image's own 0..1 coordinates, written by setViewport.
     */
    private final RectF viewportRect = new RectF(0, 0, 1, 1);
    private final float[] viewportSize = new float[2];

    public WatermarkPreviewLayout(@NonNull Context context) {
        this(context, null);
    }

    public WatermarkPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatermarkPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.binding = GenerativeSaveImageBinding.inflate(LayoutInflater.from(context), this, true);
        bindListeners();
        refreshVisibility();
    }

    private void bindListeners() {
        binding.watermarkIcon.setOnClickListener(v -> onImageClicked(v));
    }

    private void onImageClicked(View v) {
        // A click rejected by the throttle, or made with no callback set, does nothing.
        if (ClickThrottle.isClickAllowed()) {
            if (callback != null) {
                callback.onClick();
            }
        }
    }

    public WatermarkPreviewLayout(Context context, int i) {
        this(context);
        this.mode = i;
        refreshVisibility();
    }

    /**
     * rectF is the image's rectangle in 0..1 view units. Each edge maps the view's 0 or 1 into
     * image units and is clamped to 0..1; for example, left -0.25 and width 1.5 give a left of
     * 0.25/1.5 = 0.167 and a right of 1.25/1.5 = 0.833. The view must already be laid out, because
     * its width and height feed the ratio.
     */
    public void setViewport(RectF rectF) {
        this.viewportRect.set(
                Math.max(0, (0 - rectF.left) / rectF.width()),
                Math.max(0, (0 - rectF.top) / rectF.height()),
                Math.min(1, (1 - rectF.left) / rectF.width()),
                Math.min(1, (1 - rectF.top) / rectF.height()));

        int width = getWidth();
        int height = getHeight();

        // Pixel aspect ratio of the visible image part, which RatioHelper turns into the size it
        // writes to viewportSize.
        float availViewRatio = width * this.viewportRect.width() / (height * this.viewportRect.height());

        RatioHelper.getViewportSize(width, height, availViewRatio, viewportSize);

        ViewGroup.LayoutParams layoutParams = binding.watermarkAreaLayout.getLayoutParams();
        layoutParams.width = (int) viewportSize[0];
        layoutParams.height = (int) viewportSize[1];
        binding.watermarkAreaLayout.setLayoutParams(layoutParams);
        // X is shifted by the left clip and Y by the top clip.
        binding.watermarkAreaLayout.setTranslationX(this.viewportRect.left * width);
        binding.watermarkAreaLayout.setTranslationY(this.viewportRect.top * height);
    }

    public void refreshVisibility() {
        // The watermark is shown only to non-VIP users.
        boolean paid = BillingCatalog.isVip();
        updateVisibility(!paid);
    }

    public void updateVisibility(boolean visible) {
        binding.watermarkAreaLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.watermarkAreaLayout.getLayoutParams();
        if (visible && layoutParams != null) {
            binding.watermarkAreaLayout.setLayoutParams(layoutParams);
        }
        // In mode 1 the visible flag is ignored: the area and the VIP icon are forced visible and
        // the other two icons are hidden.
        if (mode != 1) {
            //普通的显示
            if (visible) {
                binding.watermarkIcon.setVisibility(View.VISIBLE);
                binding.deleteIcon.setVisibility(View.VISIBLE);
                binding.vipWatermarkIcon.setVisibility(View.INVISIBLE);
            } else {
                binding.watermarkIcon.setVisibility(View.INVISIBLE);
                binding.deleteIcon.setVisibility(View.INVISIBLE);
                binding.vipWatermarkIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            //mv的显示
            binding.watermarkIcon.setVisibility(View.INVISIBLE);
            binding.deleteIcon.setVisibility(View.INVISIBLE);
            //默认显示
            binding.vipWatermarkIcon.setVisibility(View.VISIBLE);
            binding.watermarkAreaLayout.setVisibility(View.VISIBLE);
        }

        //设置水印的icon
        if ("zh".equals(App.appContext.getString(R.string.language_key))
                || "zhTW".equals(App.appContext.getString(R.string.language_key))) {
            binding.vipWatermarkIcon.setImageResource(R.drawable.finish_clay_jade_watermark1_cn);
        } else {
            binding.vipWatermarkIcon.setImageResource(R.drawable.finish_clay_jade_watermark1_en);
        }

    }

    public ViewGroup getImageContainView() {
        return binding.imageContainer;
    }

    public ImageView getImageView() {
        return binding.image;
    }

    public FrameLayout getRootContainer() {
        return binding.container;
    }

    //返回第一个可见水印相对水印区域的位置
    @NonNull
    public RectF getWaterMaskLocation() {
        // The plain icon is checked before the VIP icon, so the first visible one wins; if neither
        // is visible, the result stays an empty RectF.
        View[] icons = new View[2];
        icons[0] = binding.watermarkIcon;
        icons[1] = binding.vipWatermarkIcon;
        RectF outRect = new RectF();
        int imageContainerWidth = binding.watermarkAreaLayout.getWidth();
        int imageContainerHeight = binding.watermarkAreaLayout.getHeight();
        for (int i = 0; i < 2; i++) {
            View watermark = icons[i];
            if (watermark.getVisibility() != View.VISIBLE) {
                continue;
            }
            // Divides the icon's pixel edges by the area's size; for example, a left edge of 20 in
            // a 200-wide area gives 0.1. The area needs a nonzero size here.
            outRect.set((1f * watermark.getLeft()) / imageContainerWidth,
                    (1f * watermark.getTop()) / imageContainerHeight,
                    (1f * watermark.getRight()) / imageContainerWidth,
                    (1f * watermark.getBottom()) / imageContainerHeight);
            break;
        }
        return outRect;
    }

    public void setCallback(WatermarkClickCallback callback) {
        this.callback = callback;
    }

    public interface WatermarkClickCallback {
        void onClick();
    }
}
