/*
 * Runs a full-screen mask editor over one image. The user paints or erases a mask by hand, or
 * toggles detected regions such as hair, sky or clothing, with undo, redo and clear, then hands
 * the result back to the caller. The image path and entry type arrive in the launching intent; a
 * preview is decoded off the main thread while the working mask, editBitmap, is copied from
 * SessionManager. Each edit runs on a background thread, writes before and after PNGs into the
 * in-paint folder, records them in EditHistory, and returns to the main thread to swap editBitmap
 * into the MaskEraserView. Two counters drive a visible spinner and a touch-blocking layer, so
 * every show call must be paired with a hide. Drag and zoom gestures build a 4x4 matrix that
 * becomes scale and translation for both the picture and the mask view.
 */
package com.dranonix.art.generator.activity.inpaint;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.core.widget.TextViewCompat;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranonix.art.generator.activity.BaseDialogActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.InPaintClearMaskPopup;
import com.dranonix.art.generator.helper.ModelFiles;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.GeometryUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.inpaint.MaskEraserView;
import com.dranonix.art.generator.view.inpaint.TransformView;
import com.dranonix.art.generator.vm.ShareDetectModelViewModel;

import ke.EditHistory;
import ke.EditRecord;

import analytics.EventTracker;

import galtatec.BitmapUtil;

import app.mask.MaskCompositor;
import app.mask.SessionManager;

import app.ui.binding.InpaintActivityBinding;

import decode.MediaInfo;
import app.model.MediaType2;

import app.files.ClickThrottle;
import app.files.FileUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/** 图片局部编辑 */
public class InPaintActivity extends BaseDialogActivity {
    private InpaintActivityBinding binding;
    /**
     * Mode ids are the keys of the download-state map from ShareDetectModelViewModel and of
     * SessionManager's per-mode bitmap cache. MODE_CUSTOMIZED is the hand-painted mode and stays
     * selected once added.
     */
    private static final int MODE_CUSTOMIZED = 1;
    private static final int MODE_ARTPHOTOGRAPHY = 13;
    private static final int MODE_BACKGROUND = 2;
    private static final int MODE_PEOPLE = 3;
    private static final int MODE_HAIR = 4;
    private static final int MODE_SKIN = 5;
    private static final int MODE_SKY = 6;
    private static final int MODE_MUSCLE = 7;
    private static final int MODE_FACE = 8;
    private static final int MODE_CLOTH = 9;


    /**
     * Intent extra read in readIntent. ENTER_TYPE_ART_PHOTO is the only value that makes the art
     * photography button visible.
     */
    private static final String KEY_ENTER_TYPE = "KEY_ENTER_TYPE";
    private static final int ENTER_TYPE_DEFAULT = 0;
    private static final int ENTER_TYPE_ART_PHOTO = 1;



    private String filePath;
    private MaskEraserView maskView;
    private MediaInfo imageSource;

    /**
     * Modes whose regions are currently merged into the mask. It is stored in each EditRecord,
     * replaced on undo and redo, and handed to SessionManager when the user finishes.
     */
    private Set<Integer> selectedModes = new HashSet<>();

    /**
     * Before and after PNG paths of the latest edit, both built from one timestamp in the in-paint
     * folder. newPath is also the file copied into the project folder on finish.
     */
    private String originalPath;
    private String newPath;
    private String maskPath;

    private Animation loadingAnimation;
    /**
     * 0 is brush and 1 is eraser, matching the value passed to MaskEraserView.setEditType. It
     * holds -1 only until initViews selects the brush.
     */
    private int editType = -1;
    /**
     * Brush radius passed to the mask view. The seek bar maps progress 0 to 100 onto 10 to 310, so
     * the default of 100 starts the bar at 30.
     */
    private int brushSize = 100; // 画笔大小


    // 矩阵
    private GeometryUtils.FloatRect containerRect, imageRect, canvasRect;
    /**
     * Width over height of the source image, taken from MediaInfo and used by layoutMask to fit
     * imageRect into the container.
     */
    private float imageRatio;// 图片长宽比例
    /**
     * Column-major 4x4 matrix as used by android.opengl.Matrix, in normalized units where the
     * square canvas spans -1 to 1. Element 0 is the x scale, and elements 12 and 13 are the
     * translation read by applyMatrixToView.
     */
    private final float[] transformMatrix = new float[16];


    //底图和遮罩图层
    private Bitmap previewBitmap;
    /**
     * Working mask, read and replaced from both threads. A previous bitmap is recycled only after
     * the mask view has been given its replacement.
     */
    private Bitmap editBitmap;

    /**
     * Mode whose model was not ready when tapped, or -1. When the model observer sees that mode
     * reach state 2, it replays the tap.
     */
    private int pendingMode = -1;

    private Set<Integer> touchedModes = new HashSet<>();
    /**
     * Nesting counters: loadingCount for the visible spinner in setLoading, busyCount for the
     * touch-blocking layer in showLoading. Each layer hides only when its count returns to zero.
     */
    private final AtomicInteger loadingCount = new AtomicInteger();
    private final AtomicInteger busyCount = new AtomicInteger();


    /** 遮罩 */
    private final MaskEraserView.EraseCallback maskCallback = new MaskEraserView.EraseCallback() {
        @Override
        public void onStrokeFinished(List<MaskEraserView.Stroke> strokes, int firstColorType) {
            //用于更新保存文件完成还是loading状态完成
            boolean[] ask = {false,true};
            // The touch-blocking layer goes up at once, while the visible spinner waits 100 ms so
            // quick saves do not flash it.
            showLoading(true);
            pendingMode = -1;
            ThreadUtils.runOnBackground(() -> saveMaskFiles(ask));
            // If the save is still running after 100 ms, the spinner is shown and ask[1] is
            // cleared, so applyMask knows it must hide it again. If the save already finished,
            // nothing is shown and no extra setLoading(false) is owed.
            ThreadUtils.postToMainThreadDelayed(() -> {
                if (!ask[0]) {
                    setLoading(true);
                    ask[1] = false;
                }
            }, 100);
        }

        // Runs on a background thread. It writes the current mask as the before file and the mask
        // exported from the view as the after file, then makes the export the new working mask.
        private void saveMaskFiles(boolean[] ask) {
            Bitmap[] old = {null};
            if (maskView != null) {
                final long timeStamp = System.currentTimeMillis();
                originalPath = AppDirectories.getInstance().getInPaintDir() + timeStamp + "_ori.png";
                newPath = AppDirectories.getInstance().getInPaintDir() + timeStamp + "_new.png";
                BitmapUtil.saveBitmap(editBitmap, originalPath);
                Bitmap bitmap = maskView.exportMask(false);
                BitmapUtil.saveBitmap(bitmap, newPath);
                // The old bitmap is recycled on the main thread only after applyMask has handed
                // the new one to the view, so the view is not left holding a recycled bitmap.
                old[0] = editBitmap;
                editBitmap = bitmap;
            }
            ThreadUtils.postToMainThread(() -> {
                applyMask(ask);
                BitmapUtil.recycleAndGc(old[0]);
            });
        }


        /**
         * 完成绘制，加上历史记录
         *
         * @param ask
         */
        private void applyMask(boolean[] ask) {
            if (maskView != null) {
                maskView.setMaskBitmap(editBitmap);
                maskView.clearStrokes();
                maskView.invalidate(); // 重绘画面
            }
            // 记录本次操作
            EditHistory.getInstance().addRecord(
                    new EditRecord(selectedModes, selectedModes, originalPath, newPath));
            refreshModeSelection(true);

            // The undo and redo buttons update at once. The clear button is shown or hidden after
            // a background transparency check, and only then are the spinner and busy layer
            // released.
            updateUndoRedo(false, () -> {
                ask[0] = true;
                // ask[1] false means the 100 ms timer already showed the spinner, so it is hidden
                // here to balance its count.
                if (!ask[1]) {
                    setLoading(false);
                }
                showLoading(false);
                showModeTab(true);
            });
        }
    };

