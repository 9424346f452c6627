/*
 * Keeps an android Matrix that maps the four corners of an image, first placed centered in the
 * view, to screen positions, and reports the mapped corners to a MatrixListener after each change.
 * setViewSize or setImageSize must run first, because most methods clone baseCorners. Touches flow
 * through saveTouchStart, onSecondPointerDown and onTouchMove, which apply a damped pan and a
 * pinch scale held between minScale and maxScale. animateTo and animateToFit set targets, and
 * startAnimation runs a 0–100 ValueAnimator whose update listener posts per-tick deltas onto the
 * same matrix.
 */
package com.dranonix.art.generator.view.cropview.cropview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import com.dranonix.art.generator.utils.GeometryUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

public class CropMatrixController {
  /**
   * Both scale limits are measured by getCurrentScale, relative to the image's area when
   * setImageSize ran.
   */
  public final float maxScale = 10;
  public final float minScale = .5f;
  public int viewWidth;
  public int viewHeight;
  public final long animDuration = 300;
  /**
   * Part of the target translation already posted during the current animation, so each tick adds
   * only the difference.
   */
  private float lastTranslateX = 0;
  private float lastTranslateY = 0;
  private float targetTranslateX = 0;
  private float targetTranslateY = 0;
  private float startScale = 0;
  private float targetScale = 0;
  private float targetRotation = 0;
  private PointF lastTouchPoint = new PointF();
  private float lastPinchDistance;
  private boolean autoFit = true;

  private MatrixListener listener;

  /**
   * x,y pairs for top-left, top-right, bottom-right and bottom-left of the untransformed image,
   * centered in the view.
   */
  private float[] baseCorners;
  private float[] transformedCorners;

  private Matrix matrix = new Matrix();
  private int rotation;

  private int imageWidth;
  private int imageHeight;

  private float marginX;
  private float marginY;
  private float minMarginX;
  private float minMarginY;
  /**
   * Whole degrees of targetRotation already applied in the current animation.
   */
  private int rotationDelta;

  private float centerX;
  private float centerY;
  /**
   * Mapped width times height at identity, set only in setImageSize; getCurrentScale divides by
   * it.
   */
  private float initialArea;

  /**
   * Counts 0 to 100 as animation progress; animateTo and animateToFit replace it with a fresh
   * instance.
   */
  private ValueAnimator animator = ValueAnimator.ofInt(0,100);
  private boolean enabled = true;
  private boolean useMinMargins = true;
  private float fitScale = 1f;

  public CropMatrixController() {
  }

  private float[] getCornersAtScale(float scale) {
    return getBoundsCorrection(scale, matrix);
  }

  /**
   * Returns the {dx, dy} shift that pulls the image back to the margins after it is scaled about
   * lastTouchPoint. The scale is applied only when it exceeds 1. Example: with minMarginX 50 and a
   * left edge at 80, dx is -30. If gaps open on both sides, the right or bottom correction
   * replaces the left or top one.
   */
  private float[] getBoundsCorrection(float scale, Matrix baseMatrix) {
    transformedCorners = baseCorners.clone();
    Matrix matrixAtScale = new Matrix(baseMatrix);
    if(scale>1)
      matrixAtScale.postScale(scale, scale, lastTouchPoint.x, lastTouchPoint.y);
    matrixAtScale.mapPoints(transformedCorners);
    matrixAtScale.postScale(1f/scale, 1f/scale, lastTouchPoint.x, lastTouchPoint.y);
    RectF displayedRect = getBoundingRect(transformedCorners);

    // Takes the larger of the stored margin and a quarter of the width (a fifth of the height);
    // useMinMargins then swaps in the minimum margins.
    float marginX = Math.max(this.marginX, viewWidth/4f);
    float marginY = Math.max(this.marginY, viewHeight/5f) ;

    if (useMinMargins) {
      marginX = minMarginX;
      marginY = minMarginY;
    }

    float dx = 0;
    float dy = 0;
    if (displayedRect.left > marginX)
      dx = marginX - displayedRect.left;

    if (displayedRect.right < viewWidth-marginX)
      dx = (viewWidth - marginX) - displayedRect.right;

    if (displayedRect.top > marginY)
      dy = marginY - displayedRect.top;

    if (displayedRect.bottom < viewHeight-marginY)
      dy = (viewHeight-marginY) - displayedRect.bottom;

    return new float[] {dx, dy};
  }

