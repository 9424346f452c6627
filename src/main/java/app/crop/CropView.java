/*
 * Shows an image inside a centred frame and keeps a transform matrix that maps the crop rectangle
 * onto that image. The constructor sizes the frame from maxWidth, maxHeight and aspectRatio and
 * adds the image view. Unless Glide loads the path straight into the image view, it also adds a
 * crop view and a full-size overlay that forwards touches to it, then starts loading. In that crop
 * path the image is decoded on a background thread and shown on the main thread. About 100 ms
 * later the matrix is clamped, the normalised save rect is computed and the ready callback fires.
 * Crop view gestures arrive through a transform listener that edits the shared matrix and
 * totalScale and pushes the matrix to the image view.
 */
package app.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.GeometryUtils.FloatRect;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.cropper.MyImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class CropView extends RelativeLayout {
    /**
     * Index into widthRatios and heightRatios for the initial cropped size; -1 means the frame
     * size is used instead.
     */
    private int ratioIndex;
    private CropReadyCallback callback;
    /**
     * When true, Glide loads the path directly with centre crop, and no crop view or overlay is
     * created, so every method that reaches cropView needs this false.
     */
    private boolean loadWithGlide;

    public interface CropReadyCallback {
        void onReady();
    }

    private final String imagePath;
    private Bitmap decodedBitmap;
    /**
     * Transparent frame-sized bitmap placed in the crop view when the preview is visible.
     */
    private Bitmap blankBitmap;
    private boolean previewVisible;

    private MyImageView imageView;
    private CropImageView cropView;
    private TouchOverlayView overlayView;

    private boolean fixedAspectRatio;
    private final float aspectRatio;
    /**
     * Derived in initViews so the frame fits inside maxWidth by maxHeight at aspectRatio.
     */
    private int frameWidth, frameHeight;
    private final int maxWidth, maxHeight;

    /**
     * Image transform shared by the gesture listener, clampTranslation, restoreState and the
     * mapping methods.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Running zoom factor kept alongside matrix; onScale holds it at or above 1, or at or above
     * minScale when rotation is a quarter turn.
     */
    private float totalScale = 1;
    private final float[] matrixValues = new float[9];
    private int rotation;
    private float minScale = 1;
    private Matrix dragMatrix;
    private Activity activity;
    /**
     * Set by release and cleared by startLoading; showImage checks it to discard a decode that
     * finishes after release.
     */
    private boolean released;
    /**
     * Paired by index with heightRatios, giving 1:1, 9:16, 16:9, 4:3 and 3:4.
     */
    private int[] widthRatios = {1, 9, 16, 4, 3};
    private int[] heightRatios = {1, 16, 9, 3, 4};
    private boolean cropEnabled;
    /**
     * Crop rectangle as fractions of the bitmap rect, recomputed by refreshCrop and onRefresh.
     */
    private FloatRect saveRect;
    private boolean touchLocked;

    public CropView(Activity context, String imagePath, boolean loadWithGlide, float aspectRatio, int maxWidth, int maxHeight, int ratioIndex, CropReadyCallback callback) {
        super(context);
        dragMatrix = new Matrix();
        released = false;
        fixedAspectRatio = true;
        rotation = 0;
        cropEnabled = false;
        touchLocked = false;
        activity = context;
        this.aspectRatio = aspectRatio;

        this.imagePath = imagePath;
        this.loadWithGlide = loadWithGlide;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.ratioIndex = ratioIndex;
        this.callback = callback;

        initViews();
    }

    /**
     * Runs on a background thread from startLoading, with the bitmap sampled to the frame size;
     * view work is posted to the main thread because views may only be touched there.
     */
    private void decodeImage() {
        decodedBitmap = BitmapUtil.decodeSampledBitmap(imagePath, frameWidth, frameHeight);
        blankBitmap = Bitmap.createBitmap(frameWidth, frameHeight,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(blankBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        ThreadUtils.postToMainThread(this::showImage);
    }

    private void showImage() {
        // The decode can outlive the activity or a release call; nothing else will show these
        // bitmaps, so they are freed here.
        if (this.activity == null || this.activity.isDestroyed() || this.activity.isFinishing() || released) {
            decodedBitmap.recycle();
            blankBitmap.recycle();
            return;
        }
        if (previewVisible && cropView != null) {
            cropView.setImageBitmap(blankBitmap);
            cropView.setVisibility(VISIBLE);
        }
        Glide.with(imageView.getContext())
                .load(decodedBitmap)
                .into(createImageTarget(imageView));
        // Once the load is requested, refreshCrop runs 100 ms later to clamp the matrix, fill the
        // save rect and fire the ready callback.
        ThreadUtils.postToMainThreadDelayed(this::refreshCrop, 100);
    }

    private void setupCropListener() {
        CropImageView.TransformListener transformListener = new CropImageView.TransformListener() {
            private void notifyRefresh() {
                cropView.transformListener.onRefresh();
            }

            @Override
            public void onScale(float scale, PointF center) {
                // At minScale in a quarter-turn rotation, a further zoom-out is ignored.
                if (rotation % 180 != 0 && totalScale == minScale && totalScale * scale < minScale) {
                    return;
                }
                if (totalScale == 1 && scale < 1)
                    return;
                totalScale *= scale;
                // Unrotated and below 1: the scale is reset to exactly 1 by dividing out the
                // matrix's current x scale. For example, an x scale of 0.8 gets postScale 1.25.
                // The translation is then clamped.
                if (rotation % 180 == 0 && totalScale < 1) {
                    totalScale = 1;
                    matrix.getValues(matrixValues);
                    matrix.postScale(1 / matrixValues[0], 1 / matrixValues[0]);
                    clampTranslation();
                    imageView.setImageMatrix(matrix);
                    invalidate();
                    return;
                }
                // Quarter-turn rotation below minScale: totalScale snaps to minScale and the
                // matrix x scale is rescaled to it.
                if (rotation % 180 != 0 && totalScale < minScale) {
                    totalScale = minScale;
                    matrix.getValues(matrixValues);
                    if (matrixValues[0] == 0)
                        matrix.postScale(minScale / totalScale, minScale / totalScale);
                    else
                        matrix.postScale(minScale / matrixValues[0], minScale / matrixValues[0]);
                    return;
                }
                // Normal case: scales about the gesture centre so the point under the fingers
                // stays put.
                matrix.postScale(scale, scale, center.x, center.y);
                imageView.setImageMatrix(matrix);
                invalidate();
            }

            @Override
            public void onInit() {
                // Scales the image so the crop rect fills the frame, then moves the crop centre to
                // the image view centre.
                RectF cropRect = cropView.getCroppedRect();
                float cropWidth = cropRect.width();
                float cropHeight = cropRect.height();
                float centerX = cropRect.left + cropRect.width() / 2.0f;
                float centerY = cropRect.top + cropRect.height() / 2.0f;

                cropView.setCroppedSize((int) cropWidth, (int) cropHeight);
                cropView.setFixedAspectRatio(fixedAspectRatio);
                // scale the image so the crop area fills the frame
                float s;
                // The limiting side is chosen by shape. A 200 by 100 crop with aspectRatio 1 has
                // ratio 2 > 1, so width limits and s = frameWidth / 200.
                if (cropWidth / cropHeight > aspectRatio) {
                    s = (frameWidth * 1.0f) / cropWidth;
                } else
                    s = (frameHeight * 1.0f) / cropHeight;

                totalScale *= s;
                matrix.postScale(s, s, centerX, centerY);
                // Scaling about the crop centre leaves that centre fixed, so shifting by view
                // centre minus crop centre centres it.
                matrix.postTranslate(((float) imageView.getWidth()) / 2.0f - centerX, ((float) imageView.getHeight()) / 2.0f - centerY);
                imageView.setImageMatrix(matrix);
                // onRefresh runs 50 ms later, so clamping and the save rect use the new matrix.
                ThreadUtils.postToMainThreadDelayed(this::notifyRefresh, 50);
                invalidate();
            }

            @Override
            public void onTranslate(float x, float y) {
                // dragMatrix accumulates only the drag offsets; matrix gets the same shift.
                dragMatrix.postTranslate(x, y);
                matrix.postTranslate(x, y);
                imageView.setImageMatrix(matrix);
                invalidate();
            }

            @Override
            public void onTranslateEnd() {
                cropView.fixedAspectRatio = fixedAspectRatio;
                invalidate();
            }

            @Override
            public void onRefresh() {
                clampTranslation();
                imageView.setImageMatrix(matrix);
                setSaveRect(getCutRect());
                invalidate();
            }

        };

        cropView.transformListener = transformListener;
        cropView.setFixedAspectRatio(fixedAspectRatio);

        // -1 uses the frame size; otherwise the ratio pair is passed, so index 1 gives 9 and 16.
        if (ratioIndex == -1) {
            cropView.setCroppedSize(frameWidth, frameHeight);
        } else {
            cropView.setCroppedSize(widthRatios[ratioIndex], heightRatios[ratioIndex]);
        }
    }


    /**
     * The target only sets the drawable once it is ready; load failures and clears leave the view
     * as it is.
     */
    private CustomViewTarget<ImageView, Drawable> createImageTarget(ImageView imageView) {
        return new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }

            @Override
            protected void onResourceCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(drawable);
            }
        };
    }

    private void initViews() {
        // Example: with max 1000 by 800, factor is 1.25. aspectRatio 1 is below that, so the frame
        // is 800 by 800. With aspectRatio 2 the frame is 1000 by 500.
        float factor = 1.0f * (float) maxWidth / (float) maxHeight;
        if (factor > aspectRatio) {
            frameWidth = (int) (maxHeight * aspectRatio);
            frameHeight = maxHeight;
        } else {
            frameWidth = maxWidth;
            frameHeight = (int) (maxWidth / aspectRatio);
        }

        imageView = new MyImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, params);

        // The crop view and overlay exist only when Glide is not loading the path directly.
        if (!loadWithGlide) {
            cropView = new CropImageView(getContext());
            cropView.setScaleType(ImageView.ScaleType.MATRIX);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(frameWidth, frameHeight);
            params2.addRule(RelativeLayout.CENTER_IN_PARENT);
            cropView.setVisibility(View.GONE);
            addView(cropView, params2);

            setupCropListener();

            // The overlay covers the full max bounds, so touches outside the frame still reach the
            // crop view.
            overlayView = new TouchOverlayView(getContext()) {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouchEvent(MotionEvent event) {
                    return cropView.onTouchEvent(event);
                }
            };
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(maxWidth, maxHeight);
            addView(overlayView, params3);
        }

        startLoading();
    }

    /**
     * Marks the view released so a pending showImage discards its bitmaps; isRecycled checks
     * prevent recycling twice.
     */
    public void release() {
        released = true;
        if (blankBitmap != null && !blankBitmap.isRecycled()) {
            blankBitmap.recycle();
        }
        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
        }
    }

    /**
     * Clears released so the view can load again after release.
     */
    public void startLoading() {
        released = false;
        if (loadWithGlide) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(imageView.getContext())
                    .asDrawable()
                    .load(imagePath)
                    .into(imageView);
        } else {
            ThreadUtils.runOnBackground(this::decodeImage);
        }
    }

    /**
     * The flag is stored even without a crop view, so showImage honours it once the blank bitmap
     * exists.
     */
    public void setPreviewVisible(boolean previewVisible) {
        this.previewVisible = previewVisible;
        if (cropView == null) {
            return;
        }
        if (previewVisible && blankBitmap != null) {
            cropView.setImageBitmap(blankBitmap);
            cropView.setVisibility(VISIBLE);
        } else {
            cropView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the transform with nine saved values; pair it with getMatrix and getTotalScale so
     * zoom limits stay consistent.
     */
    public void restoreState(float scale, float[] values) {
        totalScale = scale;
        matrix.setValues(values);
        imageView.setImageMatrix(matrix);
    }

    public RectF getBitmapRect() {
        return cropView.getBitmapRect();
    }

    public RectF getCroppedRect() {
        return cropView.getCroppedRect();
    }

    /**
     * Returns the live image transform rather than the View's own matrix; changing it changes the
     * image transform.
     */
    @Override
    public Matrix getMatrix() {
        return matrix;
    }

    public FloatRect getSaveRect() {
        return saveRect;
    }

    public float getTotalScale() {
        return totalScale;
    }

    public void setBitmapRect(RectF rectF) {
        cropView.setBitmapRect(rectF);
    }

    public void setCroppedRect(RectF rectF) {
        cropView.setCroppedRect(rectF);
    }

    /**
     * Maps a view point into image coordinates through the inverse matrix. If the matrix cannot be
     * inverted, inverse stays identity and the point comes back unchanged.
     */
    public float[] mapPoint(float x, float y) {
        float[] point = new float[2];
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point, new float[]{x, y});
        return point;
    }

    /**
     * The two corners are mapped separately and become the rect's corners as they are.
     */
    public RectF mapRect(float left, float top, float right, float bottom) {
        float[] pointLeft = new float[2];
        float[] pointRight = new float[2];
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(pointLeft, new float[]{left, top});
        inverse.mapPoints(pointRight, new float[]{right, bottom});
        return new RectF(pointLeft[0], pointLeft[1], pointRight[0], pointRight[1]);
    }

    /**
     * Normalises by the bitmap rect. A crop mapping to left 50 and width 100 against a bitmap
     * width of 200 gives x 0.25 and width 0.5.
     */
    private FloatRect getCutRect() {
        RectF r = cropView.getCroppedRect();
        RectF b = cropView.getBitmapRect();
        RectF mapR = mapRect(r.left, r.top, r.left + r.width(), r.top + r.height());
        return new FloatRect(mapR.left / b.width(), mapR.top / b.height(), mapR.width() / b.width(), mapR.height() / b.height());
    }

    private void refreshCrop() {
        clampTranslation();
        imageView.setImageMatrix(matrix);
        setSaveRect(getCutRect());
        if (callback != null) {
            callback.onReady();
        }
    }

    /**
     * Maps each crop corner into image coordinates and checks the axes that corner can overshoot.
     * Where a corner lies below 0 or beyond the image view's width or height, the matrix shifts by
     * that overshoot times totalScale.
     */
    private void clampTranslation() {
        RectF r = cropView.getCroppedRect();
        float[] p1 = mapPoint(r.left, r.top);
        if (p1[0] < 0) {
            matrix.postTranslate(p1[0] * totalScale, 0);
        }
        if (p1[1] < 0) {
            matrix.postTranslate(0, p1[1] * totalScale);
        }
        p1 = mapPoint(r.left, r.bottom);
        if (p1[0] < 0) {
            matrix.postTranslate(p1[0] * totalScale, 0);
        }
        if (p1[1] > imageView.getHeight()) {
            matrix.postTranslate(0, (p1[1] - imageView.getHeight()) * totalScale);
        }
        p1 = mapPoint(r.right, r.top);
        if (p1[0] > imageView.getWidth()) {
            matrix.postTranslate((p1[0] - imageView.getWidth()) * totalScale, 0);
        }
        if (p1[1] < 0) {
            matrix.postTranslate(0, p1[1] * totalScale);
        }
        p1 = mapPoint(r.right, r.bottom);
        if (p1[0] > imageView.getWidth()) {
            matrix.postTranslate((p1[0] - imageView.getWidth()) * totalScale, 0);
        }
        if (p1[1] > imageView.getHeight()) {
            matrix.postTranslate(0, (p1[1] - imageView.getHeight()) * totalScale);
        }
    }

    private void setSaveRect(FloatRect saveRect) {
        this.saveRect = saveRect;
    }

}
