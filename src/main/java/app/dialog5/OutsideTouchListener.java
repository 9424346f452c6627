/*
 * Lets a dialog react to touches outside its content view. Touches inside the content's bounds,
 * offset by the given rect's left and top, pass through unchanged. Other touches are copied and
 * handed to the dialog's onTouchEvent.
 */
package app.dialog5;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {

  private final Dialog dialog;
  private final int contentLeft;
  private final int contentTop;
  private final int touchSlop;

  public OutsideTouchListener(Dialog dialog, Rect rect) {
    this.dialog = dialog;
    this.contentLeft = rect.left;
    this.contentTop = rect.top;
    this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  @Override // android.view.View.OnTouchListener
  public boolean onTouch(View view, MotionEvent motionEvent) {
    View findViewById = view.findViewById(android.R.id.content);

    int left = this.contentLeft + findViewById.getLeft();
    int right = left + findViewById.getWidth();
    int top = this.contentTop + findViewById.getTop();
    int bottom = top + findViewById.getHeight();
    // Returning false leaves touches inside the content to normal view handling.
    if (new RectF(left, top, right, bottom).contains(motionEvent.getX(), motionEvent.getY())) {
      return false;
    }
    MotionEvent obtain = MotionEvent.obtain(motionEvent);
    // A finger lifted outside the content is reported to the dialog as ACTION_OUTSIDE.
    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
      obtain.setAction(MotionEvent.ACTION_OUTSIDE);
    }
    // Before Android P, the copy becomes a down event placed just past the window touch slop, so
    // the dialog's bounds check treats it as outside. For example, a slop of 16 puts it at (-17,
    // -17).
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      obtain.setAction(MotionEvent.ACTION_DOWN);
      int i = this.touchSlop;
      obtain.setLocation((-i) - 1, (-i) - 1);
    }
    view.performClick();
    return this.dialog.onTouchEvent(obtain);
  }

}