  public interface MatrixListener {
    void onMatrixChanged(float[] matrix);
    void onAnimationStart2();
    void onSettled();
  }

  public Matrix getMatrix() {
    return matrix;
  }

  private float[] getClampedTranslation(float dx, float dy) {

    RectF displayedRect = getDisplayedRect();
    // Hard clamp first: the image must keep covering the view center. Example: centerX 500, right
    // edge 600, dx -150 gives 450, so dx becomes -100.
    if (displayedRect.right + dx < centerX)
      dx = centerX - displayedRect.right;
    else if (displayedRect.left + dx > centerX)
      dx = centerX - displayedRect.left;

    if (displayedRect.bottom + dy < centerY)
      dy = centerY - displayedRect.bottom;
    else if (displayedRect.top + dy > centerY)
      dy = centerY - displayedRect.top;

    float dampX = 0f;
    float dampY = 0f;

    // Use larger margins based on screen size if necessary
    marginX = Math.max(marginX, viewWidth/4f);
    // Unlike getBoundsCorrection, this writes the margin fields, so the larger values stay after
    // the call.
    marginY = Math.max(marginY, viewHeight/5f);

    if (useMinMargins) {
      marginX = minMarginX;
      marginY = minMarginY;
    }

    // The damp value is how far the edge has passed its margin, as a fraction of the
    // margin-to-center distance. Example: marginX 100, centerX 500, new left edge 300 gives
    // 200/400 = 0.5.
    if (displayedRect.left + dx > marginX)
      dampX = ((displayedRect.left + dx) - marginX)/Math.abs(centerX - marginX);

    if (displayedRect.right + dx < (viewWidth-marginX))
      dampX = Math.abs((viewWidth-marginX) - (displayedRect.right + dx))/Math.abs((viewWidth-marginX)-centerX);

    if (displayedRect.top + dy > marginY)
      dampY = ((displayedRect.top + dy) - marginY) / Math.abs(centerY - marginY);

    if (displayedRect.bottom + dy < (viewHeight-marginY))
      dampY = Math.abs((viewHeight-marginY) - (displayedRect.bottom + dy))/Math.abs((viewHeight-marginY)-centerY);

    // Damp the translation the further the image moves past the margins
    dx = (float) (dx * Math.pow(Math.abs(1.0-dampX), 2.0));
    // The move is scaled by (1 - damp)^2: damp 0.5 keeps a quarter of the move, and an edge at the
    // center (damp 1) stops it.
    dy = (float) (dy * Math.pow(Math.abs(1.0-dampY), 2.0));

    return new float[] {dx, dy};
  }

