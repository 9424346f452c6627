/*
 * Forwards each gesture callback unchanged to a CropContainer found as this view's grandparent.
 * The container is looked up when the view is attached to a window and dropped on detach. Outside
 * that span the callbacks do nothing, but a down is still claimed.
 */
package com.dranonix.art.generator.view.cropview.cropview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CropChildView extends AbstractCropTouchView {

	protected float pivotX;
	protected float pivotY;
	public CropContainer cropParent;

	public CropChildView(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; this turns drawing on for this layout.
		setWillNotDraw(false);
	}

	private void findCropParent() {
		try {
			// If the parent is missing or the grandparent is of another type, the call throws and
			// the exception is swallowed, so cropParent keeps its previous value.
			cropParent = (CropContainer) getParent().getParent();
		}
		catch (Exception ignored) {}
	}

	@Override
	public boolean onTouchDown(MotionEvent event) {
		if (cropParent != null)
			return cropParent.onTouchDown(event);
		// Claiming the down even without a container keeps the later move and up events coming to
		// this view.
		return true;
	}

	@Override
	public void onDragMove(MotionEvent event) {
		if (cropParent != null)
			cropParent.onDragMove(event);
	}

	@Override
	public void onSecondPointerDown(MotionEvent event) {
		if (cropParent != null)
			cropParent.onSecondPointerDown(event);
	}

	@Override
	public void onPinchMove(MotionEvent event) {
		if (cropParent != null)
			cropParent.onPinchMove(event);
	}

	@Override
	public void onSecondPointerUp(MotionEvent event) {
		if (cropParent != null)
			cropParent.onSecondPointerUp(event);
	}

	@Override
	public void onTouchUp(MotionEvent event) {
		if (cropParent != null)
			cropParent.onTouchUp(event);
	}

	@Override
	protected void attachViewToParent(View child, int castedIndex, ViewGroup.LayoutParams params) {
		super.attachViewToParent(child, castedIndex, params);
	}

	protected float getCurrentScale() {
		return 1f;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		findCropParent();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Dropping the reference means events that arrive after detach are no longer forwarded to
		// the old container.
		cropParent = null;
	}
}