    /**
     * Clears the whole mask and resets the editor to manual-only mode with an empty history. It
     * uses the same delayed-spinner handshake as a stroke, but with a 300 ms delay.
     */
    private void clearMaskAndRun() {
        //用于更新操作还是loading状态
        boolean[] ask = {false,true};
        showLoading(true);
        //清空动作也放到异步线程中去做
        ThreadUtils.runOnBackground(() -> {
            long timeStamp = System.currentTimeMillis();
            ThreadUtils.postToMainThread(() -> {
                // editBitmap becomes null, so the mask view is given no mask and the next
                // transparency check runs on null.
                Bitmap oldBitmap = editBitmap;
                editBitmap = null;
                ask[0] = true;
                if (!ask[1]) {
                    setLoading(false);
                }
                showLoading(false);
                if (maskView != null) {
                    maskView.setMaskBitmap(editBitmap);
                    maskView.clearStrokes();
                    maskView.invalidate(); // 重绘画面
                }
                BitmapUtil.recycleAndGc(oldBitmap);

                // Only the manual mode stays selected, and clearing the history removes every undo
                // step that pointed to earlier files.
                selectedModes.clear();
                selectedModes.add(MODE_CUSTOMIZED);
                EditHistory.getInstance().clear();
                refreshModeSelection(true);
                refreshHistoryButtons();

            });
        });
        ThreadUtils.postToMainThreadDelayed(() -> {
            if (!ask[0]) {
                setLoading(true);
                ask[1] = false;
            }
        }, 300);

    }

    /**
     * Registered in initMaskView, but all three callbacks do nothing; touches reach the mask view
     * through onTransformTouch.
     */
    private final MaskEraserView.MotionListener motionListener = new MaskEraserView.MotionListener() {
        @Override
        public void onDown(PointF viewPoint, MotionEvent event, boolean secondaryButton,
                           boolean fingerTouch) {
            // 画笔落下
        }

        @Override
        public void onMove(PointF viewPoint, MotionEvent event, boolean hasContactNow) {
            // 移动中
        }

        @Override
        public void onUp(PointF viewPoint, MotionEvent event) {
            // 松开
        }

    };

    // 拦截加载层上的点击
    private static void ignoreLoadingClick(View view) {
    }

    // 拦截忙碌遮罩上的点击
    private static void ignoreBusyClick(View view) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the mask must be copied from the session before initViews, so the
        // posted layoutMask can hand it to the mask view.
        super.onCreate(savedInstanceState);
        binding = InpaintActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // ButterKnife binds the @OnClick handler below to the same view tree as the binding.
        ButterKnife.bind(this, binding.getRoot());

        binding.rlLoading.setOnClickListener(InPaintActivity::ignoreLoadingClick);
        binding.flInvisibleLoading.setOnClickListener(InPaintActivity::ignoreBusyClick);


        // readIntent fails when there is no intent or the image cannot be parsed; the activity
        // then closes with an error toast.
        if (!readIntent()) {
            finish();
            ToastUtils.showResToast(R.string.ERROR);
            return;
        }