  private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animator) {
      listener.onAnimationStart2();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
      if (listener != null) {
        // The settle callbacks run only if no touch or reset cleared autoFit during the animation
        // and the duration was positive.
        if (autoFit && animator.getDuration() > 0) {
          computeFitScale();
          listener.onMatrixChanged(getMappedCorners());
          listener.onSettled();
        }
      }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
  };

  private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
      // The animated integer runs 0 to 100 and is used as the fraction of progress.
      float stepX = ((Integer) valueAnimator.getAnimatedValue()).intValue();

      if (animator.isPaused())
        return;

      // onTouchMove and resetMatrix clear autoFit, so a touch freezes a running animation on its
      // next tick.
      if (!autoFit) {
        animator.pause();
        return;
      }

      // update the matrix by how much we need to translate and scale from 0-1
      float tx = (targetTranslateX * (stepX/(float) 100));
      // tx and ty are the total translation wanted so far; only tx - lastTranslateX is posted.
      float ty = (targetTranslateY * (stepX/(float) 100));

      int deltaRotation = (int) (targetRotation * (stepX/(float) 100)) - rotationDelta;

      // translate by how much we need to go from the last tick to the current one
      matrix.postTranslate(tx-lastTranslateX, ty-lastTranslateY);
      float scaleX = 0;
      float scaleY = 0;

      // don't scale unless we need to
      if (targetScale > 1) {
        // The scale wanted so far is 1 + (targetScale - 1) * t, divided by the factor already
        // applied (current / startScale). Example: start 2, target 1.5, t 0.5 gives 1.25; if the
        // current scale is 2.2, the post is 1.25 / 1.1 ≈ 1.136, which gives 2.5.
        scaleX = (((targetScale-1)*(stepX/(float) 100))+1);
        scaleX /= (getCurrentScale()/startScale);

        scaleY = scaleX;
        // The pivot follows the translation, so the touch point moves along with the image.
        matrix.postScale(scaleX, scaleY, lastTouchPoint.x+tx, lastTouchPoint.y+ty);
      }
      else if (targetScale < 1) {
        scaleX = (1-((1-targetScale)*(stepX/(float) 100)));
        scaleX /= (getCurrentScale()/startScale);

        scaleY = scaleX;
        matrix.postScale(scaleX, scaleY, lastTouchPoint.x+tx, lastTouchPoint.y+ty);
      }

      if (targetRotation != 0) {
        rotation += deltaRotation;
        // Rotation uses truncated whole degrees. Example: target 90 at t 0.5 gives 45; after 40
        // already applied, 5 is posted.
        matrix.postRotate(deltaRotation, lastTouchPoint.x + tx, lastTouchPoint.y + ty);
      }

      transformedCorners = baseCorners.clone();
      matrix.mapPoints(transformedCorners);

      listener.onMatrixChanged(getMappedCorners());

      lastTranslateX = tx;
      lastTranslateY = ty;

      rotationDelta = (int) (targetRotation * (stepX/(float) 100));
    }
  };

  public float getCurrentScale() {
    float[] corners = baseCorners.clone();
    matrix.mapPoints(corners);
    float w1 = GeometryUtils.distance(corners[0], corners[1], corners[2], corners[3]);
    float h1 = GeometryUtils.distance(corners[2], corners[3], corners[4], corners[5]);

    // Square root of the mapped area over initialArea. Rotation leaves edge lengths unchanged.
    // Example: a 200×100 image drawn at 400×200 gives √4 = 2.
    return (float) Math.sqrt(w1*h1/initialArea);
  }

  public float[] getMappedCorners() {
    if (transformedCorners == null)
      return null;

    // Rebuilt from baseCorners on each call; the returned array is the field itself.
    transformedCorners = baseCorners.clone();
    matrix.mapPoints(transformedCorners);

    return transformedCorners;
  }

  private void startAnimation(long delay, boolean notifyChange, long totalDuration) {
    autoFit = true;
    // With nothing to animate and no forced change, the listener gets the corners now and
    // onSettled after the delay, but only when totalDuration is positive.
    if (targetTranslateX == 0 && targetTranslateY == 0 && targetScale == 1 && targetRotation == 0 && !notifyChange) {
      if (listener != null && totalDuration > 0) {
        listener.onMatrixChanged(getMappedCorners());
        ThreadUtils.postToMainThreadDelayed(this::notifySettledInternal, delay);
      }
      return;
    }

    animator.setDuration(totalDuration);
    lastTranslateX = 0;
    lastTranslateY = 0;
    rotationDelta = 0;

    animator.setInterpolator(new DecelerateInterpolator());

    // Both callers replace the animator just before this, so each instance gets one update
    // listener and one end listener.
    animator.addUpdateListener(animatorUpdateListener);

    animator.addListener(animatorListener);
    animator.start();
  }

  private void notifySettledInternal() {
    listener.onSettled();
  }

  public RectF getDisplayedRect() {
    return getBoundingRect(getMappedCorners());
  }

  public RectF getBoundingRect(float[] screenPoints) {
    if (baseCorners == null)
      return null;

    float minX = Integer.MAX_VALUE;
    float maxX = 0;
    float minY = Integer.MAX_VALUE;
    float maxY = 0;

    // Treats the array as x,y pairs and keeps the extremes of each axis.
    for (int x = 0; x < screenPoints.length/2; x++) {
      maxX = Math.max(screenPoints[x * 2], maxX);
      minX = Math.min(screenPoints[x * 2], minX);
      maxY = Math.max(screenPoints[x * 2 + 1], maxY);
      minY = Math.min(screenPoints[x * 2 + 1], minY);
    }

    return new RectF(minX, minY, maxX, maxY);
  }

  public boolean isInitialized() {
    return baseCorners != null;
  }

  public boolean isAtOriginalScale() {
    return Math.abs(getCurrentScale() - 1.0) < .0005;
  }

  public boolean resetMatrix() {
    // Clearing autoFit also freezes a running animation and stops it from settling.
    autoFit = false;

    if (baseCorners != null) {
      matrix.reset();
      rotation = 0;
      transformedCorners = baseCorners.clone();
      matrix.mapPoints(transformedCorners);
    }

    if (listener != null) {
      // Listener sees the corners after the reset.
      listener.onMatrixChanged(getMappedCorners());
    }

    return true;
  }

  public void setMatrix(Matrix matrix) {
    // The controller adopts the caller's instance, so later pans, scales and animations change
    // that same Matrix.
    this.matrix = matrix;
    if (listener != null) {
      listener.onMatrixChanged(getMappedCorners());
    }
  }

  public void setCallback(MatrixListener listener) {
    this.listener = listener;
  }

  public void setImageSize(int imageWidth, int imageHeight) {
    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;

    // Uses the current viewWidth and viewHeight, so the view size must be set first. Both margins
    // and minimum margins become the centering gap (view 1080, image 800 gives 140), which
    // replaces any setMinMargin values.
    marginX = minMarginX = (viewWidth-imageWidth)/2f;
    marginY = minMarginY = (viewHeight-imageHeight)/2f;

    centerX = viewWidth/2f;
    centerY = viewHeight/2f;

    matrix.reset();
    rotation = 0;
    baseCorners = new float[] {
            marginX, marginY,
            imageWidth + marginX, marginY,
            imageWidth + marginX, imageHeight + marginY,
            marginX, imageHeight + marginY
    };

    transformedCorners = baseCorners.clone();

    if (listener != null)
      listener.onMatrixChanged(getMappedCorners());

    // Width from corners 0–1 and height from corners 1–2 of the identity-mapped image give the
    // baseline area for getCurrentScale.
    float w = GeometryUtils.distance(transformedCorners[0], transformedCorners[1], transformedCorners[2], transformedCorners[3]);
    float h = GeometryUtils.distance(transformedCorners[2], transformedCorners[3], transformedCorners[4], transformedCorners[5]);

    initialArea = w*h;

    computeFitScale();
  }

  public void setViewSize(int imageWidth, int imageHeight, int controllerViwWidth, int controllerViewHeight, boolean force) {
    // Once corners exist, later calls change nothing unless force is true. Minimum margins and
    // initialArea are left alone here.
    if (isInitialized() && !force)
      return;

    this.imageWidth = imageWidth;
    this.imageHeight = imageHeight;
    this.viewWidth = controllerViwWidth;
    this.viewHeight = controllerViewHeight;

    marginX = (controllerViwWidth-imageWidth)/2f;
    marginY = (controllerViewHeight-imageHeight)/2f;

    centerX = controllerViwWidth/2f;
    centerY = controllerViewHeight/2f;

    matrix.reset();
    this.rotation = 0;
    baseCorners = new float[] {
      marginX, marginY,
      imageWidth + marginX, marginY,
      imageWidth + marginX, imageHeight + marginY,
      marginX, imageHeight + marginY
    };

    transformedCorners = baseCorners.clone();
  }

  public void animateTo(float[] point, float scale, float rotation) {
    startScale = getCurrentScale();
    targetScale = scale;
    targetRotation = rotation;
    // Moves the chosen point to the view center.
    targetTranslateX = getViewCenterX()-point[0];
    targetTranslateY = getViewCenterY()-point[1];

    // Caps the end scale at maxScale (start 4, scale 3 gives a target of 2.5). The bounds
    // correction is then computed on the already-translated matrix, so the capped result also
    // respects the margins.
    if (startScale*scale > maxScale) {
      targetScale = maxScale/startScale;

      Matrix tempMatrix = new Matrix(matrix);
      tempMatrix.postTranslate(targetTranslateX, targetTranslateY);
      float[] correction = getBoundsCorrection(targetScale, tempMatrix);
      targetTranslateX += correction[0];
      targetTranslateY += correction[1];
    }

    // The chosen point becomes the pivot for scale and rotation in every tick.
    lastTouchPoint.set(point[0], point[1]);
    animator.cancel();
    animator = ValueAnimator.ofInt(0, 100);
    startAnimation(animDuration, true, animDuration);
  }

  public void saveTouchStart(MotionEvent motionEvent) {
    // Anchor for the first move delta of a gesture.
    lastTouchPoint = new PointF(motionEvent.getX(), motionEvent.getY());
  }

  public void onTouchMove(MotionEvent event) {
    // Cleared before any early return, so even an ignored move stops auto-fit.
    autoFit = false;
    if (!enabled)
      return;

    if (event.getPointerCount() > 2)
      return;

    // A one-finger drag at scale 1 is ignored only when useMinMargins is off.
    if (event.getPointerCount() == 1 && isAtOriginalScale() && !useMinMargins)
      return;

    float gestureCenterX = event.getX();
    float gestureCenterY = event.getY();
    float pinchDistance = -1;

    if (event.getPointerCount() == 2) {
      gestureCenterX = (event.getX() + event.getX(1))/2;
      gestureCenterY = (event.getY() + event.getY(1))/2;
      pinchDistance = GeometryUtils.distance(event.getX(), event.getY(), event.getX(1), event.getY(1));
    }

    float dx = gestureCenterX - lastTouchPoint.x;
    float dy = gestureCenterY - lastTouchPoint.y;

    // Both fingers' midpoint drives the pan, so a pinch also moves the image.
    float[] translation = getClampedTranslation(dx, dy);
    matrix.postTranslate(translation[0], translation[1]);

    transformedCorners = new float[9];

    // Scaling needs a positive distance from the previous event too, either from a prior
    // two-finger move or from onSecondPointerDown.
    if (pinchDistance > 0 && lastPinchDistance > 0) {
      float scale = pinchDistance/lastPinchDistance;
      float currentScale = getCurrentScale();
      // Clamps the step so the result stays in [minScale, maxScale]. Example: current 8, ratio 1.5
      // gives 12, so the step becomes 1.25.
      if (scale*currentScale > maxScale)
        scale = maxScale/currentScale;

      if (scale*currentScale < minScale)
        scale = minScale/currentScale;

      matrix.postScale(scale, scale, gestureCenterX, gestureCenterY);
    }

    transformedCorners = baseCorners.clone();
    matrix.mapPoints(transformedCorners);

    lastTouchPoint.set(gestureCenterX, gestureCenterY);
    // A one-finger move stores -1, so a later pinch does not scale until a distance is seeded
    // again.
    lastPinchDistance = pinchDistance;

    if (listener != null)
      listener.onMatrixChanged(getMappedCorners());
  }

  public void onSecondPointerDown(MotionEvent event) {
    if (event.getPointerCount() == 2)
      lastPinchDistance = GeometryUtils.distance(event.getX(), event.getY(), event.getX(1), event.getY(1));

    // Seeding the midpoint and distance avoids a jump on the first two-finger move.
    if (lastTouchPoint != null && event.getPointerCount() == 2)
      lastTouchPoint.set((event.getX() + event.getX(1)) / 2, (event.getY() + event.getY(1)) / 2);
  }

  public void setMinMargin(float x, float y) {
    // Takes effect on the next clamp or fit; setImageSize overwrites these values.
    minMarginX = x;
    minMarginY = y;
  }

  public void animateToFit(long duration) {
    if (baseCorners == null)
      return;

    animator.cancel();
    animator = ValueAnimator.ofInt(0, 100);

    startScale = getCurrentScale();
    // Scales up only when below fitScale (fit 1.2, start 0.8 gives 1.5); otherwise a factor of 1
    // keeps the size and only the translation is corrected.
    targetScale = (startScale < fitScale) ? fitScale / startScale : 1;
    targetRotation = 0;

    float[] correction = getCornersAtScale(targetScale);

    targetTranslateX = correction[0];
    targetTranslateY = correction[1];

    startAnimation(0, false, duration);
  }

  public float getViewCenterX() {
    return viewWidth/2f;
  }

  public float getViewCenterY() {
    return viewHeight/2f;
  }

  public int getImageHeight() {
    return imageHeight;
  }

  public int getImageWidth() {
    return imageWidth;
  }

  private void computeFitScale() {
    // Space left inside the minimum margins on each axis.
    float availWidth = viewWidth - minMarginX * 2;
    float availHeight = viewHeight - minMarginY * 2;
    float widthScale, heightScale;

    // At 90 or 270 degrees the image's width lies along the view's height, so the axes swap.
    if (rotation%180 == 0) {
      widthScale = (availWidth) / imageWidth;
      heightScale = (availHeight) / imageHeight;
    }
    else {
      widthScale = (availHeight) / imageWidth;
      heightScale = (availWidth) / imageHeight;
    }

    // The larger ratio makes the image cover both available dimensions. Example: 1000×800
    // available and a 500×500 image give 2 and 1.6, so 2.
    fitScale = Math.max(widthScale, heightScale);
  }
}
