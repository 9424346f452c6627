/*
 * Shows one draggable floating window over other apps for a Service: a 70 dp "Data" tile above a
 * yellow text label. show() builds the views and adds them to the WindowManager, and until it
 * runs, setLabelText, dragging and tapping have nothing to act on. dismiss() removes the window
 * and clears the singleton. A touch on the container moves the window by each raw-coordinate
 * delta, and a touch that ends without counting as a drag starts the event browser activity
 * through the stored Service.
 */
package app.overlay;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilaren.googleanalysis.debug.activity.EventBrowseActivity;

import com.dranonix.art.generator.cn.R;

import app.files.AppContext;

public class FloatingBallOverlay {
    private static FloatingBallOverlay instance;
    private Service service;
    private WindowManager windowManager;
    private LinearLayout container;
    private TextView iconView;
    private TextView labelView;
    private WindowManager.LayoutParams layoutParams;

    private int lastRawX;
    private int lastRawY;
    private boolean isDragging;
    private long touchDownTime;
    /**
     * Tells a tap from a drag by time, not distance. Every move shifts the window, but a touch
     * counts as a drag only when a move comes more than 120 ms after ACTION_DOWN. So a quick tap
     * with slight motion still opens the browser.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                isDragging = false;
                touchDownTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_UP) {
                if (!isDragging) {
                    openEventBrowser();
                }
            } else if (action == MotionEvent.ACTION_MOVE) {
                dragWindow(event);
                isDragging = System.currentTimeMillis() - touchDownTime > 120;
            }
            return false;
        }
    };

    /**
     * Rounds to the nearest pixel. For example, 70 dp at density 2.625 gives 183.75 + 0.5, which
     * truncates to 184. Without an application context, the dp value is returned as pixels.
     */
    private static int dpToPx(float dp) {
        if (AppContext.appContext == null) {
            return (int) dp;
        }
        float scale = AppContext.appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static synchronized FloatingBallOverlay getInstance() {
        if (instance == null) {
            instance = new FloatingBallOverlay();
        }
        return instance;

    }

    private void openEventBrowser() {
        if (service == null) return;
        Intent intent = new Intent(service, EventBrowseActivity.class);
        // A Service is not an activity context, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        service.startActivity(intent);
    }

    private void dragWindow(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Deltas are measured from the previous event, not from ACTION_DOWN, so lastRawX and
        // lastRawY must be updated each move or motion would be added twice.
        int dx = x - lastRawX;
        int dy = y - lastRawY;
        
        lastRawX = x;
        lastRawY = y;

        layoutParams.x += dx;
        layoutParams.y += dy;

        // 更新窗口
        windowManager.updateViewLayout(container, layoutParams);
    }


    private FloatingBallOverlay() {
    }

    public void dismiss() {
        if (this.windowManager != null && this.container != null) {
            this.windowManager.removeView(container);
        }
        // After this, getInstance() builds a new overlay, and openEventBrowser on this object does
        // nothing.
        instance = null;
        service = null;
    }

    public void setLabelText(final String text) {
        if (labelView != null) {
            // Posting runs the update on the view's UI thread, so callers may use any thread.
            // Calls made before show() are dropped. Null or empty text clears the padding, while
            // other text gets 2 dp of vertical padding and 4 dp of horizontal padding.
            labelView.post(new Runnable() {
                @Override
                public void run() {
                    labelView.setText(text != null ? text : "");
                    setLabelPadding(TextUtils.isEmpty(text) ? 0 : 2);
                }
            });
        }
    }

    public void show(final Service srv) {
        if (AppContext.appContext == null) {
            return;
        }
        this.service = srv;
        this.windowManager = (WindowManager) AppContext.appContext.getSystemService(Context.WINDOW_SERVICE);

        // 获取屏幕像素
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        container = new LinearLayout(AppContext.appContext);

        // 创建 LayoutParams 作为字段保存
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type for API 26 and later, and TYPE_PHONE is
        // used below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // API 26+
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 允许局部区域透视其他UI
        layoutParams.format = PixelFormat.RGBA_8888;
        // 窗口宽高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        // With CENTER gravity, x and y are offsets from the screen centre. The ball therefore
        // starts centred horizontally and 40% of the screen height below the middle.
        layoutParams.y = (int) (point.y * 0.4f);
        layoutParams.gravity = Gravity.CENTER; // 初始居中显示

        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
        windowManager.addView(container, layoutParams);

        // 添加按钮
        iconView = new TextView(AppContext.appContext);
        iconView.setText("Data");
        iconView.setBackground(AppContext.appContext.getResources().getDrawable(
                R.drawable.floating_ball_background
        ));
        iconView.setTextColor(0xff000000);
        iconView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                dpToPx(70), dpToPx(70)
        );
        container.addView(this.iconView, iconLayoutParams);

        // 添加标签视图
        labelView = new TextView(AppContext.appContext);
        labelView.setBackgroundColor(Color.parseColor("#FFEB3B"));
        labelView.setTextColor(0xff000000);
        labelView.setGravity(Gravity.CENTER);
        // Capping the label at 60% of the screen width makes long text wrap instead of widening
        // the window.
        labelView.setMaxWidth((int) (point.x * 0.6f));

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(labelView, labelParams);

        // 添加触摸事件监听
        container.setOnTouchListener(touchListener);
    }

    private void setLabelPadding(float dp) {
        int padding = dpToPx(dp);
        labelView.setPadding(padding * 2, padding, padding * 2, padding);
    }
}