        initMaskFromCutout();
        initViews();
        observeModes();
        ModelFiles.createProvider().refreshModels();
    }

    /**
     * 可见区域点击
     */
    @OnClick({
            R.id.btn_back,
            R.id.btn_undo,
            R.id.btn_redo,
            R.id.btn_done,
            R.id.btn_func_cloth,
            R.id.btn_func_customized,
            R.id.btn_func_muscle,
            R.id.btn_func_face,
            R.id.btn_func_hair,
            R.id.btn_func_skin,
            R.id.btn_func_sky,
            R.id.btn_clear_mask,
            R.id.btn_brush_eraser,
            R.id.btn_func_people,
            R.id.btn_func_background,
            R.id.btn_func_artphotography


    })
    @SuppressLint("NonConstantResourceId")
    public void onViewClicked(View view) {
        // ClickThrottle drops rapid repeat clicks. Clicks are also ignored while a finger is on
        // the mask view, so undo, mode changes or exit never run in the middle of a stroke.
        if (ClickThrottle.isClickAllowed()) {


            if (maskView == null || !maskView.isTouching()) {
                switch (view.getId()) {
                    case com.duowan.vnnlib.R.id.btn_back:
                        onBackClick();
                        break;
                    case R.id.btn_undo:
                        undoRedo(true);
                        break;
                    case R.id.btn_redo:
                        undoRedo(false);
                        break;
                    case R.id.btn_done:
                        onDoneClicked();
                        break;
                    case R.id.btn_clear_mask:
                        showClearMaskPopup();
                        break;
                    // Toggles between brush (0) and eraser (1).
                    case R.id.btn_brush_eraser:
                        if (editType != 0) {
                            setEditTypeUi(0);
                        } else {
                            setEditTypeUi(1);
                        }
                        break;
                    // Each region button goes through onModeClicked, which chooses between adding
                    // and removing from the current selection.
                    case R.id.btn_func_people:
                        onModeClicked(view, MODE_PEOPLE);
                        break;
                    case R.id.btn_func_background:
                        onModeClicked(view, MODE_BACKGROUND);
                        break;
                    case R.id.btn_func_hair:
                        onModeClicked(view, MODE_HAIR);
                        break;
                    case R.id.btn_func_skin:
                        onModeClicked(view, MODE_SKIN);
                        break;
                    case R.id.btn_func_sky:
                        onModeClicked(view, MODE_SKY);
                        break;
                    case R.id.btn_func_muscle:
                        onModeClicked(view, MODE_MUSCLE);
                        break;
                    case R.id.btn_func_face:
                        onModeClicked(view, MODE_FACE);
                        break;
                    case R.id.btn_func_cloth:
                        onModeClicked(view, MODE_CLOTH);
                        break;
                    case R.id.btn_func_customized:
                        onModeClicked(view, MODE_CUSTOMIZED);
                        break;
                    case R.id.btn_func_artphotography:
                        onModeClicked(view, MODE_ARTPHOTOGRAPHY);
                        break;
                    default:
                        break;
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the mask view's resources before the activity is torn down.
        if (maskView != null) {
            maskView.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    // ==================== 退出 ====================
    private void onBackClick() {
        exitEditor(false);
    }

    /**
     * Asks for confirmation in a popup that cannot be dismissed by tapping outside or pressing
     * back. The mask is cleared only through its callback.
     */
    private void showClearMaskPopup() {
        InPaintClearMaskPopup popup = new InPaintClearMaskPopup(this);
        popup.setCallback(() -> {
            clearMaskAndRun(); //清空遮罩

        });

        new com.lxj.xpopup.XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).hasShadowBg(true)
                .asCustom(popup).show();

        // The analytics event fires when the popup opens, not when the clear is confirmed.
        EventTracker.maskRegionClear();
    }

    // ==================== 选中及跳转 ====================

    private void onDoneClicked() {
        // Saves the mask off the main thread, then either warns that the mask is empty or
        // publishes the result and exits.
        saveMaskAsync(isSuccess -> {
            onManualTipsResult(isSuccess);
        });
    }


    private void onManualTipsResult(Boolean isSuccess) {
        // isSuccess is false when the mask was found fully transparent; the user then stays in the
        // editor with a tip.
        if (!isSuccess) {
            ToastUtils.showResToast(R.string.text_manual_tips);
            return;
        }
        // The session receives the working mask, the path of the copied mask file (stored through
        // setStyleName) and the selected modes.
        SessionManager.getInstance().setMainBitmap(editBitmap);
        SessionManager.getInstance().setStyleName(maskPath);
        SessionManager.getInstance().setSelectedModes(selectedModes);
        exitEditor(true);
    }


    // ==================== 触摸逻辑 ====================
    private void onTransformTouch(MotionEvent motionEvent) {
        // Three or more fingers are ignored.
        if (motionEvent.getPointerCount() > 2) return;
        if (motionEvent.getPointerCount() == 2) {
            // 在画笔绘制时增加了另外一个手指，则直接结束当前笔画
            maskView.endTouch();
            maskView.invalidate();
            return;
        }
        MotionEvent obtain = MotionEvent.obtain(motionEvent);
        float x = obtain.getX();
        float y = obtain.getY();
        // mapToCanvas turns view coordinates into mask canvas coordinates, which the mask view
        // receives along with a copy of the event.
        float[] px = maskView.mapToCanvas(x, y);
        maskView.onTouch(obtain, px[0], px[1]);
    }

    // ==================== 功能按钮 ====================
    private void onModeClicked(View view, int mode) {
        // 手动模式不可取消
        if (mode == MODE_CUSTOMIZED) {
            // Manual mode can only be added, never removed. Every other mode flips: a selected
            // mode is removed from the mask and an unselected one is merged in through
            // onModeSelected.
            if (selectedModes.contains(mode)) {
                ToastUtils.showDebugToast("debug显示：手动模式不可取消");
                return;
            }
            view.setSelected(true);
            selectedModes.add(mode);
            return;
        }

        touchedModes.add(mode);
        onModeSelected(mode, !selectedModes.contains(mode));
    }

    /**
     * Replays a tap on the button for a mode whose model has just become ready. The customized
     * mode has no case here.
     */
    private void selectModeView(int pendingMode) {
        switch (pendingMode) {
            case MODE_PEOPLE:
                onModeClicked(binding.btnFuncPeople, MODE_PEOPLE);
                break;
            case MODE_BACKGROUND:
                onModeClicked(binding.btnFuncBackground, MODE_BACKGROUND);
                break;
            case MODE_HAIR:
                onModeClicked(binding.btnFuncHair, MODE_HAIR);
                break;
            case MODE_SKIN:
                onModeClicked(binding.btnFuncSkin, MODE_SKIN);
                break;
            case MODE_SKY:
                onModeClicked(binding.btnFuncSky, MODE_SKY);
                break;
            case MODE_FACE:
                onModeClicked(binding.btnFuncFace, MODE_FACE);
                break;
            case MODE_MUSCLE:
                onModeClicked(binding.btnFuncMuscle, MODE_MUSCLE);
                break;
            case MODE_CLOTH:
                onModeClicked(binding.btnFuncCloth, MODE_CLOTH);
                break;
            case MODE_ARTPHOTOGRAPHY:
                onModeClicked(binding.btnFuncArtPhotography, MODE_ARTPHOTOGRAPHY);
                break;
        }


    }


    /**
     * Adds (isSelected true) or removes one detected region from the mask. A mode absent from the
     * download-state map, or in state 2, is processed now. State 0 starts its download and any
     * other state just waits; both record pendingMode for the observer to replay. A null state is
     * ignored.
     */
    private void onModeSelected(int mode, boolean isSelected) {
        if (mode == MODE_CUSTOMIZED) {
            return;
        }
        Map<Integer, Integer> map = ShareDetectModelViewModel.Companion.getInstance().getDownloadStateMapInPaintLiveData().getValue();
        if (map.containsKey(mode)) {
            Integer downloadState = map.get(mode);
            if (downloadState == null) {
                return;
            }
            if (downloadState == 0) {
                ModelFiles.createProvider().startDownload(mode);
                pendingMode = mode;
                return;
            }
            if (downloadState != 2) {
                pendingMode = mode;
                return;
            }
        }

        pendingMode = -1;
        // From here on the spinner is shown, and the main-thread block below hides it again
        // whatever the outcome.
        setLoading(true);
        // task stays 0 when there is no mask view or no region bitmap (the second case shows its
        // own toast). It becomes 1 once a region bitmap exists, and 2 only when both PNGs were
        // written.
        int[] task = {0}; // 0 进行中 1:失败 2 成功
        ThreadUtils.runOnBackground(() -> {
            if (maskView != null) {
                // Region bitmaps are cached in the session per mode and regenerated from the
                // preview when missing or recycled, so a second tap on the same mode reuses the
                // first result.
                Bitmap modeBitmap = SessionManager.getInstance().getModeBitmap(mode);
                if (modeBitmap == null || modeBitmap.isRecycled()) {
                    modeBitmap = MaskCompositor.generateMask(mode, previewBitmap);
                    SessionManager.getInstance().setModeBitmap(mode, modeBitmap);
                }
                if (modeBitmap != null && !modeBitmap.isRecycled()) {//生成抠图成功

                    task[0] = 1;
                    long timeStamp = System.currentTimeMillis();
                    originalPath = AppDirectories.getInstance().getInPaintDir() + timeStamp + "_ori.png";
                    newPath = AppDirectories.getInstance().getInPaintDir() + timeStamp + "_new.png";
                    boolean oriSuccess = BitmapUtil.saveBitmap(editBitmap, originalPath);
                    // combineMasks gets isSelected to add or subtract the region. The identity
                    // check below keeps editBitmap alive when combineMasks returns that same
                    // object.
                    Bitmap bitmap = MaskCompositor.combineMasks(editBitmap, modeBitmap, isSelected);//合并处理
                    boolean newSuccess = BitmapUtil.saveBitmap(bitmap, newPath);
                    if (oriSuccess && newSuccess) {//合并成功
                        task[0] = 2;
                        if (editBitmap != bitmap) {
                            BitmapUtil.recycleAndGc(editBitmap);
                        }
                        editBitmap = bitmap;
                        maskView.setMaskBitmap(editBitmap);
                        maskView.clearStrokes();
                    }
                } else {
                    String modeName=SessionManager.getInstance().getModeName(mode);
                    ToastUtils.showToast(getString(R.string.tips_no_xx_cutout_result,modeName));
                }
            }
            ThreadUtils.postToMainThread(() -> {
                setLoading(false);
                if (task[0] == 2) {//抠图成功
                    // The before set is copied before selectedModes changes, so the record holds
                    // the earlier selection. For example, with {1, 4} and hair (4) deselected,
                    // before is {1, 4} and after is {1}.
                    HashSet<Integer> before = new HashSet<>(selectedModes);
                    if (isSelected) {
                        selectedModes.add(mode);
                    } else {
                        selectedModes.remove(mode);
                    }
                    maskView.invalidate();

                    EditHistory.getInstance().addRecord(new EditRecord(before, selectedModes, originalPath, newPath));
                    refreshModeSelection(true);
                    refreshHistoryButtons();
                    showModeTab(true);
                }else if (task[0] == 1) {//抠图失败
                    ToastUtils.showResToast(R.string.ERROR);
                }
            });
        });
    }


    /**
     * Observes model changes for the activity's lifetime. Each change refreshes the button labels
     * and may replay a pending tap.
     */
    private void observeModes() {
        ShareDetectModelViewModel shareDetectModelViewModel= ShareDetectModelViewModel.Companion.getInstance();
        shareDetectModelViewModel.getModelsChanged().observe(this, ready -> onModeSelectionChanged(shareDetectModelViewModel, ready));
    }

    private void onModeSelectionChanged(ShareDetectModelViewModel shareDetectModelViewModel, Boolean baseModeReady) {
        // When the pending mode reports state 2, its tap is replayed through selectModeView.
        // onModeSelected then resets pendingMode to -1, so the replay happens once.
        refreshModeSelection(false);
        if (pendingMode != -1) {
            Map<Integer, Integer> downloadStateMap = shareDetectModelViewModel.getDownloadStateMapInPaintLiveData().getValue();
            if (downloadStateMap.containsKey(pendingMode)) {
                Integer modeState = downloadStateMap.get(pendingMode);
                if (modeState == null) {
                    return;
                }
                if (modeState == 2) {
                    selectModeView(pendingMode);
                }

            }
        }
    }



    private void updateModeVisibility() {
        // The face button is always hidden, and art photography appears only for the art-photo
        // entry type; every other region button is shown.
        binding.btnFuncCustomized.setVisibility(View.VISIBLE);
        binding.btnFuncBackground.setVisibility(View.VISIBLE);
        binding.btnFuncPeople.setVisibility(View.VISIBLE);
        binding.btnFuncHair.setVisibility(View.VISIBLE);
        binding.btnFuncSkin.setVisibility(View.VISIBLE);
        binding.btnFuncSky.setVisibility(View.VISIBLE);
        binding.btnFuncMuscle.setVisibility(View.VISIBLE);
        binding.btnFuncFace.setVisibility(View.GONE);
        binding.btnFuncCloth.setVisibility(View.VISIBLE);

        //是否显示艺术摄影按钮
        if (enterType == ENTER_TYPE_ART_PHOTO) {
            binding.btnFuncArtPhotography.setVisibility(View.VISIBLE);
        } else {
            binding.btnFuncArtPhotography.setVisibility(View.GONE);
        }

    }

    /**
     * Maps seek-bar progress to brush size linearly: 0 gives 10, 30 gives 100 and 100 gives 310.
     */
    private float sizeFromProgress(int progress) {
        // 10~310
        return progress / 100f * 300f + 10f;
    }

    /**
     * Inverse of sizeFromProgress with truncation: size 100 gives (90 / 300) * 100 = 30, and size
     * 10 gives 0.
     */
    private int progressFromSize(float size) {
        // 10~310
        return (int) ((size - 10f) / 300f * 100);

    }


    // ==================== 加载状态 ====================
    @Override
    public void setLoading(boolean loading) {
        // Visible spinner with a nesting count; it must be called on the main thread, and its
        // animation is loaded once and reused. Each true must be matched by one false, so two
        // overlapping tasks keep the spinner up until both finish.
        ThreadUtils.checkMainThread();
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        if (loading) {
            loadingCount.incrementAndGet();
            if (binding.rlLoading.getVisibility() != View.VISIBLE) {
                binding.rlLoading.setVisibility(View.VISIBLE);
                binding.ivLoading.startAnimation(loadingAnimation);
            }
        } else {
            if (loadingCount.decrementAndGet() == 0) {
                binding.ivLoading.clearAnimation();
                binding.rlLoading.setVisibility(View.GONE);
            }
        }
    }

    private void showLoading(boolean show) {
        // Touch-blocking layer without a spinner, counted the same way as setLoading and used to
        // stop input during background work.
        ThreadUtils.checkMainThread();
        if (show) {
            busyCount.incrementAndGet();
            if (binding.flInvisibleLoading.getVisibility() != View.VISIBLE) {
                binding.flInvisibleLoading.setVisibility(View.VISIBLE);
            }
        } else {
            if (busyCount.decrementAndGet() == 0) {
                binding.flInvisibleLoading.setVisibility(View.GONE);
            }
        }
    }

    private void setLoadingIcon(boolean isStart) {
        // While the base models are not ready, the function bar is swapped for a row with a
        // spinning icon. The icon is created only if the row does not already hold an animated
        // drawable, so repeated calls do not restart it.
        if (isStart) {
            binding.flFunc.setVisibility(View.INVISIBLE);
            binding.rlFuncEnvironment.setVisibility(View.VISIBLE);
            Drawable[] drawables = binding.tvFuncEnvironment.getCompoundDrawables();
            if (drawables[0] instanceof Animatable) {
                return;
            }
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_loading_tag_rotate_anim);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                binding.tvFuncEnvironment.setCompoundDrawables(drawable, null, null, null);
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }
        } else {
            binding.flFunc.setVisibility(View.VISIBLE);
            binding.rlFuncEnvironment.setVisibility(View.GONE);
        }
    }

    private boolean readIntent() {
        // Reads the image path and entry type, checks that the image can be parsed, and starts
        // decoding the preview. The spinner raised here is lowered in showPreview.
        Intent intent = getIntent();
        if (intent != null) {
            enterType = intent.getIntExtra(KEY_ENTER_TYPE, ENTER_TYPE_DEFAULT);
            filePath = intent.getStringExtra("file_path");
            MediaType2 type = MediaType2.IMAGE;
            imageSource = MediaInfo.create(type, filePath, filePath);
            if (!imageSource.isValid()) {//解析失败则返回，关闭页面
                return false;
            }
            // imageRatio must be set before layoutMask runs, which happens after the first layout
            // pass.
            imageRatio = imageSource.getAspectRatio();
            SessionManager.getInstance().setImagePath(filePath);
            //异步加载预览图片
            setLoading(true);
            ThreadUtils.runOnBackground(() -> {
                loadPreviewImage();
            });//到这里成功了

            return true;
        } else {
            return false;
        }

    }
    /**
     * Set by readIntent from KEY_ENTER_TYPE.
     */
    private int enterType = 0; // 0 默认, 1 显示艺术摄影按钮

    private void initMaskFromCutout() {
        // Starts from the mask held in SessionManager, copying its pixels into a new ARGB_8888
        // bitmap so edits here work on their own bitmap. Without a usable session mask, editing
        // starts from null.
        try {
            // 从Session获取遮罩
            Bitmap memoryMask = SessionManager.getInstance().getMainBitmap();
            if (!BitmapUtil.isUsable(memoryMask)) {
                editBitmap = null;
            } else {
                // 深拷贝遮罩
                editBitmap = Bitmap.createBitmap(memoryMask.getWidth(), memoryMask.getHeight(),
                        Bitmap.Config.ARGB_8888);

                if (BitmapUtil.isUsable(editBitmap)) {
                    int w = memoryMask.getWidth();
                    int h = memoryMask.getHeight();
                    // The copy goes through one int per pixel: a 2000x1500 mask needs a
                    // 3,000,000-entry array, about 12 MB, on top of the two bitmaps.
                    int[] pixels = new int[w * h];
                    memoryMask.getPixels(pixels, 0, w, 0, 0, w, h);
                    editBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
                }
            }
        } catch (Exception e) {
        }
        // Modes come from the session too, so a session that was not reset keeps its selected
        // buttons.
        selectedModes = new HashSet<>(SessionManager.getInstance().getSelectedModes());
        refreshHistoryButtons();
    }


    private void initMaskView() {
        // Creates the mask view over the picture and wires the transform view: single touches go
        // to the mask view, and gesture changes update transformMatrix. The matrix is reset to
        // identity here, before layoutMask scales it to the image size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        maskView = new MaskEraserView(this);
        maskView.setMaskEraserViewCallback(maskCallback);
        maskView.setMotionListener(motionListener);
        binding.rlOverlay.addView(maskView, layoutParams);
        binding.transformView.setTransformViewTouchEvent(this::onTransformTouch);
        Matrix.setIdentityM(transformMatrix, 0);
        binding.transformView.setChangeCallback(new TransformView.ChangeCallback() {
            // The four canvas corners in normalized coordinates (top-left, top-right,
            // bottom-right, bottom-left), with w = 1 so translation applies to them.
            private final float[][] input = {
                    {-1.0f, 1.0f, 0, 1},
                    {1.0f, 1.0f, 0, 1},
                    {1.0f, -1.0f, 0, 1},
                    {-1.0f, -1.0f, 0, 1},
            };
            // Scratch matrices reused across gestures: tmp1 holds the starting transform, tmp2 the
            // candidate result, and delta the correction built up by zoom and pull.
            private final float[] delta = new float[16];
            private final float[] tmp2 = new float[16];
            private final float[] tmp1 = new float[16];

            // 逐步平移，直到图片角点覆盖画布边界
            private void pull(float[] xys) {
                // For one corner, maps it through tmp2 again and again. While it lies inside the
                // image's fitted extent (for example x above -imageRect.width / canvasRect.width
                // on the left side), it adds a step in that direction to delta and recomputes tmp2
                // = delta * tmp1, stopping once neither axis moves. Each step is 0.1 / canvas
                // width, about 0.0000926 for a 1080-wide canvas.
                final float[] out = new float[4];
                final float dx = 0.1f / canvasRect.width;
                final float dy = 0.1f / canvasRect.height;
                while (true) {
                    Matrix.multiplyMV(out, 0, tmp2, 0, xys, 0);
                    boolean changed = false;
                    if (xys[0] < 0) {
                        changed = out[0] > -imageRect.width / canvasRect.width;
                        if (changed) {
                            Matrix.translateM(delta, 0, -dx, 0, 0);
                        }
                    } else {
                        changed = out[0] < imageRect.width / canvasRect.width;
                        if (changed) {
                            Matrix.translateM(delta, 0, dx, 0, 0);
                        }
                    }
                    boolean changedY = false;
                    if (xys[1] < 0) {
                        changedY = out[1] > -imageRect.height / canvasRect.height;
                        if (changedY) {
                            Matrix.translateM(delta, 0, 0, -dy, 0);
                        }
                    } else {
                        changedY = out[1] < imageRect.height / canvasRect.height;
                        if (changedY) {
                            Matrix.translateM(delta, 0, 0, dy, 0);
                        }
                    }
                    if (!changed && !changedY) {
                        return;
                    }
                    Matrix.multiplyMM(tmp2, 0, delta, 0, tmp1, 0);
                }
            }

            // Scales delta so the starting transform is at least the fitted image size on each
            // axis. With tmp1[0] at 0.4 and xMin at 0.5, x grows by 0.5 / 0.4 = 1.25.
            private void zoom() {
                float xMin = imageRect.width / canvasRect.width;
                float yMin = imageRect.height / canvasRect.height;
                float xScale = tmp1[0] < xMin ? xMin / tmp1[0] : 1f;
                float yScale = tmp1[5] < yMin ? yMin / tmp1[5] : 1f;
                Matrix.scaleM(delta, 0, xScale, yScale, 1f);
            }

            @Override
            public void onStart() {
                // Returns early until layoutMask has set the rectangles. It then clamps the
                // current transform: zoom restores at least the fitted size, each of the four
                // corners is pulled, and tmp2 is written into transformMatrix and applied.
                if (transformMatrix == null || canvasRect == null ||
                        containerRect == null || imageRect == null) {
                    return;
                }
                Matrix.setIdentityM(delta, 0);
                System.arraycopy(transformMatrix, 0, tmp1, 0, 16);
                Matrix.rotateM(tmp2, 0, 0, 0, 0, 1);
                Matrix.rotateM(tmp1, 0, 0, 0, 0, 1);
                zoom();
                pull(input[0]);
                pull(input[1]);
                pull(input[2]);
                pull(input[3]);
                Matrix.rotateM(tmp2, 0, 0, 0, 0, 1);
                Matrix.rotateM(tmp1, 0, 0, 0, 0, 1);
                System.arraycopy(tmp2, 0, transformMatrix, 0, 16);
                // 应用新的矩阵
                applyMatrixToView(transformMatrix);
            }

            @Override
            public void onEnd() {
                if (transformMatrix == null) {
                    return;
                }
                // Copies the committed matrix into tmp2, so the next clamp starts from where this
                // gesture ended.
                System.arraycopy(transformMatrix, 0, tmp2, 0, 16);
            }

            @Override
            public void onChange(float dx, float dy, float zoom, float rotate) {
                // Applies one gesture step. dx and dy arrive in pixels and become normalized
                // units: a 54 px drag on a 1080 canvas gives 2 * 54 / 1080 = 0.1, with y negated
                // because normalized y points up. delta is premultiplied, so the step acts on the
                // already transformed image.
                if (transformMatrix == null || canvasRect == null ||
                        containerRect == null || imageRect == null) {
                    return;
                }
                Matrix.setIdentityM(delta, 0);
                Matrix.translateM(delta, 0, 2f * dx / canvasRect.width,
                        -2f * dy / canvasRect.height, 0);
                Matrix.scaleM(delta, 0, zoom, zoom, 1f);
                Matrix.multiplyMM(tmp2, 0, delta, 0, transformMatrix, 0);

                System.arraycopy(tmp2, 0, transformMatrix, 0, 16);
                applyMatrixToView(transformMatrix);
            }
        });


    }

    private void applyMatrixToView(float[] matrix) {
        // 提取缩放值
        float scale = matrix[0];
        float dvs = Math.max(containerRect.width, containerRect.height);
        float div = imageRect.width / dvs;
        scale /= div;

        // 提取平移值
        float transformX = matrix[12] * dvs * 0.5f;
        float transformY = -matrix[13] * dvs * 0.5f;

        // A NaN scale, as from 0 / 0, leaves the views unchanged.
        if (Float.isNaN(scale)) {
            return;
        }

        // 应用变换到ImageView
        if (maskView != null) {
            maskView.setTransform(scale, transformX, transformY);
            binding.ivPic.setScaleX(scale);
            binding.ivPic.setScaleY(scale);
            binding.ivPic.setTranslationX(transformX);
            binding.ivPic.setTranslationY(transformY);
        }
    }


    private void showEditorUi(int modeToShow) {
        // Shows the bottom bar, brush and eraser controls, history and clear buttons, and unhides
        // the mask view.
        binding.rlBottomBar.setVisibility(View.VISIBLE);
        binding.llBrushEraser.setVisibility(View.VISIBLE);

        if (maskView != null) {
            maskView.hidden = false;
            maskView.invalidate();
        }
        binding.btnRedo.setVisibility(View.VISIBLE);
        binding.btnUndo.setVisibility(View.VISIBLE);

        binding.btnClearMask.setVisibility(View.VISIBLE);
    }


    // ==================== 初始化 ====================
    private void initViews() {
        // The mask view must exist before layoutMask runs. layoutMask is posted so that it runs
        // after the container has been measured and has a real width and height.
        initMaskView();
        updateModeVisibility();

        binding.displayContainer.post(() -> {
            layoutMask();
        });

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The radius follows the bar while dragging, not only on release.
                brushSize = (int) sizeFromProgress(progress);
                if (maskView != null) {
                    maskView.setRadius(brushSize);//移动过程中需要立即改变
                    maskView.invalidate();//强制刷新
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the bar is dragged, the mask view shows the brush at its centre as a size
                // preview.
                if (maskView != null) {
                    maskView.setShowCurrPoint(true);
                    maskView.centerPoint();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (maskView != null) {
                    maskView.setShowCurrPoint(false);
                    maskView.invalidate();
                }
            }
        });

        binding.seekBar.setProgress(progressFromSize(brushSize));

        refreshModeSelection(false);
        showEditorUi(0);
        setEditTypeUi(0);

        // The tip text shrinks between 6 and 12 sp, in 1 sp steps, to fit its box.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(binding.tvManualTips1, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tvManualTips1, 6, 12, 1, TypedValue.COMPLEX_UNIT_SP);


    }

    private void setEditTypeUi(int type) {
        // Type 0 selects the brush; any other value shows the eraser and sets the view to 1, while
        // editType keeps the value passed.
        if (type == 0) {
            binding.ivBrush.setSelected(true);
            binding.ivEraser.setSelected(false);
            if (maskView != null) {//画
                maskView.setEditType(0);
            }
        } else {
            binding.ivBrush.setSelected(false);
            binding.ivEraser.setSelected(true);
            if (maskView != null) {
                maskView.setEditType(1);//擦
            }
        }
        editType = type;
    }

    private void layoutMask() {

        // Fits the container and the image into the display area, rounds the image frame to whole
        // pixels, and derives a square canvas from the container.
        int width = binding.displayContainer.getWidth();
        int height = binding.displayContainer.getHeight();
        float widthF = width;
        float heightF = height;
        containerRect = GeometryUtils.fitToAspectRatio(widthF, heightF, widthF / heightF);
        imageRect = GeometryUtils.fitToAspectRatio(widthF, heightF, imageRatio);
        // The rounded frame is what both the matrix scale and the mask view's frame are built
        // from.
        imageRect.x = imageRect.xInt();
        imageRect.y = imageRect.yInt();
        imageRect.width = imageRect.wInt();
        imageRect.height = imageRect.hInt();
        canvasRect = GeometryUtils.makeSquare(containerRect.width, containerRect.height);
        // Scaling multiplies into the identity set in initMaskView: an image frame 1080 wide on a
        // canvas 1920 wide gives sx = 0.5625.
        if (transformMatrix != null) {
            float sx = imageRect.width / canvasRect.width;
            float sy = imageRect.height / canvasRect.height;
            Matrix.scaleM(transformMatrix, 0, sx, sy, 1f);
            Matrix.rotateM(transformMatrix, 0, 0, 0, 0, 1);
        }
        // The sub-view container is sized and placed at containerRect.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) binding.rlSubViewContainer.getLayoutParams();
        params.width = containerRect.wInt();
        params.height = containerRect.hInt();
        params.leftMargin = containerRect.xInt();
        params.topMargin = containerRect.yInt();
        binding.rlSubViewContainer.setLayoutParams(params);

        // The mask view gets its own copy of imageRect plus the current working mask.
        if (maskView != null) {
            maskView.setFrame(new GeometryUtils.FloatRect(imageRect), editBitmap);
            maskView.invalidate();
        }
    }


    // ==================== 预览加载 ====================

    private void loadPreviewImage() {
        // The pixel budget passed to decodeFileLimit is the image size capped at 1920 * 1080 =
        // 2,073,600. A 4000x3000 photo gets the cap, while an 800x600 one keeps its 480,000.
        int size = imageSource.width * imageSource.height;
        int min = Math.min(size, 1920 * 1080);
        previewBitmap = BitmapUtil.decodeFileLimit(imageSource.path, min);
        ThreadUtils.postToMainThread(() -> {
            showPreview();
        });
    }

    private void showPreview() {
        // Lowers the spinner raised in readIntent, even when decoding returned null.
        setLoading(false);
        if (previewBitmap != null) {
            binding.ivPic.setImageBitmap(previewBitmap);
        }
    }

    // 按钮逻辑
    private void undoRedo(boolean isUndo) {
        // 撤销
        if (isUndo) {
            // Undo restores the record's before state and redo its after state. When there is
            // nothing to undo or redo, only the button states are refreshed.
            EditRecord item = EditHistory.getInstance().undo();
            if (item != null) {
                restoreHistory(item.beforeModes, item.beforePath);
                return;
            }
        } else {
            // 重做
            EditRecord item = EditHistory.getInstance().redo();
            if (item != null) {
                restoreHistory(item.afterModes, item.afterPath);
                return;
            }
        }

        refreshHistoryButtons();
    }


    /**
     * Shows the busy layer and prepares the final mask on a background thread. The callback runs
     * on the main thread and receives true when the mask has content.
     */
    private void saveMaskAsync(Consumer<Boolean> callback) {
        boolean[] load = new boolean[]{false};
        showLoading(true);
        ThreadUtils.runOnBackground(() -> prepareMask(load, callback));
    }

    private void prepareMask(boolean[] load, Consumer<Boolean> callback) {
        // load[0] records whether the mask is fully transparent. A non-empty mask is rescaled to
        // the image frame size before its file is copied into the project crop folder under a
        // timestamped name.
        load[0] = com.dranonix.art.generator.utils.BitmapUtil.isFullyTransparent(editBitmap);
        if (!load[0] && editBitmap != null) {
            editBitmap = com.dranonix.art.generator.utils.BitmapUtil.createScaled(editBitmap, (int) imageRect.width,
                    (int) imageRect.height, true, true);
        }

        String filePath = ProjectManager.getInstance().getCropImagePath(System.currentTimeMillis() + "mask.png");
        // The mask file currently shown is copied into the project crop folder. The in-paint folder
        // is wiped on exit, so files there do not last. With no edits, the session's existing path
        // is kept.
        if (!TextUtils.isEmpty(newPath)) {
            FileUtils.copyFilePath(newPath, filePath);
            maskPath = filePath;
        } else if (!TextUtils.isEmpty(originalPath)) {
            FileUtils.copyFilePath(newPath, filePath);
            maskPath = filePath;
        } else {
            maskPath = SessionManager.getInstance().getStyleName();
        }
        ThreadUtils.postToMainThread(() -> onMaskSaved(callback, load));
    }

    private void onMaskSaved(Consumer<Boolean> callback, boolean[] task) {
        // Releases the busy layer and reports success as the opposite of emptiness.
        showLoading(false);
        callback.accept(!task[0]);
    }

    private void refreshHistoryButtons() {
        updateUndoRedo(true, null);
    }

    private void updateUndoRedo(boolean needLoading, Runnable next) {
        // needLoading wraps the background check in the busy layer. applyMask passes false because
        // it already holds the layer and releases it in next.
        boolean canRedo = EditHistory.getInstance().canRedo();
        boolean canUndo = EditHistory.getInstance().canUndo();
        binding.btnRedo.setSelected(canRedo);
        binding.btnUndo.setSelected(canUndo);
        if (needLoading) {
            showLoading(true);
        }
        ThreadUtils.runOnBackground(() -> refreshMaskVisibility(needLoading, next));
    }

    private void refreshMaskVisibility(boolean needLoading, Runnable next) {
        // Runs on a background thread, which keeps the per-pixel transparency check off the main
        // thread.
        boolean empty = com.dranonix.art.generator.utils.BitmapUtil.isFullyTransparent(editBitmap);
        ThreadUtils.postToMainThread(() -> setMaskVisible(needLoading, empty, next));
    }

    private void setMaskVisible(boolean needLoading, boolean empty, Runnable next) {
        if (needLoading) {
            showLoading(false);
        }
        // The clear button shows only when the mask has content, and next runs after the button
        // state is final.
        binding.btnClearMask.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (next != null) {
            next.run();
        }
    }

    private void refreshModeSelection(boolean saveToHistory) {
        // Syncs every mode button with selectedModes, and its label and icon with the download
        // state: state 1 appends the download text and a spinning icon, and any other state shows
        // the plain name and icon. The manual button is always selected. With false passed and
        // more than one mode selected, the mode tab appears without animation.
        binding.btnFuncCustomized.setSelected(true);
        binding.btnFuncBackground.setSelected(selectedModes.contains(MODE_BACKGROUND));
        binding.btnFuncPeople.setSelected(selectedModes.contains(MODE_PEOPLE));
        binding.btnFuncHair.setSelected(selectedModes.contains(MODE_HAIR));
        binding.btnFuncSkin.setSelected(selectedModes.contains(MODE_SKIN));
        binding.btnFuncSky.setSelected(selectedModes.contains(MODE_SKY));
        binding.btnFuncMuscle.setSelected(selectedModes.contains(MODE_MUSCLE));
        binding.btnFuncFace.setSelected(selectedModes.contains(MODE_FACE));
        binding.btnFuncCloth.setSelected(selectedModes.contains(MODE_CLOTH));
        binding.btnFuncArtPhotography.setSelected(selectedModes.contains(MODE_ARTPHOTOGRAPHY));
        if (!saveToHistory && selectedModes.size() > 1) {
            showModeTab(false);
        }
        ShareDetectModelViewModel shareDetectModelViewModel=ShareDetectModelViewModel.Companion.getInstance();
        Map<Integer, Integer> map = shareDetectModelViewModel.getDownloadStateMapInPaintLiveData().getValue();
        Set<Integer> modes = map.keySet();
        // An empty map returns before setLoadingIcon, so the environment row keeps its previous
        // state.
        if (modes.size() == 0) {
            return;
        }
        for (int mode : modes) {
            Integer downloadState = map.get(mode);
            if (downloadState == null) {
                continue;
            }
            switch (mode) {
                case MODE_BACKGROUND:
                    binding.btnFuncBackground.setText(downloadState == 1 ?
                            getString(R.string.mode_background) + getString(R.string.mode_download) : getString(R.string.mode_background));
                    setModeIcon(binding.btnFuncBackground, downloadState == 1);
                    break;
                case MODE_PEOPLE:
                    binding.btnFuncPeople.setText(downloadState == 1 ?
                            getString(R.string.mode_people) + getString(R.string.mode_download) : getString(R.string.mode_people));
                    setModeIcon(binding.btnFuncPeople, downloadState == 1);
                    break;
                case MODE_HAIR:
                    binding.btnFuncHair.setText(downloadState == 1 ?
                            getString(R.string.mode_hair) + getString(R.string.mode_download) : getString(R.string.mode_hair));
                    setModeIcon(binding.btnFuncHair, downloadState == 1);
                    break;
                case MODE_SKIN:
                    binding.btnFuncSkin.setText(downloadState == 1 ?
                            getString(R.string.mode_skin) + getString(R.string.mode_download) : getString(R.string.mode_skin));
                    setModeIcon(binding.btnFuncSkin, downloadState == 1);
                    break;
                case MODE_SKY:
                    binding.btnFuncSky.setText(downloadState == 1 ?
                            getString(R.string.mode_sky) + getString(R.string.mode_download) : getString(R.string.mode_sky));
                    setModeIcon(binding.btnFuncSky, downloadState == 1);
                    break;
                case MODE_MUSCLE:
                    binding.btnFuncMuscle.setText(downloadState == 1 ?
                            getString(R.string.mode_muscle) + getString(R.string.mode_download) : getString(R.string.mode_muscle));
                    setModeIcon(binding.btnFuncMuscle, downloadState == 1);
                    break;
                case MODE_FACE:
                    binding.btnFuncFace.setText(downloadState == 1 ?
                            getString(R.string.mode_face) + getString(R.string.mode_download) : getString(R.string.mode_face));
                    setModeIcon(binding.btnFuncFace, downloadState == 1);
                    break;
                case MODE_CLOTH:
                    binding.btnFuncCloth.setText(downloadState == 1 ?
                            getString(R.string.mode_cloth) + getString(R.string.mode_download) : getString(R.string.mode_cloth));
                    setModeIcon(binding.btnFuncCloth, downloadState == 1);
                    break;
                case MODE_ARTPHOTOGRAPHY:
                    // Art photography never gets the download label, only its plain icon.
                    setModeIcon(binding.btnFuncArtPhotography, false);
                    break;
            }
        }
        setLoadingIcon(!shareDetectModelViewModel.isBaseAndMnnReady());
    }

    private void setModeIcon(TextView view, boolean isDownload) {
        // Keeps a running download spinner instead of replacing it, so frequent refreshes do not
        // restart the animation. Other cases load a new drawable with its intrinsic bounds, which
        // setCompoundDrawables needs set explicitly.
        Drawable[] drawables = view.getCompoundDrawables();
        if (drawables[0] instanceof Animatable && isDownload) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(this, isDownload ? R.drawable.icon_loading_tag_rotate_anim : R.drawable.selector_in_paint_mode_icon);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        view.setCompoundDrawables(drawable, null, null, null);
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }


    private void showModeTab(boolean animate) {
        // Shows the manual tips; with animate, the text slides in using right_in at constant
        // speed.
        binding.rlManualFuncContainer.setVisibility(View.VISIBLE);
        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_in);
            animation.setInterpolator(new LinearInterpolator());
            binding.tvManualTips1.startAnimation(animation);
        }
        binding.tvManualTips1.setVisibility(View.VISIBLE);
    }


    private void restoreHistory(Set modes, String filePath) {
        // Loads a history mask file and mode set using the delayed-spinner handshake: task[0]
        // marks completion, and task[1] is cleared if the 300 ms timer had to show the spinner.
        boolean[] task = {false, true};
        showLoading(true);
        ThreadUtils.runOnBackground(() -> loadMaskFile(filePath, modes, task));
        ThreadUtils.postToMainThreadDelayed(() -> onRestoreDone(task), 300);
    }


    private void exitEditor(boolean applyResult) {
        // History is cleared first because the folder holding its files is about to be emptied.
        EditHistory.getInstance().clear();
        setLoading(true);
        ThreadUtils.runOnBackground(() -> saveAndFinish(applyResult));
    }

    private void loadMaskFile(String filePath, Set modes, boolean[] task) {
        // Decodes the mask with a budget of 600 * 600 = 360,000 pixels. On the main thread it then
        // swaps the result into editBitmap and sets newPath, so a later finish copies the restored
        // file.
        Bitmap restored = BitmapUtil.decodeFileLimit(filePath, 600 * 600);
        ThreadUtils.postToMainThread(() -> {
            Bitmap oldBitmap = editBitmap;
            editBitmap = restored;
            newPath = filePath;
            maskView.setMaskBitmap(editBitmap);
            maskView.clearStrokes();
            BitmapUtil.recycleAndGc(oldBitmap);
            onModesRestored(modes, task);
        });
    }


    /**
     * 恢复历史记录中的模式
     *
     * @param ask
     */
    private void onModesRestored(Set modes, boolean[] ask) {
        // Replaces the selection with the restored set and refreshes the buttons. The busy layer
        // from restoreHistory is released in onHistoryRestored once the history buttons are
        // updated.
        selectedModes.clear();
        selectedModes.addAll(modes);
        maskView.invalidate();
        refreshModeSelection(true);
        updateUndoRedo(true, () -> onHistoryRestored(ask));
    }

    private void onRestoreDone(boolean[] task) {
        // Timer side of the handshake: if the restore is still running after 300 ms, the spinner
        // is shown and task[1] records that onHistoryRestored must hide it.
        if (!task[0]) {
            setLoading(true);
            task[1] = false;
        }
    }

    private void onHistoryRestored(boolean[] task) {
        // Completion side: hides the spinner only if the timer showed it, and always releases the
        // busy layer raised in restoreHistory.
        task[0] = true;
        if (!task[1]) {
            setLoading(false);
        }
        showLoading(false);
    }


    private void saveAndFinish(boolean applyResult) {
        // Background step of exitEditor: empties the in-paint folder when its path is known, then
        // finishes on the main thread.
        String folder =
                AppDirectories.getInstance().getInPaintDir();
        if (!TextUtils.isEmpty(folder)) {
            FileUtils.clearDirectoryPath(folder);
        }
        ThreadUtils.postToMainThread(() -> finishWithResult(applyResult));
    }

    private void finishWithResult(boolean applyResult) {
        // Always returns RESULT_OK; the caller tells done from back by the close_in_paint_ac
        // extra.
        setLoading(false);
        Intent intent = new Intent();
        intent.putExtra("close_in_paint_ac", applyResult);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static void start(Activity from, String filePath, int enterType, boolean reuseBitmap, int requestCode) {
        // Launches the editor for a result; a null activity is ignored, and an empty path only
        // shows an error toast. Without reuseBitmap the session is reset before launch, so the
        // editor reads the session state that reset leaves.
        if (from != null) {
            if (TextUtils.isEmpty(filePath)) {
                ToastUtils.showResToast(R.string.ERROR);
                return;
            }
            // 不复用 bitmap 时重置会话
            if (!reuseBitmap) {
                SessionManager.getInstance().reset();
            }
            Intent intent = new Intent(from, InPaintActivity.class);
            intent.putExtra("file_path", filePath);
            intent.putExtra(KEY_ENTER_TYPE, enterType);
            from.startActivityForResult(intent, requestCode);
        }
    }

    public static void startWithDefault(Activity from, String filePath, boolean reuseBitmap, int requestCode) {
        // Uses the default entry type, which hides the art photography button.
        start(from, filePath, ENTER_TYPE_DEFAULT, reuseBitmap, requestCode);
    }

}
