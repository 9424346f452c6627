/*
 * Shows an image inside a rectangular crop frame bounded by margins, lets the user drag the
 * frame's four corners or pan and pinch the image, and produces the cropped result. setImage fits
 * the frame to the image's aspect inside the margin area and starts a background job that builds
 * the display copy and the blurred backdrop. A CropMatrixController supplied through
 * setCropTransformHelper holds the image's pan and zoom. Corner drags pass through constrainDelta
 * and syncAdjacentCorners, and on release fitCropToImage animates the frame back to fill the area
 * while telling OnCropListener how far the image should scale. Output methods either map the frame
 * back through the inverted controller matrix into source pixels or render the image through the
 * forward chain at a 640-pixel scale.
 */
package com.dranonix.art.generator.view.cropview.cropview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Corner list indices are fixed throughout: 0 top-left, 1 top-right, 2 bottom-left, 3
 * bottom-right, and the drawing, hit-testing and clamping code all index by that order. Overrides
 * the touch callbacks of CropChildView and uses the inherited pivotX and pivotY fields as the last
 * touch position.
 */
public class CropView extends CropChildView {

    // currently selected crop ratio
    private CropRatio cropRatio = CropRatio._1_1;

    // crop ratio values:
    // [FREE, 1:1, 9:16, 16:9, 4:3, 3:4, 3:2, 2:3, 4:5, 5:4, 18:39]
    public float[] ratios = {1f, 1f, 0.5625f, 1.7777778f, 1.3333334f, 0.75f, 1.5f, 0.6666667f, 0.8f, 1.25f, 0.46153846f};

    /**
     * Live frame corners in the fixed order; drags, animations and syncAdjacentCorners edit these
     * PointF objects in place. Empty until setImage runs, and most methods return early on that.
     */
    public List<PointF> cornerPoints       = new ArrayList<>();
    /**
     * Independent copies of the corners as setImage first fitted them, so later in-place edits to
     * cornerPoints leave them unchanged.
     */
    public List<PointF> originalPoints     = new ArrayList<>();

    /**
     * Corner images in the same order as cornerPoints; drawCorners pairs them by index and
     * findTouchedCorner sizes its hit radius from the first one.
     */
    private List<Bitmap> cornerBitmaps = new ArrayList<>();

    /**
     * Reused output array for the frame centre; the listener receives this same array each time,
     * and its contents are overwritten on the next notification or ratio change.
     */
    private float[] centerPoint = new float[2];

    // UI constraints for crop area
    private final float minCropSize = DensityUtils.dpToPx(40);

    // reusable for drawing mask
    private RectF cropRect  = new RectF();
    /**
     * cropRect and clipPath are rebuilt by drawBackground and drawCropImage on each frame;
     * drawDimOverlay reuses clipPath as drawCropImage left it, so it must run after it.
     */
    private Path clipPath   = new Path();

    // touch state tracking
    private int activeCorner = -1;
    /**
     * False only while a corner is being dragged, which lets the whole image show and suppresses
     * the blurred backdrop; endTouch sets it back.
     */
    private boolean clipEnabled = true;
    /**
     * The one corner animation in flight, kept so a new ratio, a new fit or a corner grab can
     * cancel it before moving the corners.
     */
    private ValueAnimator cornerAnimator;
    /**
     * Cleared when the second finger lifts so the remaining finger does not pan the image until a
     * fresh touch-down sets it again.
     */
    private boolean touchForwarded;   // whether current touch chain was passed to the matrix controller

    //region Data Fields
    // crop boundary margins
    private float leftMargin   = DensityUtils.dpToPx(15);
    /**
     * Margins in pixels between the view edges and the crop area; setImage derives the crop area
     * and the starting corners from them.
     */
    private float rightMargin  = DensityUtils.dpToPx(15);
    private float topMargin    = DensityUtils.dpToPx(75);
    private float bottomMargin = DensityUtils.dpToPx(75);

    /**
     * Size of the area between the margins, set in setImage; ratio changes and fitCropToImage
     * centre their target frames in this area.
     */
    private float cropWidth;
    private float cropHeight;

    // resource management
    private Bitmap sourceBitmap;
    /**
     * Both filled on a background thread after setImage: displayBitmap is a mutable ARGB_8888 copy
     * of the source and blurBitmap the blurred backdrop. Until they exist the drawing methods skip
     * the image.
     */
    private Bitmap displayBitmap;
    private Bitmap blurBitmap;

    // utility
    private Matrix matrix = new Matrix();  // reused for transformations

    /**
     * linePaint draws the grid lines and corner bitmaps, maskPaint fills the dimmed area outside
     * the frame; both are configured in setImage.
     */
    private Paint linePaint = new Paint();
    private Paint maskPaint = new Paint();

    /**
     * Optional; every notification checks it for null first.
     */
    private OnCropListener cropListener;

    /**
     * Owns the image's pan and zoom matrix, its fitted size and the view size.
     */
    private CropMatrixController transformHelper;

    // 0 = crop frame, mask, corners and grid are drawn; 1 = only the cropped image is drawn
    private int controlMode = 0;
    //endregion

    //region Constructors
    public CropView(Context context) {
        super(context);
    }
    //endregion

    //region Public API
    public void setImage(Bitmap original, int originalWidth, int originalHeight, int viewWidth, int viewHeight) {
        // Clearing first lets setImage be called again for a new image without stacking a second
        // set of corners or corner bitmaps.
        cornerBitmaps.clear();
        cornerPoints.clear();
        originalPoints.clear();
        sourceBitmap = original;
        // The display copy and blur run off the main thread; setBackgroundBitmap posts an
        // invalidate when both are ready, so the first frames may show no image.
        if (BitmapUtil.isValid(original)) {
            ThreadUtils.runOnBackground(() -> {
                setBackgroundBitmap(original);
            });
        }

        // Width over height of the image, compared below with the crop area's ratio; the local
        // cropRatio computed next is that area ratio and shadows the field of the same name.
        float bitmapRatio = 1.0f * originalWidth / originalHeight;

        // load corner bitmaps
        cornerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.crop_frame_corn_1));
        cornerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.crop_frame_corn2));
        cornerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.crop_frame_corn3));
        cornerBitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.crop_frame_corn4));

        cropWidth  = (viewWidth  - leftMargin - rightMargin);
        cropHeight = (viewHeight - topMargin  - bottomMargin);
        float cropRatio   = cropWidth / cropHeight;

        // Letterboxes the image into the crop area: on the axis where the image is relatively
        // shorter, the leftover space is split into a gap on each side. Example: area 990 by 1470
        // px and image 4000 by 3000 gives 1.333 > 0.673, so the image scales by 990/4000 to 742.5
        // px tall and stretchHeight is (1470 - 742.5) / 2 = 363.75.
        float stretchWidth  = 0;
        float stretchHeight = 0;
        if (bitmapRatio > cropRatio) {
            stretchHeight = (cropHeight - originalHeight * (cropWidth / originalWidth)) / 2.0f;
            stretchWidth = 0;
        } else {
            stretchWidth = (cropWidth - originalWidth * (cropHeight / originalHeight)) / 2.0f;
            stretchHeight = 0;
        }

        // The frame starts exactly over the fitted image.
        cornerPoints.add(new PointF(leftMargin + stretchWidth, topMargin + stretchHeight));
        // The right and bottom edges are measured from the left and top margins; getCornerOffsets
        // uses the same form, so the two must stay matched.
        cornerPoints.add(new PointF(leftMargin + cropWidth - stretchWidth, topMargin + stretchHeight));
        cornerPoints.add(new PointF(leftMargin + stretchWidth, topMargin + cropHeight - stretchHeight));
        cornerPoints.add(new PointF(leftMargin + cropWidth - stretchWidth, topMargin + cropHeight - stretchHeight));

        for (PointF p : cornerPoints) {
            originalPoints.add(new PointF(p.x, p.y));
        }

        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2);

        maskPaint.setColor(Color.parseColor("#80000000"));
        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);

        // Reports the initial frame size: x1 - x0 is the width and y2 - y0 the height, truncated
        // to whole pixels.
        if (cropListener != null) {
            float[] determinant = getValues();
            cropListener.onCropBoundsChanged((int) (determinant[2] - determinant[0]), (int) (determinant[5] - determinant[1]));
        }
        
        invalidate();
    }

    /**
     * Only setImage turns margins into corner positions and crop size, so call this before
     * setImage; constrainDelta reads the new values at once.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        leftMargin = left;
        rightMargin = right;
        topMargin = top;
        bottomMargin = bottom;
    }

    /**
     * Animates the frame to the largest box of the chosen ratio centred in the crop area and asks
     * the listener to scale the image so that box stays covered. Does nothing before setImage.
     */
    public void setCropRatio(CropRatio ratio) {
        if (cornerPoints.isEmpty()) return;
        cropRatio = ratio;

        // Indexed by ordinal, so the enum order must match the ratios array. Example with a 990 by
        // 1470 area and 16:9: 1.778 > 0.673, so the box is 990 wide and 990 / 1.778 = 556.9 tall,
        // and stretchHeight is (1470 - 556.9) / 2 = 456.6.
        float cropAspectRatio = ratios[ratio.ordinal()];
        float viewAspectRatio = cropWidth / cropHeight;
        float stretchWidth = 0, stretchHeight = 0;

        if (cropAspectRatio > viewAspectRatio) {
            stretchHeight = (cropHeight - cropWidth / cropAspectRatio) / 2.0f;
        } else {
            stretchWidth  = (cropWidth  - cropHeight * cropAspectRatio) / 2.0f;
        }

        // Offsets are current minus target per corner; animateCorners subtracts them gradually, so
        // at the end each corner sits on its target.
        float[] targetOffsets = getCornerOffsets(stretchWidth, stretchHeight);
        animateCorners(targetOffsets);

        RectF imageRect = transformHelper.getDisplayedRect();
        float[] determinant = getValues();
        // The centre comes from the corners as they were before the animation, since progress 0
        // leaves them unchanged.
        centerPoint[0] = (determinant[0] + determinant[2]) / 2.0f;
        centerPoint[1] = (determinant[5] + determinant[1]) / 2.0f;

        // Each side whose target edge lies outside the displayed image gets the factor that,
        // scaling about the centre, pushes that image edge out to the target. Example: centre x
        // 540, target left 45 and image left 100 give (540 - 45) / (540 - 100) = 1.125. The
        // largest factor wins so all four sides are covered; 1 means no growth.
        float leftScale = 1, topScale = 1, rightScale = 1, bottomScale = 1;
        if (leftMargin + stretchWidth < imageRect.left) {
            leftScale = (centerPoint[0] - (leftMargin + stretchWidth)) / (centerPoint[0] - imageRect.left);
        }
        if (leftMargin + cropWidth - stretchWidth > imageRect.right) {
            rightScale = (leftMargin + cropWidth - stretchWidth - centerPoint[0]) / (imageRect.right - centerPoint[0]);
        }
        if (topMargin + stretchHeight < imageRect.top) {
            topScale = (centerPoint[1] - (topMargin + stretchHeight)) / (centerPoint[1] - imageRect.top);
        }
        if (topMargin + cropHeight - stretchHeight > imageRect.bottom) {
            bottomScale = (topMargin + cropHeight - stretchHeight - centerPoint[1]) / (imageRect.bottom - centerPoint[1]);
        }

        float scaleFactor = Math.max(leftScale, topScale);
        scaleFactor = Math.max(scaleFactor, rightScale);
        scaleFactor = Math.max(scaleFactor, bottomScale);
        // The translation passed is the target top-left corner, since current minus offset leaves
        // leftMargin + stretchWidth and topMargin + stretchHeight.
        notifyCropChanged(scaleFactor, 0.0F,
                cornerPoints.get(0).x - targetOffsets[0],
                cornerPoints.get(0).y - targetOffsets[1]);
    }

    /**
     * Maps external type codes to ratios; codes 7 to 10 and any other value are ignored, and FREE
     * has no code here.
     */
    public void setCropRatioType(int ratioType) {
        switch (ratioType) {
            case 0:
                setCropRatio(CropRatio._1_1);
                break;
            case 1:
                setCropRatio(CropRatio._9_16);
                break;
            case 2:
                setCropRatio(CropRatio._16_9);
                break;
            case 3:
                setCropRatio(CropRatio._4_3);
                break;
            case 4:
                setCropRatio(CropRatio._3_4);
                break;
            case 5:
                setCropRatio(CropRatio._3_2);
                break;
            case 6:
                setCropRatio(CropRatio._2_3);
                break;
            case 11:
                setCropRatio(CropRatio._4_5);
                break;
            case 12:
                setCropRatio(CropRatio._5_4);
                break;
            case 13:
                setCropRatio(CropRatio._18_39);
                break;
        }
    }

    /**
     * Builds the transform from display-bitmap pixels to a 640-wide output: scale the bitmap to
     * the controller's fitted size, centre it in the controller's view, apply the controller's pan
     * and zoom, then scale the view width to 640. Returns the nine values in Matrix order. Reads
     * displayBitmap's width, which exists only after setImage's background job has finished.
     */
    public float[] getCropMatrix() {
        float[] resultMatrix = new float[9];
        float bitmapWidth = transformHelper.getImageWidth();
        float bitmapHeight = transformHelper.getImageHeight();

        float horizontalOffset = (transformHelper.viewWidth - bitmapWidth) / 2;
        float verticalOffset = (transformHelper.viewHeight - bitmapHeight) / 2;
        float scaleFactor = bitmapWidth / displayBitmap.getWidth();

        // matrix is scratch space shared with the other output methods, so each one resets it
        // before building.
        matrix.reset();

        matrix.postScale(scaleFactor, scaleFactor, 0, 0);
        matrix.postTranslate(horizontalOffset, verticalOffset);
        matrix.postConcat(transformHelper.getMatrix());

        float outputScale = 640f / transformHelper.viewWidth;
        matrix.postScale(outputScale, outputScale, 0, 0);

        matrix.getValues(resultMatrix);
        return resultMatrix;
    }


    public CropRatio getCropRatio() {
        return cropRatio;
    }

    /**
     * Returns the frame as fractions of the source bitmap's width and height, or an empty rect
     * when there is no valid source.
     */
    public RectF getCurImageOffset() {
        if (!BitmapUtil.isValid(sourceBitmap)) {
            return new RectF();
        }

        float bitmapWidth = transformHelper.getImageWidth();
        float bitmapHeight = transformHelper.getImageHeight();

        float horizontalOffset = (transformHelper.viewWidth - bitmapWidth) / 2;
        float verticalOffset = (transformHelper.viewHeight - bitmapHeight) / 2;
        float scaleFactor = sourceBitmap.getWidth() / bitmapWidth;

        // Inverting the controller matrix takes the frame corners back to where they sit before
        // pan and zoom, where the fitted image is only centred; getBoundingRect then gives their
        // extent.
        float[] cropRectBitmapRatio = getValues();
        matrix.reset();
        transformHelper.getMatrix().invert(matrix);
        matrix.mapPoints(cropRectBitmapRatio);
        RectF bounds = transformHelper.getBoundingRect(cropRectBitmapRatio);

        // Removes the centring offset and scales to source pixels. Example: source 4000 wide and
        // fitted width 1000 give factor 4; bounds.left 150 with offset 50 yields 400 px, returned
        // as 0.1.
        float left = (bounds.left - horizontalOffset) * scaleFactor;
        float width = bounds.width() * scaleFactor;
        float top = (bounds.top - verticalOffset) * scaleFactor;
        float height = bounds.height() * scaleFactor;

        // Left and top are raised to 0 and width and height trimmed, so the left and top are never
        // negative and the right and bottom never pass the source's edges.
        float finalLeft = Math.max(0, left);
        float finalTop = Math.max(0, top);

        if (finalLeft + width > sourceBitmap.getWidth()) {
            width = sourceBitmap.getWidth() - finalLeft;
        }

        if (finalTop + height > sourceBitmap.getHeight()) {
            height = sourceBitmap.getHeight() - finalTop;
        }

        return new RectF(finalLeft / sourceBitmap.getWidth(), finalTop / sourceBitmap.getHeight(),
                (finalLeft + width) / sourceBitmap.getWidth(), (finalTop + height) / sourceBitmap.getHeight());
    }

    /**
     * Renders the whole source through the same forward chain as getCropMatrix, scaled from source
     * pixels, into a new 640 by 640 bitmap. The output holds the controller's view area at 640 /
     * viewWidth scale, cut to a square from its top, rather than the frame; areas the image does
     * not reach stay transparent.
     */
    public Bitmap getFaceResultBitmap() {
        if (!BitmapUtil.isValid(sourceBitmap)) {
            return null;
        }

        float bitmapWidth = transformHelper.getImageWidth();
        float bitmapHeight = transformHelper.getImageHeight();

        float horizontalOffset = (transformHelper.viewWidth - bitmapWidth) / 2;
        float verticalOffset = (transformHelper.viewHeight - bitmapHeight) / 2;
        float scaleFactor = bitmapWidth / sourceBitmap.getWidth();

        Bitmap resultBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        matrix.reset();

        matrix.postScale(scaleFactor, scaleFactor, 0, 0);
        matrix.postTranslate(horizontalOffset, verticalOffset);
        matrix.postConcat(transformHelper.getMatrix());

        float outputScale = 640f / transformHelper.viewWidth;
        matrix.postScale(outputScale, outputScale, 0, 0);

        canvas.drawBitmap(sourceBitmap, matrix, null);

        return resultBitmap;
    }

    /**
     * Cuts the frame out of the source bitmap in whole source pixels, using the same inverse
     * mapping as getCurImageOffset but with integer truncation, or returns null with no valid
     * source.
     */
    public Bitmap getResultBitmap() {
        if (!BitmapUtil.isValid(sourceBitmap)) {
            return null;
        }

        float bitmapWidth = transformHelper.getImageWidth();
        float bitmapHeight = transformHelper.getImageHeight();

        float horizontalOffset = (transformHelper.viewWidth - bitmapWidth) / 2;
        float verticalOffset = (transformHelper.viewHeight - bitmapHeight) / 2;
        float scaleFactor = sourceBitmap.getWidth() / bitmapWidth;

        float[] cropRectBitmapRatio = getValues();
        matrix.reset();
        transformHelper.getMatrix().invert(matrix);
        matrix.mapPoints(cropRectBitmapRatio);
        RectF bounds = transformHelper.getBoundingRect(cropRectBitmapRatio);

        int left = (int) ((bounds.left - horizontalOffset) * scaleFactor);
        int width = (int) (bounds.width() * scaleFactor);
        int top = (int) ((bounds.top - verticalOffset) * scaleFactor);
        int height = (int) (bounds.height() * scaleFactor);

        // Bitmap.createBitmap throws when the region leaves the bitmap, so left and top are raised
        // to 0 and width and height trimmed to the remaining source size.
        int finalLeft = Math.max(0, left);
        int finalTop = Math.max(0, top);

        if (finalLeft + width > sourceBitmap.getWidth()) {
            width = sourceBitmap.getWidth() - finalLeft;
        }

        if (finalTop + height > sourceBitmap.getHeight()) {
            height = sourceBitmap.getHeight() - finalTop;
        }

        Bitmap croppedBitmap = Bitmap.createBitmap(sourceBitmap, finalLeft, finalTop, width, height);

        // The rotation is 0 degrees, so the second createBitmap keeps the cropped size and
        // content.
        matrix.reset();
        matrix.postRotate(0, croppedBitmap.getWidth() / 2f, croppedBitmap.getHeight() / 2f);
        return Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrix, true);
    }
    //endregion

    //region Drawing (onDraw orchestration)
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing but the superclass drawing happens until setImage has supplied corners and
        // corner bitmaps.
        super.onDraw(canvas);

        if (cornerPoints.isEmpty() || cornerBitmaps.isEmpty()) {
            return;
        }

        if(controlMode == 1){
            drawCropImage(canvas);
        }else {
            // Layers are painted bottom to top: backdrop, image, dimming, then corners and grid
            // above everything.
            drawBackground(canvas);
            drawCropImage(canvas);
            drawDimOverlay(canvas);
            drawCorners(canvas);
            drawGrid(canvas);
        }
    }

    /**
     * Besides the drawing change, mode 1 makes onTouchDown refuse the touch.
     */
    public void setControlMode(int mode) {
        this.controlMode = mode;
        invalidate();
    }

    /**
     * Fills the view, then draws the blurred copy with the image's full transform everywhere
     * except inside the frame, so the backdrop lines up with the sharp image. The blur is skipped
     * while a corner is dragged, since the image itself is then drawn unclipped.
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#0B0B0C"));
        canvas.save();
        clipPath.reset();
        // Corners 0 and 3 are opposite each other, so they alone define the rectangle.
        cropRect.set(cornerPoints.get(0).x, cornerPoints.get(0).y, cornerPoints.get(3).x, cornerPoints.get(3).y);
        clipPath.addRect(cropRect, Path.Direction.CCW);
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

        if (BitmapUtil.isValid(blurBitmap) && clipEnabled) {
            float bitmapWidth = transformHelper.getImageWidth();
            float bitmapHeight = transformHelper.getImageHeight();

            float horizontalOffset = (transformHelper.viewWidth - bitmapWidth) / 2;
            float verticalOffset = (transformHelper.viewHeight - bitmapHeight) / 2;
            // Fitted width over bitmap width, so a bitmap of any resolution lands at the
            // controller's fitted size.
            float scaleFactor = bitmapWidth / blurBitmap.getWidth();

            Matrix backgroundMatrix = new Matrix();

            backgroundMatrix.postScale(scaleFactor, scaleFactor, 0, 0);
            backgroundMatrix.postTranslate(horizontalOffset, verticalOffset);
            backgroundMatrix.postConcat(transformHelper.getMatrix());

            canvas.drawBitmap(blurBitmap, backgroundMatrix, null);
        }

        canvas.restore();
    }

    /**
     * Each corner bitmap is placed so its outer edge sits cornerSize beyond the corner point:
     * right-hand corners subtract the bitmap width and bottom corners its height, so the graphic
     * extends inward from the frame's outside.
     */
    private void drawCorners(Canvas canvas) {
        float cornerSize = DensityUtils.dpToPx(3.5f);
        for (int i = 0; i < cornerPoints.size(); i++) {
            PointF corner = cornerPoints.get(i);
            Bitmap cornerBitmap = cornerBitmaps.get(i);

            if (i == 0) canvas.drawBitmap(cornerBitmap, corner.x - cornerSize, corner.y - cornerSize, linePaint);
            if (i == 1) canvas.drawBitmap(cornerBitmap, corner.x - cornerBitmap.getWidth() + cornerSize, corner.y - cornerSize, linePaint);
            if (i == 2) canvas.drawBitmap(cornerBitmap, corner.x - cornerSize, corner.y - cornerBitmap.getHeight() + cornerSize, linePaint);
            if (i == 3) canvas.drawBitmap(cornerBitmap, corner.x - cornerBitmap.getWidth() + cornerSize, corner.y - cornerBitmap.getHeight() + cornerSize, linePaint);
        }
    }

    /**
     * Draws the display copy with the same transform chain as the backdrop, clipped to the frame
     * unless a corner is being dragged.
     */
    private void drawCropImage(Canvas canvas) {
        canvas.save();
        clipPath.reset();
        cropRect.set(cornerPoints.get(0).x, cornerPoints.get(0).y, cornerPoints.get(3).x, cornerPoints.get(3).y);
        clipPath.addRect(cropRect, Path.Direction.CCW);
        if (clipEnabled) {
            canvas.clipPath(clipPath, Region.Op.INTERSECT);
        }

        if (BitmapUtil.isValid(displayBitmap)) {
            float bitmapWidth = transformHelper.getImageWidth();
            float bitmapHeight = transformHelper.getImageHeight();

            float horizontalOffset = (transformHelper.viewWidth - bitmapWidth) / 2;
            float verticalOffset = (transformHelper.viewHeight - bitmapHeight) / 2;
            float scaleFactor = bitmapWidth / displayBitmap.getWidth();

            Matrix imageMatrix = new Matrix();

            imageMatrix.postScale(scaleFactor, scaleFactor, 0, 0);
            imageMatrix.postTranslate(horizontalOffset, verticalOffset);
            imageMatrix.postConcat(transformHelper.getMatrix());

            canvas.drawBitmap(displayBitmap, imageMatrix, null);
        }

        canvas.restore();
    }

    /**
     * Four lines each way at 0, 1/3, 2/3 and 1 of the frame, so the frame border is drawn too.
     * Width comes from corners 0 and 1 and height from 0 and 2, which syncAdjacentCorners keeps
     * aligned.
     */
    private void drawGrid(Canvas canvas) {
        float cropWindowLeft = cornerPoints.get(0).x;
        float cropWindowRight = cornerPoints.get(1).x;
        float cropWindowTop = cornerPoints.get(0).y;
        float cropWindowBottom = cornerPoints.get(2).y;

        float horizontalSpacing = (cropWindowRight - cropWindowLeft) / 3;
        float verticalSpacing = (cropWindowBottom - cropWindowTop) / 3;

        for (int i = 0; i < 4; i++) {
            canvas.drawLine(cropWindowLeft, cropWindowTop + i * verticalSpacing,
                    cropWindowRight, cropWindowTop + i * verticalSpacing, linePaint);
            canvas.drawLine(cropWindowLeft + i * horizontalSpacing, cropWindowTop,
                    cropWindowLeft + i * horizontalSpacing, cropWindowBottom, linePaint);
        }
    }

    /**
     * Uses clipPath as drawCropImage left it, so the dim fills only outside the frame.
     */
    private void drawDimOverlay(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.restore();
    }
    //endregion

    //region Helpers
    private int findTouchedCorner(MotionEvent event) {
        // Returns the first corner, in index order, within twice the first corner bitmap's width
        // of the touch, or -1 before setImage or when none is that close.
        if (cornerBitmaps.isEmpty()) return -1;

        for (int i = 0; i < cornerPoints.size(); i++) {
            float distance = GeometryUtils.distance(
                    event.getX(), event.getY(),
                    cornerPoints.get(i).x, cornerPoints.get(i).y);
            if (distance < cornerBitmaps.get(0).getWidth() * 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Per corner, current position minus the target of a frame inset by the given amounts inside
     * the crop area, laid out x0, y0 to x3, y3 like getValues. Example: corner 0 at x 200 with
     * leftMargin 45 and inset 0 gives 155.
     */
    private float[] getCornerOffsets(float horizontalOffset, float verticalOffset) {
        return new float[] {
                cornerPoints.get(0).x - (leftMargin + horizontalOffset),
                cornerPoints.get(0).y - (topMargin + verticalOffset),
                cornerPoints.get(1).x - (leftMargin + cropWidth - horizontalOffset),
                cornerPoints.get(1).y - (topMargin + verticalOffset),
                cornerPoints.get(2).x - (leftMargin + horizontalOffset),
                cornerPoints.get(2).y - (topMargin + cropHeight - verticalOffset),
                cornerPoints.get(3).x - (leftMargin + cropWidth - horizontalOffset),
                cornerPoints.get(3).y - (topMargin + cropHeight - verticalOffset)
        };
    }
    //endregion

    //region Touch Handling
    @Override
    public boolean onTouchDown(MotionEvent event) {
        // Runs before the mode check, so activeCorner and the last touch position are updated even
        // in mode 1.
        startDrag(event);

        // touches are only handled in control mode 0
        if (!isDefaultControlMode()) {
            return false;
        }

        // draw the image unclipped while a corner is dragged
        clipEnabled = (activeCorner == -1);
        // Cancelling stops a running fit or ratio animation from moving the corner under the
        // finger.
        if (activeCorner != -1 && cornerAnimator != null) {
            cornerAnimator.cancel();
        }

        // A touch off the corners goes to the controller, which records its start for panning and
        // pinching.
        if (activeCorner == -1 && transformHelper != null) {
            touchForwarded = true;
            transformHelper.saveTouchStart(event);
        }
        return true;
    }

    /**
     * A one-finger move pans the image only when the touch started off the corners and no second
     * finger has lifted since; moveCorner runs either way and also updates the last touch
     * position.
     */
    @Override
    public void onDragMove(MotionEvent event) {
        if (activeCorner == -1 && transformHelper != null && touchForwarded) {
            transformHelper.onTouchMove(event);
        }
        moveCorner(event);
    }

    /**
     * Forwarded whenever a controller exists, whether or not a corner is held.
     */
    @Override
    public void onSecondPointerDown(MotionEvent event) {
        if (transformHelper != null) {
            transformHelper.onSecondPointerDown(event);
        }
    }

    /**
     * Pinch updates reach the controller only when no corner is held.
     */
    @Override
    public void onPinchMove(MotionEvent event) {
        if (transformHelper != null && activeCorner == -1) {
            transformHelper.onTouchMove(event);
        }
        invalidate();
    }

    @Override
    public void onSecondPointerUp(MotionEvent event) {
        touchForwarded = false;
    }

    /**
     * After an image gesture the controller animates the image back to fit, with argument 300;
     * after a corner drag, endTouch refits the frame instead.
     */
    @Override
    public void onTouchUp(MotionEvent event) {
        if (activeCorner == -1 && transformHelper != null) {
            transformHelper.animateToFit(300);
        }
        endTouch(event);
    }

    /**
     * pivotY keeps the last x and pivotX the last y; moveCorner reads them the same way.
     */
    private void startDrag(MotionEvent event) {
        pivotY = event.getX();
        pivotX = event.getY();
        activeCorner = findTouchedCorner(event);
    }

    /**
     * Moves the held corner by the change since the previous event, after constrainDelta, then
     * aligns its neighbours. Deltas are incremental, so the last position is updated on every
     * move, corner or not.
     */
    private void moveCorner(MotionEvent event) {
        if (activeCorner != -1) {
            float dx = event.getX() - pivotY;
            float dy = event.getY() - pivotX;

            float[] clampedDelta = constrainDelta(dx, dy);
            cornerPoints.get(activeCorner).x += clampedDelta[0];
            cornerPoints.get(activeCorner).y += clampedDelta[1];

            syncAdjacentCorners();
        }
        pivotY = event.getX();
        pivotX = event.getY();
        invalidate();
    }
    /**
     * fitCropToImage returns at once unless a corner was held, so only corner drags refit the
     * frame.
     */
    private void endTouch(MotionEvent event) {
        clipEnabled = true;
        fitCropToImage();
        invalidate();
    }
    //endregion

    //region State Sync
    private boolean isDefaultControlMode() {
        return controlMode == 0;
    }

    /**
     * Runs on a background thread: blurs the source with radius 20 for the backdrop and makes a
     * mutable copy for display, then requests a redraw on the main thread.
     */
    private void setBackgroundBitmap(Bitmap original) {
        blurBitmap = BitmapUtil.blur(App.appContext, original, 20);
        displayBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        ThreadUtils.postToMainThread(this::invalidate);
    }

    /**
     * Progress runs 0 to 100; each corner is its start minus that share of its offset. Example:
     * offset 60 at progress 50 moves a corner 30 px toward its target. invalidate is called once
     * per corner within each update.
     */
    private void applyAnimatedCorners(float[] targetOffsets, float[] initialCorners, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        for (int i = 0; i < targetOffsets.length / 2; i++) {
            float xOffset = targetOffsets[i * 2] * progress / 100;
            float yOffset = targetOffsets[i * 2 + 1] * progress / 100;
            cornerPoints.get(i).x = initialCorners[i * 2] - xOffset;
            cornerPoints.get(i).y = initialCorners[i * 2 + 1] - yOffset;
            invalidate();
        }
    }

    /**
     * Turns a raw finger delta for the held corner into one that keeps the chosen ratio and a
     * minimum size, and stays inside both the displayed image and the margins.
     */
    private float[] constrainDelta(float dx, float dy) {
        PointF leftTop = cornerPoints.get(0);
        PointF rightTop = cornerPoints.get(1);
        PointF leftBottom = cornerPoints.get(2);
        PointF rightBottom = cornerPoints.get(3);

        // For a fixed ratio the drag becomes a move along the frame's diagonal: about 0.707 of the
        // drag length goes to one axis and the other gets that amount divided or multiplied by the
        // ratio, so dx / dy equals the ratio. Corners 0 and 3 give dx and dy the same sign,
        // corners 1 and 2 opposite signs. Example, ratio 1, corner 3, drag (30, 40): length 50,
        // diagonal 35.35, and both components become 35.35.
        float signX = dx < 0 ? -1 : 1;
        float signY = dy < 0 ? -1 : 1;

        float diagonal = (float) Math.sqrt(dx * dx + dy * dy) * 0.707f;
        float aspectRatio = ratios[cropRatio.ordinal()];
        float ratioX;

        if (cropRatio != CropRatio.FREE) {
            if (Math.abs(dx) / Math.abs(dy) < aspectRatio) {
                ratioX = Math.abs(diagonal / aspectRatio);
                ratioX = ratioX * signY;

                if (activeCorner == 0 || activeCorner == 3) {
                    diagonal = Math.abs(diagonal);
                    dx = (ratioX > 0) ? diagonal : -diagonal;
                } else {
                    diagonal = Math.abs(diagonal);
                    dx = (ratioX > 0) ? -diagonal : diagonal;
                }
                dy = ratioX;
            } else {
                ratioX = Math.abs(diagonal * aspectRatio);
                ratioX = ratioX * signX;

                if (activeCorner == 0 || activeCorner == 3) {
                    diagonal = Math.abs(diagonal);
                    dy = (ratioX > 0) ? diagonal : -diagonal;
                } else {
                    diagonal = Math.abs(diagonal);
                    dy = (ratioX > 0) ? -diagonal : diagonal;
                }
                dx = ratioX;
            }
        }

        // Minimum frame size: the shorter side is minCropSize and the longer follows the ratio.
        // Example, 9:16 at 0.5625: width 40 dp and height 40 / 0.5625 = 71.1 dp. FREE reads 1 from
        // the table, so it gets 40 by 40 dp.
        float minWidth = minCropSize;
        float minHeight = minCropSize;
        RectF imageBounds = transformHelper.getDisplayedRect();

        if (aspectRatio < 1.0) {
            minHeight = minCropSize / aspectRatio;
        } else {
            minWidth = minCropSize * aspectRatio;
        }

        // Per corner, the delta is clipped in turn against the opposite edges for minimum size,
        // the displayed image rect and the margins; each later check overrides an earlier one on
        // the same axis.
        switch (activeCorner) {
            case 0:
                if (rightTop.x - (leftTop.x + dx) < minWidth) {
                    dx = rightTop.x - minWidth - leftTop.x;
                }
                if (leftBottom.y - (leftTop.y + dy) < minHeight) {
                    dy = leftBottom.y - minHeight - leftTop.y;
                }

                if (leftTop.x + dx < imageBounds.left) {
                    dx = imageBounds.left - leftTop.x;
                }
                if (leftTop.y + dy < imageBounds.top) {
                    dy = imageBounds.top - leftTop.y;
                }

                if (leftTop.x + dx < leftMargin) {
                    dx = leftMargin - leftTop.x;
                }
                if (leftTop.y + dy < topMargin) {
                    dy = topMargin - leftTop.y;
                }
                break;
            case 1:
                if (rightTop.x + dx - leftTop.x < minWidth) {
                    dx = leftTop.x + minWidth - rightTop.x;
                }
                if (leftBottom.y - (rightTop.y + dy) < minHeight) {
                    dy = leftBottom.y - minHeight - rightTop.y;
                }

                if (rightTop.x + dx > imageBounds.right) {
                    dx = imageBounds.right - rightTop.x;
                }
                if (rightTop.y + dy < imageBounds.top) {
                    dy = imageBounds.top - rightTop.y;
                }

                if (rightTop.x + dx > getWidth() - rightMargin) {
                    dx = getWidth() - rightMargin - rightTop.x;
                }

                if (rightTop.y + dy < topMargin) {
                    dy = topMargin - rightTop.y;
                }
                break;
            case 2:
                if (rightBottom.x - (leftBottom.x + dx) < minWidth) {
                    dx = rightBottom.x - minWidth - leftBottom.x;
                }
                if (leftBottom.y + dy - leftTop.y < minHeight) {
                    dy = leftTop.y + minHeight - leftBottom.y;
                }

                if (leftBottom.x + dx < imageBounds.left) {
                    dx = imageBounds.left - leftBottom.x;
                }
                if (leftBottom.y + dy > imageBounds.bottom) {
                    dy = imageBounds.bottom - leftBottom.y;
                }

                if (leftBottom.x + dx < leftMargin) {
                    dx = leftMargin - leftBottom.x;
                }
                if (leftBottom.y + dy > getHeight() - bottomMargin) {
                    dy = getHeight() - bottomMargin - leftBottom.y;
                }
                break;
            case 3:
                if (rightBottom.x + dx - leftBottom.x < minWidth) {
                    dx = leftBottom.x + minWidth - rightBottom.x;
                }
                if (rightBottom.y + dy - rightTop.y < minHeight) {
                    dy = rightTop.y + minHeight - rightBottom.y;
                }

                if (rightBottom.x + dx > imageBounds.right) {
                    dx = imageBounds.right - rightBottom.x;
                }
                if (rightBottom.y + dy > imageBounds.bottom) {
                    dy = imageBounds.bottom - rightBottom.y;
                }

                if (rightBottom.x + dx > getWidth() - rightMargin) {
                    dx = getWidth() - rightMargin - rightBottom.x;
                }
                if (rightBottom.y + dy > getHeight() - bottomMargin) {
                    dy = getHeight() - bottomMargin - rightBottom.y;
                }
                break;
        }

        // Under a fixed ratio, a delta clipped to zero on either axis cancels the whole move
        // rather than let the frame leave its ratio.
        if ((dx == 0 || dy == 0) && cropRatio != CropRatio.FREE) {
            return new float[]{0, 0};
        }

        // The clamps may have cut one axis more than the other, so the relatively longer component
        // is derived again from the shorter one and its magnitude can only shrink. Signs follow
        // the same corner rule as above.
        if (cropRatio != CropRatio.FREE) {
            ratioX = Math.abs(dx) / Math.abs(dy);
            if (ratioX > aspectRatio) {
                ratioX = dy * aspectRatio;
                if (activeCorner == 0 || activeCorner == 3) {
                    dx = dy > 0 ? Math.abs(ratioX) : -Math.abs(ratioX);
                } else {
                    dx = dy > 0 ? -Math.abs(ratioX) : Math.abs(ratioX);
                }
            } else {
                ratioX = dx / aspectRatio;
                if (activeCorner == 0 || activeCorner == 3) {
                    dy = dx > 0 ? Math.abs(ratioX) : -Math.abs(ratioX);
                } else {
                    dy = dx > 0 ? -Math.abs(ratioX) : Math.abs(ratioX);
                }
            }
        }

        return new float[]{dx, dy};
    }

    /**
     * Corner starts are copied so that every frame counts from the same origin. Each call starts a
     * new 300 ms animator and cancels one already running.
     */
    private void animateCorners(float[] targetOffsets) {
        float[] initialCorners = new float[8];
        for (int i = 0; i < cornerPoints.size(); i++) {
            initialCorners[i * 2] = cornerPoints.get(i).x;
            initialCorners[i * 2 + 1] = cornerPoints.get(i).y;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300L);

        animator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) {}
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });

        animator.addUpdateListener(animation -> applyAnimatedCorners(targetOffsets, initialCorners, animation));
        if (cornerAnimator != null) {
            cornerAnimator.cancel();
        }
        cornerAnimator = animator;
        animator.start();
    }

    /**
     * Recomputes the frame centre from the current corners and passes it on with the scale and the
     * target top-left; both callers pass rotation 0.
     */
    private void notifyCropChanged(float scale, float rotation, float translateX, float translateY) {
        if (cropListener == null || cornerPoints.isEmpty()) {
            return;
        }
        float[] determinant = getValues();
        centerPoint[0] = (determinant[0] + determinant[2]) / 2.0f;
        centerPoint[1] = (determinant[5] + determinant[1]) / 2.0f;
        cropListener.onCropTransformChanged(centerPoint, scale, rotation, translateX, translateY);
    }

    /**
     * After a corner drag, animates the frame to the largest box of its new ratio centred in the
     * crop area and asks the listener to scale the image by the same factor. Example: area 990 by
     * 1470 and box 400 by 300 give ratio 1.333 > 0.673, so insetY = (1470 - 742.5) / 2 = 363.75,
     * target 990 by 742.5, and scale 990 / 400 = 2.475.
     */
    private void fitCropToImage() {
        if (activeCorner == -1 || cornerPoints.isEmpty()) {
            return;
        }
        float aspectRatio = cropWidth / cropHeight;
        float cropBoxWidth = cornerPoints.get(1).x - cornerPoints.get(0).x;
        float cropBoxHeight = cornerPoints.get(2).y - cornerPoints.get(0).y;

        float ratio = cropBoxWidth / cropBoxHeight;
        float insetX = 0, insetY = 0;

        // fit the crop box's aspect ratio into the full crop area
        if (ratio > aspectRatio) {
            insetX = 0;
            insetY = (cropHeight - cropWidth / ratio) / 2.0f;
        } else {
            insetX = (cropWidth - cropHeight * ratio) / 2.0f;
            insetY = 0;
        }

        float[] targetOffsets = getCornerOffsets(insetX, insetY);
        float scaleFactor = Math.max((cropWidth - insetX * 2.0f) / cropBoxWidth, (cropHeight - insetY * 2.0f) / cropBoxHeight);
        float currentTx = cornerPoints.get(0).x - targetOffsets[0];
        float currentTy = cornerPoints.get(0).y - targetOffsets[1];

        // Notifying before animating means the centre reported is the dragged box's centre, while
        // tx and ty are the target top-left.
        notifyCropChanged(scaleFactor, 0.0F, currentTx, currentTy);
        animateCorners(targetOffsets);
    }

    /**
     * Keeps the four points a rectangle: the moved corner's horizontal neighbour takes its y and
     * its vertical neighbour its x, while the diagonally opposite corner stays put.
     */
    private void syncAdjacentCorners() {
        PointF leftTop = cornerPoints.get(0);
        PointF rightTop = cornerPoints.get(1);
        PointF leftBottom = cornerPoints.get(2);
        PointF rightBottom = cornerPoints.get(3);

        if (activeCorner == 0) {
            rightTop.y = leftTop.y;
            leftBottom.x = leftTop.x;
        } else if (activeCorner == 1) {
            leftTop.y = rightTop.y;
            rightBottom.x = rightTop.x;
        } else if (activeCorner == 2) {
            leftTop.x = leftBottom.x;
            rightBottom.y = leftBottom.y;
        } else if (activeCorner == 3) {
            rightTop.x = rightBottom.x;
            leftBottom.y = rightBottom.y;
        }
    }

    /**
     * Flattens the corners as x0, y0, x1, y1, x2, y2, x3, y3, the form Matrix.mapPoints takes;
     * entries stay 0 when there are no corners.
     */
    private float[] getValues() {
        float[] values = new float[8];
        for (int i = 0; i < cornerPoints.size(); i++) {
            values[i * 2] = cornerPoints.get(i).x;
            values[i * 2 + 1] = cornerPoints.get(i).y;
        }
        return values;
    }
    //endregion

    //region Interfaces
    public interface OnCropListener {
        /**
         * centerPoint is the view's shared array, so copy it to keep it; tx and ty are the frame's
         * target top-left in view pixels.
         */
        void onCropTransformChanged(float[] centerPoint, float scale, float rotation, float tx, float ty);
        /**
         * Sent only from setImage, with the initial frame size in whole pixels.
         */
        void onCropBoundsChanged(int width, int height);
    }

    /**
     * The ordinal indexes ratios, so constants and array entries must stay in the same order; FREE
     * reads 1 there.
     */
    public enum CropRatio {
        FREE,      // custom
        _1_1,      // square
        _9_16,     // portrait 9:16
        _16_9,     // landscape 16:9
        _4_3,      // landscape 4:3
        _3_4,      // portrait 3:4
        _3_2,      // landscape 3:2
        _2_3,      // portrait 2:3
        _4_5,      // portrait 4:5
        _5_4,      // landscape 5:4
        _18_39     // portrait 18:39
    }

    public void setOnCropListener(OnCropListener listener) {
        this.cropListener = listener;
    }

    /**
     * Touch handlers check for null, but drawing, ratio changes, corner clamping and the output
     * methods use it directly.
     */
    public void setCropTransformHelper(CropMatrixController matrixController) {
        transformHelper = matrixController;
    }
    //endregion

}
