/*
 * Collects a refund request: a reason picked from a list, a detail text, an order number, an
 * amount, one to three payment-proof pictures, up to three extra pictures and an id. The form is
 * validated on every edit, and the result drives the submit button's selected state. On create, a
 * HandlerThread loads a saved draft, either from a JSON file when FROM_TYPE is 0 or from an intent
 * extra when it is 1, and the UI thread then fills the views. Submitting uploads the deal pictures
 * and then the other pictures, at most two at a time, and finally posts a request built from the
 * returned URLs. Results from background threads reach the views only through runIfAlive, which
 * drops them once the activity is finishing or destroyed.
 */
package com.prilaren.feedback;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.ui.util.KeyboardVisibilityListener;

import refund.FeedbackApi;

import com.prilaren.feedback.http.response.UploadResponse;
import com.prilaren.feedback.http.response.WechatRefundReasonResponse;
import com.prilaren.feedback.refund.model.WechatRefund;

import views.CloseButtonView;
import views.ConfirmDialogView;
import views.LoadingView;
import views.RoundImageCard;
import views.SimpleDialogView;
import views.TextItemView;

import com.dranonix.art.generator.cn.R;

import crash.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import xj.Downloader;

import app.model2.RefundRequest;

import app.files.AppContext;
import app.files.ClickThrottle;
import app.files.FileUtils;
import app.files.FileUtils2;
import app.files.JsonUtils;
import app.files.KvStore;
import app.files.ScreenUtils;
import app.files.ViewCoordinates;

/**
 * Acts as the single click listener for the back, header, toggle, overlay, add-picture, reason
 * selector and submit views, and dispatches on view identity in onClick.
 */
public class RefundFormActivity extends Activity implements View.OnClickListener {

    /**
     * Storage permissions used below API 33.
     */
    private static final String[] legacyStoragePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Media read permissions, used on API 33 (TIRAMISU) and above.
     */
    public static final String[] mediaPermissions = new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Chosen once, when the class loads, from the running SDK level. checkPermissionAndPick checks
     * and requests the whole array together.
     */
    public static final String[] requiredPermissions =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? mediaPermissions
                    : legacyStoragePermissions;

    /**
     * Maps the random UUID tag of each extra-picture tile to its local file path. Insertion order
     * is kept, so the saved draft and the upload order follow the order in which pictures were
     * added. addOtherPic stops at three tiles, so this map holds at most three entries.
     */
    private final LinkedHashMap<Object, String> otherPicPaths = new LinkedHashMap<>();
    /**
     * Same as otherPicPaths, but for the payment-proof pictures. validateForm requires at least
     * one entry here.
     */
    private final LinkedHashMap<Object, String> dealPicPaths = new LinkedHashMap<>();
    /**
     * Server URLs of uploaded pictures. These lists are cleared at the start of each upload pass,
     * filled from upload callbacks, and read by buildRequest.
     */
    private final List<String> uploadedOtherUrls = new ArrayList<>();
    private final List<String> uploadedDealUrls = new ArrayList<>();

    /**
     * Draft to restore. It is written on the worker thread in loadRefundData and read on the UI
     * thread in restoreRefund, and stays null when there is no draft.
     */
    private WechatRefund refundDraft;
    /**
     * Loaded lazily wherever it is needed. Its "REFUND_HISTORY" flag tells loadRefundData whether
     * a draft file should be read.
     */
    private SharedPreferences prefs;
    /**
     * Absolute path of the external files directory, or of the internal one as a fallback. It
     * stays null if both are unavailable, and then draft saving and toRemotePath return early.
     */
    private String storageDir;
    /**
     * 0 means the draft comes from the local file and is saved again on exit. 1 means the draft
     * arrived in the intent; it is never saved, and its picture paths are mapped to local copies.
     */
    private int fromType;

    /**
     * Runs the draft loading off the UI thread. onCreate starts it before initViews posts to it,
     * and onDestroy quits it.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Set by the first failed upload, and cleared at each submit. Each loop checks it before
     * starting another upload, and each success callback checks it before moving on, so only one
     * error dialog appears per attempt.
     */
    private boolean uploadFailed;
    /**
     * Starts true so that runIfAlive drops work until onCreate clears it. onDestroy sets it again.
     */
    private boolean activityDestroyed = true;

    private ScrollView scrollView;
    private ImageView backButton;
    private RelativeLayout headerLayout;
    private RelativeLayout expandToggle;
    private EditText reasonDetailEdit;
    private TextView reasonDetailCount;
    private TextView otherPicsCount;
    private TextView dealPicsCount;
    private TextView duplicatePaymentHint;
    private LinearLayout otherPicsContainer;
    private LinearLayout dealPicsContainer;
    private ImageView addOtherPicButton;
    private ImageView addDealPicButton;
    private FrameLayout overlayFrame;
    private LinearLayout expandablePanel;
    private LinearLayout reasonsContainer;
    /**
     * Holds the selected reason. validateForm treats empty text as no reason chosen.
     */
    private TextView reasonText;
    /**
     * Always set together with reasonText.
     */
    private TextView reasonTextMirror;
    private EditText wxOrderNumEdit;
    private EditText wxOrderMoneyEdit;
    private TextView moneyHint;
    private EditText wxIdEdit;
    private LinearLayout reasonSelector;
    private TextView reasonError;
    private TextView reasonDetailError;
    private TextView wxOrderNumError;
    private TextView wxOrderMoneyError;
    private TextView dealPicsError;
    private TextView wxIdError;
    private TextView submitButton;

    private ViewGroup rootLayout;
    private LoadingView loadingDialog;
    /**
     * Tile side in pixels. It is computed only after layout, in setupDealPicsSize, and is 0 until
     * then.
     */
    private int dealPicSize;
    private int otherPicSize;
    /**
     * Created on the first opening and reused, with its values reset on each start.
     */
    private ValueAnimator panelAnimator;
    /**
     * Records which add button started the picker, so that onActivityResult knows which group
     * receives the image; both groups share request code 10003.
     */
    private View pendingPickTarget;
    // allows at most two concurrent uploads
    private final Semaphore uploadSemaphore = new Semaphore(2);

    /**
     * The EditText last touched. It limits the detail counter to that field and decides whether
     * the money hint appears. It is set on touch, not on focus change.
     */
    private EditText focusedEdit;
    /**
     * Records the touched EditText on ACTION_DOWN. Returning false lets the EditText still handle
     * the touch and take focus.
     */
    private View.OnTouchListener editTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    && v instanceof EditText) {
                focusedEdit = (EditText) v;
            }
            return false;
        }
    };

    /**
     * Shared by the detail, order number and id fields. The money field uses DecimalInputWatcher
     * instead, which also revalidates.
     */
    private TextWatcher formWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The counter updates only while the detail field is the touched field and the text is
            // at most 100 characters. For example, typing a 101st character leaves the counter at
            // 100.
            if (focusedEdit == reasonDetailEdit && s.length() <= 100) {
                reasonDetailCount.setText(getString(R.string.detailCountFormat, s.length()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Re-validate on every change to update submit button state
            submitButton.setSelected(validateForm(false));
        }
    };

    /**
     * Order matters. storageDir must exist before loadReasons and the draft loading use it.
     * initData binds the views that bindListeners and restoreRefund touch. The draft loads last
     * because its result fills those views.
     */
    private void initViews() {
        initStorageDir();
        initData();
        bindListeners();
        loadRefundData();
    }

    /**
     * prepare data before show view
     */
    private void loadRefundData() {
        // Reading the intent and parsing the file run on workerThread. restoreRefund is then
        // posted back to the UI thread through runIfAlive, so it is skipped if the activity is
        // already gone.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                fromType = getIntent().getIntExtra("FROM_TYPE", 0);
                if (fromType == 0) {
                    prefs = KvStore.getInstance().getSharedPreferences(RefundFormActivity.this, "SP_NAME", MODE_PRIVATE);
                    // The file is read only when saveDraft has set the flag and no successful
                    // submit has cleared it. A read or parse failure leaves refundDraft null, so
                    // the form starts empty.
                    if (prefs.getBoolean("REFUND_HISTORY", false) && !TextUtils.isEmpty(storageDir)) {
                        try {
                            String refundJson = FileUtils.readFileAsString(storageDir +
                                    "/adrefund/wxrefund.json");
                            refundDraft = JsonUtils.fromJsonThrowing(refundJson, WechatRefund.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (fromType == 1) {
                    // For FROM_TYPE 1 the draft is the serializable "WX_REFUND" extra. Any other
                    // value leaves refundDraft null.
                    refundDraft = (WechatRefund) getIntent().getSerializableExtra("WX_REFUND");
                }

                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        restoreRefund();
                    }
                });
            }
        });
    }

    private void initStorageDir() {
        File filesDir;
        // The external directory is used only when media is mounted. getExternalFilesDir can still
        // return null, so the internal fallback below covers both cases.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filesDir = AppContext.appContext.getExternalFilesDir("");
        } else {
            filesDir = null;
        }
        if (filesDir == null) {
            filesDir = AppContext.appContext.getFilesDir();
        }
        if (filesDir != null) {
            storageDir = filesDir.getAbsolutePath();
        }
    }

    /**
     * The touch listeners only record the field and return false, so they never perform a click
     * themselves.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        backButton.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        expandToggle.setOnClickListener(this);
        overlayFrame.setOnClickListener(this);
        addOtherPicButton.setOnClickListener(this);
        addDealPicButton.setOnClickListener(this);
        reasonSelector.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        reasonDetailEdit.setOnTouchListener(editTouchListener);
        wxOrderNumEdit.setOnTouchListener(editTouchListener);
        wxOrderMoneyEdit.setOnTouchListener(editTouchListener);
        wxIdEdit.setOnTouchListener(editTouchListener);

        reasonDetailEdit.addTextChangedListener(formWatcher);
        wxOrderNumEdit.addTextChangedListener(formWatcher);
        // The money field is limited to 8 characters with 2 decimals, and does not receive
        // formWatcher.
        wxOrderMoneyEdit.addTextChangedListener(new DecimalInputWatcher(wxOrderMoneyEdit, 8, 2));
        wxIdEdit.addTextChangedListener(formWatcher);

        // Shows the money hint when the keyboard opens for the money field. The hint is hidden
        // again when the keyboard closes while that field is empty.
        new KeyboardVisibilityListener(getWindow().getDecorView(), new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (focusedEdit == wxOrderMoneyEdit) {
                    moneyHint.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onKeyboardHidden() {
                if (TextUtils.isEmpty(wxOrderMoneyEdit.getText().toString().trim())) {
                    moneyHint.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The same throttle guards the picture-removal dialogs, so rapid repeated taps are
        // dropped.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        if (v == backButton) {
            saveAndFinish();
        } else if (v == headerLayout || v == expandToggle) {
            // The header and the toggle both flip the panel. The open state is read from
            // overlayFrame's visibility, which togglePanel sets.
            togglePanel(overlayFrame.getVisibility() != View.VISIBLE);
        } else if (v == addOtherPicButton) {
            // Request code 10001 selects the extra-picture group, both after a permission grant
            // and on the direct path.
            checkPermissionAndPick(10001);
        } else if (v == addDealPicButton) {
            // Request code 10002 selects the payment-proof group.
            checkPermissionAndPick(10002);
        } else if (v == reasonSelector) {
            // Shows an overlay built from the refund_guide_image drawable, which its close
            // listener removes from rootLayout.
            showReasonPicker();
        } else if (v == submitButton) {
            onSubmitClick();
        }
    }

    /**
     * The draft is written before finish, so the next FROM_TYPE 0 opening restores this form.
     */
    private void saveAndFinish() {
        saveDraft();
        finish();
    }

    /**
     * The button's selected state mirrors the last validateForm(false) result. If it is not
     * selected, or the loading overlay is up, validation runs again with errors shown. Otherwise
     * uploading runs on a new thread, because the upload loop blocks on the semaphore.
     */
    private void onSubmitClick() {
        if (!submitButton.isSelected() || isLoading()) {
            validateForm(true);
        } else {
            showLoading();
            uploadFailed = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadDealPics();
                }
            }).start();
        }
    }

    private boolean isLoading() {
        return loadingDialog != null && loadingDialog.isVisible();
    }

    /**
     * On each ACTION_DOWN, a tap outside the focused EditText hides the keyboard and clears focus.
     * Otherwise the keyboard is hidden when focus is not an EditText, and a tap outside the panel
     * closes it. The event always continues to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEdit(view, ev)) {
                hideKeyboard();
                // view is non-null here, because isTouchOutsideEdit returns true only for an
                // EditText.
                view.clearFocus();
            } else {
                if (!(view instanceof EditText)) {
                    hideKeyboard();
                }
                // This sits in the else branch only, so a tap that dismisses an EditText's focus
                // does not also close the panel.
                if (isTouchOutsidePanel(ev)) {
                    togglePanel(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * bindViews must run first, because every later step uses the bound views.
     */
    private void initData() {
        bindViews();
        loadReasons();
        resetReasonCounter();
        setupOtherPicsSize();
        setupDealPicsSize();
    }

    /**
     * The built-in list shows at once and is replaced by the server list when that arrives. If the
     * response is null or empty, the reason.json cached from an earlier successful response is
     * used. Without a cache, the defaults stay.
     */
    private void loadReasons() {
        // show hard code data by default
        WechatRefundReasonResponse defaultReasons = defaultReasons();
        showReasons(defaultReasons);

        // load and update reasons from server
        FeedbackApi.getInstance().requestRefundReasons(new ResultCallback<WechatRefundReasonResponse>() {
            @Override
            public void onResult(WechatRefundReasonResponse response) {
                if (response != null && response.reasons != null && !response.reasons.isEmpty()) {
                    String json = null;
                    try {
                        json = JsonUtils.toJsonThrowing(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        // Only a successful, non-empty server response is cached.
                        FileUtils.writeStringToFile(json, storageDir + "/reason.json");
                    }
                    showReasons(response);
                } else {
                    // load from local cache
                    File reasonFile = new File(storageDir + "/reason.json");
                    // A missing or unparseable cache leaves whatever list is already shown.
                    if (reasonFile.exists()) {
                        String json = FileUtils.readFileAsString(reasonFile.getAbsolutePath());
                        WechatRefundReasonResponse reasons = null;
                        try {
                            reasons = JsonUtils.fromJsonThrowing(json, WechatRefundReasonResponse.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (reasons != null && reasons.reasons != null && !reasons.reasons.isEmpty()) {
                            showReasons(reasons);
                        }
                    }
                }
            }
        });

    }

    /**
     * Goes through runIfAlive because the server callback may not arrive on the UI thread. The
     * container is cleared first, so a later call replaces the items instead of appending.
     */
    private void showReasons(final WechatRefundReasonResponse response) {
        runIfAlive(new Runnable() {
            @Override
            public void run() {
                reasonsContainer.removeAllViews();
                for (int i = 0; i < response.reasons.size(); i++) {
                    final WechatRefundReasonResponse.WechatRefundReasonConfig option =
                            response.reasons.get(i);
                    // Entries with empty shortText are skipped. The last-item flag still compares
                    // against the full list size, so it counts skipped entries.
                    if (TextUtils.isEmpty(option.shortText)) {
                        continue;
                    }
                    TextItemView reasonItem = new TextItemView(RefundFormActivity.this, reasonsContainer);
                    reasonItem.bind(option.shortText, i == response.reasons.size() - 1,
                            new ResultCallback<String>() {
                                @Override
                                public void onResult(String value) {
                                    // Tapping an item makes its text the selected reason.
                                    setReason(value);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Five built-in reasons. The first is the same literal that setReason and restoreRefund
     * compare against to show duplicatePaymentHint.
     */
    private WechatRefundReasonResponse defaultReasons() {
        WechatRefundReasonResponse response = new WechatRefundReasonResponse();
        response.reasons = Arrays.asList(
                new WechatRefundReasonResponse.WechatRefundReasonConfig("重复扣款"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("付款后未能成功解锁VIP资源"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("对商品或服务不满意"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("存在应用BUG"),
                new WechatRefundReasonResponse.WechatRefundReasonConfig("其他原因")
        );
        return response;
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.rootLayout);
        scrollView = findViewById(R.id.scrollView);
        backButton = findViewById(R.id.backButton);
        headerLayout = findViewById(R.id.headerLayout);
        expandToggle = findViewById(R.id.expandToggle);
        reasonDetailEdit = findViewById(R.id.reasonDetailEdit);
        reasonDetailCount = findViewById(R.id.reasonDetailCount);
        otherPicsCount = findViewById(R.id.otherPicsCount);
        dealPicsCount = findViewById(R.id.dealPicsCount);
        duplicatePaymentHint = findViewById(R.id.duplicatePaymentHint);
        otherPicsContainer = findViewById(R.id.otherPicsContainer);
        dealPicsContainer = findViewById(R.id.dealPicsContainer);
        addOtherPicButton = findViewById(R.id.addOtherPicButton);
        addDealPicButton = findViewById(R.id.addDealPicButton);
        overlayFrame = findViewById(R.id.overlayFrame);
        expandablePanel = findViewById(R.id.expandablePanel);
        reasonsContainer = findViewById(R.id.reasonsContainer);
        reasonText = findViewById(R.id.reasonText);
        reasonTextMirror = findViewById(R.id.reasonTextMirror);
        wxOrderNumEdit = findViewById(R.id.wxOrderNumEdit);
        wxOrderMoneyEdit = findViewById(R.id.wxOrderMoneyEdit);
        moneyHint = findViewById(R.id.moneyHint);
        wxIdEdit = findViewById(R.id.wxIdEdit);
        reasonSelector = findViewById(R.id.reasonSelector);
        reasonError = findViewById(R.id.reasonError);
        reasonDetailError = findViewById(R.id.reasonDetailError);
        wxOrderNumError = findViewById(R.id.wxOrderNumError);
        wxOrderMoneyError = findViewById(R.id.wxOrderMoneyError);
        dealPicsError = findViewById(R.id.dealPicsError);
        wxIdError = findViewById(R.id.wxIdError);
        submitButton = findViewById(R.id.submitButton);
    }

    private void resetReasonCounter() {
        reasonDetailCount.setText(getString(R.string.detailCountFormat, 0));
    }

    /**
     * Measured inside post() because widths are 0 before layout. Side = (container width − counter
     * width − 52dp) / 3. For example, 1000px − 100px − 156px (at density 3) gives 744 / 3 = 248px.
     * Integer division rounds down.
     */
    private void setupOtherPicsSize() {
        otherPicsContainer.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = otherPicsContainer.getWidth();
                otherPicSize = (containerWidth - otherPicsCount.getWidth() - ScreenUtils.dpToPx(52.0F)) / 3;
                ViewGroup.LayoutParams params = addOtherPicButton.getLayoutParams();
                params.width = otherPicSize;
                params.height = otherPicSize;
                addOtherPicButton.setLayoutParams(params);
            }
        });
        // The counter starts at 0 and is updated as tiles are added or removed.
        otherPicsCount.setText(getString(R.string.picCountFormat, 0));
    }

    /**
     * Same sizing as setupOtherPicsSize, applied to the payment-proof row.
     */
    private void setupDealPicsSize() {
        dealPicsContainer.post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = dealPicsContainer.getWidth();
                dealPicSize = (containerWidth - dealPicsCount.getWidth() - ScreenUtils.dpToPx(52.0F)) / 3;
                ViewGroup.LayoutParams params = addDealPicButton.getLayoutParams();
                params.width = dealPicSize;
                params.height = dealPicSize;
                addDealPicButton.setLayoutParams(params);
            }
        });
        dealPicsCount.setText(getString(R.string.picCountFormat, 0));
    }

    /**
     * Runs on the UI thread; a null draft leaves the defaults. Picture tiles are added in posted
     * Runnables queued after the setup*Size posts, so the tile sizes exist before the tiles are
     * created.
     */
    private void restoreRefund() {
        if (refundDraft != null) {
            reasonText.setText(refundDraft.refundReason);
            reasonTextMirror.setText(refundDraft.refundReason);
            duplicatePaymentHint.setVisibility("重复扣款".equals(refundDraft.refundReason) ? View.VISIBLE : View.GONE);
            reasonDetailEdit.setText(refundDraft.refundReasonDetail);
            reasonDetailCount.setText(getString(R.string.detailCountFormat, reasonDetailEdit.getText().length()));

            otherPicsContainer.post(new Runnable() {
                @Override
                public void run() {
                    // Entries beyond three are ignored by addOtherPic's index check.
                    for (String path : refundDraft.otherPics) {
                        if (fromType == 0) {
                            addOtherPic(path);
                        } else {
                            // For FROM_TYPE 1, each stored path is mapped by file name into
                            // adrefund/img, where the upload callbacks copy each uploaded file
                            // under the name from its returned URL.
                            addOtherPic(toRemotePath(path));
                        }
                    }
                }
            });

            dealPicsContainer.post(new Runnable() {
                @Override
                public void run() {
                    for (String path : refundDraft.dealPics) {
                        if (fromType == 0) {
                            addDealPic(path);
                        } else {
                            addDealPic(toRemotePath(path));
                        }
                    }
                }
            });

            wxOrderNumEdit.setText(refundDraft.wxorderNum);
            // An amount of 0 shows as empty text, which also keeps the money hint hidden.
            String money = (refundDraft.wxorderMoney == 0f) ? "" : String.valueOf(refundDraft.wxorderMoney);
            wxOrderMoneyEdit.setText(money);
            moneyHint.setVisibility(TextUtils.isEmpty(money) ? View.GONE : View.VISIBLE);
            wxIdEdit.setText(refundDraft.wxid);
            // Revalidates once every field has been filled, so the button state reflects the whole
            // restored form.
            submitButton.setSelected(validateForm(false));
        }
    }

    /**
     * Keeps only the part after the last "/". For example, "a/b/x.png" becomes storageDir +
     * "/adrefund/img/x.png". The result is empty when storageDir is empty or the path is null. An
     * all-slash input such as "/" splits into an empty array and also yields "".
     */
    private String toRemotePath(String localPath) {
        if (TextUtils.isEmpty(storageDir) || localPath == null) {
            return "";
        }
        String[] parts = localPath.split("/");
        if (parts.length <= 0) {
            return "";
        }
        String fileName = parts[parts.length - 1];
        return storageDir + "/adrefund/img/" + fileName;
    }

    /**
     * Only FROM_TYPE 0 forms are saved. The whole form is written to adrefund/wxrefund.json, and
     * REFUND_HISTORY is set so that the next opening reads the file. Picture lists follow map
     * insertion order.
     */
    private void saveDraft() {
        if (TextUtils.isEmpty(storageDir) || fromType != 0) {
            return;
        }
        WechatRefund draft = new WechatRefund();
        draft.refundReason = reasonText.getText().toString();
        draft.refundReasonDetail = reasonDetailEdit.getText().toString();
        for (Map.Entry<Object, String> entry : otherPicPaths.entrySet()) {
            draft.otherPics.add(entry.getValue());
        }
        draft.wxorderNum = wxOrderNumEdit.getText().toString();
        try {
            // An empty or unparseable amount is stored as 0, which restoreRefund shows as empty.
            draft.wxorderMoney = Float.valueOf(wxOrderMoneyEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            draft.wxorderMoney = 0f;
        }
        for (Map.Entry<Object, String> entry : dealPicPaths.entrySet()) {
            draft.dealPics.add(entry.getValue());
        }
        draft.wxid = wxIdEdit.getText().toString();
        try {
            FileUtils.writeStringToFile(JsonUtils.toJsonThrowing(draft), storageDir + "/adrefund/wxrefund.json");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (prefs == null) {
            prefs = KvStore.getInstance().getSharedPreferences(this, "SP_NAME", MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("REFUND_HISTORY", true);
        // apply() writes the flag asynchronously.
        editor.apply();
    }

    /**
     * Ignored while the expand animation runs. Opening shrinks the panel to the toggle's height
     * and animates it back to its measured height over 200ms. The animator is built once, and its
     * start and end values are set again on each opening. Closing hides the overlay without
     * animation.
     */
    private void togglePanel(boolean show) {
        if (panelAnimator != null && panelAnimator.isRunning()) {
            return;
        }
        if (show) {
            // Measures with the current exact width and an unspecified height to get the full
            // content height before shrinking the panel.
            expandablePanel.measure(View.MeasureSpec.makeMeasureSpec(expandablePanel.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            final int panelHeight = expandablePanel.getMeasuredHeight();
            // The panel starts at the toggle's height, so it grows out from the toggle.
            expandablePanel.getLayoutParams().height = expandToggle.getHeight();
            expandablePanel.requestLayout();
            overlayFrame.setVisibility(View.VISIBLE);

            if (panelAnimator == null) {
                panelAnimator = ValueAnimator.ofInt(expandablePanel.getLayoutParams().height, panelHeight);
                panelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        expandablePanel.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                        expandablePanel.requestLayout();
                    }
                });
                panelAnimator.setDuration(200);
            }
            // Values are reset on every opening because the measured height changes when the
            // reason list is replaced.
            panelAnimator.setIntValues(expandablePanel.getLayoutParams().height, panelHeight);
            panelAnimator.start();
        } else {
            overlayFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Single place where a reason is chosen. It updates both texts and the duplicate-payment hint,
     * closes the panel and revalidates.
     */
    private void setReason(String reason) {
        reasonText.setText(reason);
        reasonTextMirror.setText(reason);
        duplicatePaymentHint.setVisibility("重复扣款".equals(reason) ? View.VISIBLE : View.GONE);
        if (expandablePanel.getVisibility() == View.VISIBLE) {
            togglePanel(false);
        }
        submitButton.setSelected(validateForm(false));
    }

    /**
     * Checks the fields in on-screen order, and returns false if any check fails. With showError,
     * each failing field shows its error and the view scrolls to the first one. Without it, errors
     * are only hidden for fields that pass, so shown errors stay until they are fixed.
     */
    private boolean validateForm(boolean showError) {
        boolean valid = true;
        boolean scrolled = false;

        if (TextUtils.isEmpty(reasonText.getText().toString())) {
            if (showError) {
                reasonError.setVisibility(View.VISIBLE);
                scrollToView(reasonError);
                scrolled = true;
            }
            valid = false;
        } else {
            reasonError.setVisibility(View.GONE);
        }

        String detail = reasonDetailEdit.getText().toString().trim();
        // Length is counted after trimming. For example, " abcdefghi " trims to 9 characters,
        // which gives the too-short error; empty text gives the empty error instead.
        if (TextUtils.isEmpty(detail) || detail.length() < 10) {
            if (TextUtils.isEmpty(detail)) {
                if (showError) {
                    reasonDetailError.setVisibility(View.VISIBLE);
                    reasonDetailError.setText(getText(R.string.detailEmpty));
                    if (!scrolled) {
                        scrollToView(reasonDetailError);
                        scrolled = true;
                    }
                }
            } else {
                if (showError) {
                    reasonDetailError.setVisibility(View.VISIBLE);
                    reasonDetailError.setText(getString(R.string.detailTooShort));

                    if (!scrolled) {
                        scrollToView(reasonDetailError);
                        scrolled = true;
                    }
                }
            }
            valid = false;
        } else {
            reasonDetailError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(wxOrderNumEdit.getText().toString().trim())) {
            if (showError) {
                wxOrderNumError.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    scrollToView(wxOrderNumError);
                    scrolled = true;
                }
            }
            valid = false;
        } else {
            wxOrderNumError.setVisibility(View.GONE);
        }

        // The text is not trimmed here; DecimalInputWatcher restricts what the field can hold.
        String moneyStr = wxOrderMoneyEdit.getText().toString();
        if (TextUtils.isEmpty(moneyStr)) {
            if (showError) {
                wxOrderMoneyError.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    scrollToView(wxOrderMoneyError);
                    scrolled = true;
                }
            }
            valid = false;
        } else {
            // Unparseable text counts as 0. Both "0" and "0.00" parse to 0 and fail the check.
            float money = 0;
            try {
                money = Float.parseFloat(moneyStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The && keeps any earlier failure.
            valid = (money > 0) && valid;
            if (money > 0f) {
                wxOrderMoneyError.setVisibility(View.GONE);
            } else if (showError) {
                wxOrderMoneyError.setVisibility(View.VISIBLE);

                if (!scrolled) {
                    scrollToView(wxOrderMoneyError);
                    scrolled = true;
                }
            }
        }

        if (dealPicPaths.size() <= 0) {
            if (showError) {
                dealPicsError.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    // For missing payment-proof pictures, the scroll goes to the submit button
                    // rather than to the error view.
                    scrollToView(submitButton);
                    scrolled = true;
                }
            }
            valid = false;
        } else {
            dealPicsError.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(wxIdEdit.getText().toString().trim())) {
            if (showError) {
                wxIdError.setVisibility(View.VISIBLE);
                if (!scrolled) {
                    scrollToView(wxIdError);
                }
            }
            valid = false;
        } else {
            wxIdError.setVisibility(View.GONE);
        }

        return valid;
    }

    /**
     * Converts the top-centre of target into the coordinates of the scroll view's child, then
     * scrolls so the target's top sits at the top of the viewport.
     */
    private void scrollToView(View target) {
        PointF point = new PointF(target.getWidth() / 2f, 0);
        // 转换到直接子控件坐标系
        ViewCoordinates.convertPointFromViewToView(point, target, scrollView.getChildAt(0));
        scrollView.scrollTo((int) point.x, (int) point.y);
    }

    /**
     * The index is the child count minus 3, accepted only from 0 to 2, so at most three tiles are
     * added. For example, 4 children give index 1, the second slot. The tile's UUID tag is the map
     * key that removal uses to find the path.
     */
    private void addOtherPic(String imgPath) {
        int index = otherPicsContainer.getChildCount() - 3;
        if (index < 0 || index > 2) {
            return;
        }
        View picPreview = createOtherPicView(imgPath, index);
        picPreview.setTag(UUID.randomUUID());
        otherPicPaths.put(picPreview.getTag(), imgPath);
        submitButton.setSelected(validateForm(false));
    }

    /**
     * Same rules as addOtherPic, for the payment-proof row and dealPicPaths.
     */
    private void addDealPic(String imgPath) {
        int index = dealPicsContainer.getChildCount() - 3;
        if (index < 0 || index > 2) {
            return;
        }
        View picPreview = createDealPicView(imgPath, index);
        picPreview.setTag(UUID.randomUUID());
        dealPicPaths.put(picPreview.getTag(), imgPath);
        submitButton.setSelected(validateForm(false));
    }

    /**
     * Inserts a tile at index, before the row's other children, sized with otherPicSize. The
     * counter then shows index + 1. The add button hides once the third tile (index 2) is in.
     * Tapping a tile asks to remove it.
     */
    private View createOtherPicView(final String imgPath, int index) {
        RoundImageCard picItem = new RoundImageCard(this);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(otherPicSize, otherPicSize);
        itemParams.rightMargin = ScreenUtils.dpToPx(10.0F);
        picItem.setLayoutParams(itemParams);
        picItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemoveOtherPic(view);
            }
        });
        otherPicsContainer.addView(picItem, index);

        picItem.setImgPath(imgPath);
        otherPicsCount.setText(getString(R.string.picCountFormat, index + 1));
        if (index == 2) {
            addOtherPicButton.setVisibility(View.GONE);
        }
        return picItem;
    }

    /**
     * Same as createOtherPicView, for the payment-proof row, using dealPicSize.
     */
    private View createDealPicView(final String imgPath, int index) {
        RoundImageCard picItem = new RoundImageCard(this);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(dealPicSize, dealPicSize);
        itemParams.rightMargin = ScreenUtils.dpToPx(10.0F);
        picItem.setLayoutParams(itemParams);
        picItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmRemoveDealPic(view);
            }
        });
        dealPicsContainer.addView(picItem, index);

        picItem.setImgPath(imgPath);
        dealPicsCount.setText(getString(R.string.picCountFormat, index + 1));
        if (index == 2) {
            addDealPicButton.setVisibility(View.GONE);
        }
        return picItem;
    }

    /**
     * On confirm, removes the tile and its map entry, sets the counter to the remaining count,
     * shows the add button again, closes the dialog and revalidates. The file is deleted on a
     * background thread.
     */
    private void confirmRemoveDealPic(final View target) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        final ConfirmDialogView dialog = new ConfirmDialogView(this, rootLayout);
        dialog.setTexts(getString(R.string.removePicPrompt), getString(R.string.removePicPositive),
                getString(R.string.removePicNegative));
        dialog.setListener(new ConfirmDialogView.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Removing a tile lowers the child count, so the next addDealPic index again
                // equals the number of tiles.
                dealPicsContainer.removeView(target);
                final String picPath = dealPicPaths.remove(target.getTag());
                dealPicsCount.setText(getString(R.string.picCountFormat, dealPicPaths.size()));
                if (addDealPicButton.getVisibility() != View.VISIBLE) {
                    addDealPicButton.setVisibility(View.VISIBLE);
                }
                rootLayout.removeView(dialog.getView());
                submitButton.setSelected(validateForm(false));

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFilePath(picPath);
                    }
                }).start();
            }

            @Override
            public void onCancel() {
                rootLayout.removeView(dialog.getView());
            }
        });
    }

    /**
     * Same flow as confirmRemoveDealPic, for the extra-picture row.
     */
    private void confirmRemoveOtherPic(final View target) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }

        final ConfirmDialogView dialog = new ConfirmDialogView(this, rootLayout);
        dialog.setTexts(getString(R.string.removePicPrompt), getString(R.string.removePicPositive),
                getString(R.string.removePicNegative));
        dialog.setListener(new ConfirmDialogView.ConfirmListener() {
            @Override
            public void onConfirm() {
                otherPicsContainer.removeView(target);
                final String picPath = otherPicPaths.remove(target.getTag());
                otherPicsCount.setText(getString(R.string.picCountFormat, otherPicPaths.size()));
                if (addOtherPicButton.getVisibility() != View.VISIBLE) {
                    addOtherPicButton.setVisibility(View.VISIBLE);
                }
                rootLayout.removeView(dialog.getView());

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFilePath(picPath);
                    }
                }).start();
            }

            @Override
            public void onCancel() {
                rootLayout.removeView(dialog.getView());
            }
        });
    }

    /**
     * Requests all permissions if any one is missing; onRequestPermissionsResult then resumes the
     * pick with the same request code. At API level LOLLIPOP and below, no check is made.
     */
    private void checkPermissionAndPick(int requestCode) {
        boolean shouldRequestPermissions = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            for (String permission : requiredPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    shouldRequestPermissions = true;
                    break;
                }
            }
        }

        if (shouldRequestPermissions) {
            ActivityCompat.requestPermissions(this, requiredPermissions, requestCode);
        } else {
            pickImageForRequest(requestCode);
        }
    }

    /**
     * Public, so holders of this activity can check it before touching its views.
     */
    public boolean isActivityDead() {
        return activityDestroyed || isFinishing();
    }

    /**
     * Maps a request code back to its add button; unknown codes do nothing.
     */
    private void pickImageForRequest(int requestCode) {
        if (requestCode == 10001) {
            pickImage(addOtherPicButton);
        } else if (requestCode == 10002) {
            pickImage(addDealPicButton);
        }
    }

    /**
     * Uses the scroll view's window token, so it works whichever view holds focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(scrollView.getWindowToken(), 0);
        }
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The bounds are exclusive, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutsideEdit(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] coords = {0, 0};
            view.getLocationInWindow(coords);
            int left = coords[0];
            int top = coords[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Same rectangle test as isTouchOutsideEdit, against the expandable panel's current, possibly
     * animating, size.
     */
    private boolean isTouchOutsidePanel(MotionEvent event) {
        int[] coords = {0, 0};
        expandablePanel.getLocationInWindow(coords);
        int left = coords[0];
        int top = coords[1];
        int bottom = top + expandablePanel.getHeight();
        int right = left + expandablePanel.getWidth();
        return !((event.getX() > left) && (event.getX() < right)
                && (event.getY() > top) && event.getY() < bottom);
    }

    /**
     * Stores the target button and opens a content picker for images under request code 10003.
     */
    private void pickImage(View target) {
        pendingPickTarget = target;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 10003);
    }

    private void showReasonPicker() {
        final CloseButtonView closeButton = new CloseButtonView(this, rootLayout, R.drawable.refund_guide_image);
        closeButton.setOnCloseListener(new CloseButtonView.OnCloseListener() {
            @Override
            public void onClose() {
                rootLayout.removeView(closeButton.getView());
            }
        });
    }

    /**
     * Only 10003 is handled. The picked content is copied to a millisecond-named .png in the image
     * cache on a new thread, then the tile is added on the UI thread, into the group that
     * pendingPickTarget selects.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 10003: {
                final Uri selectedUri = data.getData();
                if (selectedUri == null) {
                    return;
                }
                showLoading();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String targetFile = FeedbackApi.getImageCacheDir(RefundFormActivity.this) +
                                "/" + System.currentTimeMillis() + ".png";
                        FileUtils2.updateFile(RefundFormActivity.this, selectedUri.toString(), targetFile);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                if (pendingPickTarget == addOtherPicButton) {
                                    addOtherPic(targetFile);
                                } else if (pendingPickTarget == addDealPicButton) {
                                    addDealPic(targetFile);
                                }
                            }
                        });
                    }
                }).start();
                break;
            }
        }
    }

    /**
     * Hides the overlay if one was ever created.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.setLoading(false);
        }
    }

    /**
     * One LoadingView is created on first use and reused after that.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingView(this, rootLayout);
        }
        loadingDialog.setLoading(true);
    }

    /**
     * Saves the draft just as the back button does.
     */
    @Override
    public void onBackPressed() {
        saveDraft();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_refund_form);

        // Cleared before initViews so the runIfAlive calls during loading are not dropped.
        activityDestroyed = false;
        workerThread = new HandlerThread("RefundForm");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityDestroyed = true;
        // Quitting the looper discards a draft load that has not run yet.
        workerThread.quit();
    }

    /**
     * Runs on the submit thread. For each picture it takes a permit, which blocks while two
     * uploads are in flight, stops if a failure is already recorded, and starts an asynchronous
     * upload; every callback releases its permit. The one-element array lets the anonymous
     * callbacks share a mutable counter.
     */
    private void uploadDealPics() {
        final int[] count = new int[1];
        uploadedDealUrls.clear();
        for (Map.Entry<Object, String> entry : dealPicPaths.entrySet()) {
            try {
                uploadSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (uploadFailed) {
                uploadSemaphore.release();
                break;
            }
            // prepareUploadFile returns the path of the file that is actually uploaded.
            final String localPath = FeedbackApi.prepareUploadFile(this, entry.getValue());
            FeedbackApi.getInstance().uploadImage(new File(localPath), new FeedbackApi.UploadCallback() {
                @Override
                public void onUploadFailed(xj.DownloadException exp) {
                    count[0]++;
                    if (!uploadFailed) {
                        uploadFailed = true;
                        showUploadError(exp);
                    }
                    uploadSemaphore.release();
                }

                @Override
                public void onUploadSuccess(UploadResponse result) {
                    count[0]++;

                    if (result != null) {
                        uploadedDealUrls.add(result.imgUrl);
                        try {
                            // Copies the uploaded file to adrefund/img under the returned URL's
                            // file name, which is where toRemotePath looks for FROM_TYPE 1 drafts.
                            // A copy failure is only logged.
                            FileUtils.copyFilePathStrict(localPath, toRemotePath(result.imgUrl), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!uploadFailed) {
                            uploadFailed = true;
                            showUploadError(xj.DownloadException.ResponseParseError);
                        }
                    }

                    uploadSemaphore.release();

                    // The last successful callback starts the next stage. For example, with 3
                    // pictures the callback that brings count to 3 calls uploadOtherPics. The
                    // failure branch never continues the chain.
                    if (count[0] == dealPicPaths.size() && !uploadFailed) {
                        uploadOtherPics();
                    }
                }
            });
        }
    }

    /**
     * Notifies FeedbackApi, then shows a dialog on the UI thread. ResponseParseError has its own
     * message; every other error shows the generic upload failure.
     */
    private void showUploadError(final xj.DownloadException exception) {
        FeedbackApi.onUploadError(RefundFormActivity.this);

        runIfAlive(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                SimpleDialogView simpleDialog = new SimpleDialogView(RefundFormActivity.this, rootLayout);
                simpleDialog.bind((exception == xj.DownloadException.ResponseParseError) ? getString(R.string.responseParseError) : getString(R.string.uploadFailed), getString(R.string.dialogButton), null);
            }
        });
    }

    /**
     * With no extra pictures, the request is submitted directly. Otherwise the same throttled
     * upload loop as uploadDealPics runs, and the last success submits.
     */
    private void uploadOtherPics() {
        if (otherPicPaths.size() == 0) {
            submitRefund();
        } else {
            final int[] count = new int[1];

            uploadedOtherUrls.clear();
            for (Map.Entry<Object, String> entry : otherPicPaths.entrySet()) {
                try {
                    uploadSemaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (uploadFailed) {
                    uploadSemaphore.release();
                    break;
                }

                final String localPath = FeedbackApi.prepareUploadFile(this, entry.getValue());
                FeedbackApi.getInstance().uploadImage(new File(localPath), new FeedbackApi.UploadCallback() {
                    @Override
                    public void onUploadFailed(xj.DownloadException exp) {
                        count[0]++;
                        if (!uploadFailed) {
                            uploadFailed = true;
                            showUploadError(exp);
                        }
                        uploadSemaphore.release();
                    }

                    @Override
                    public void onUploadSuccess(UploadResponse result) {
                        count[0]++;

                        if (result != null) {
                            uploadedOtherUrls.add(result.imgUrl);
                            try {
                                FileUtils.copyFilePathStrict(localPath, toRemotePath(result.imgUrl), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (!uploadFailed) {
                                uploadFailed = true;
                                showUploadError(xj.DownloadException.ResponseParseError);
                            }
                        }

                        uploadSemaphore.release();

                        if (count[0] == otherPicPaths.size() && !uploadFailed) {
                            submitRefund();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the request from the form and the collected URLs. A failure shows a dialog chosen by
     * the exception type. Success sets SHOW_REFUND_ENTRY and clears REFUND_HISTORY so the draft
     * file is not loaded again; the dialog button then sets RESULT_OK, opens RefundProcessActivity
     * and finishes.
     */
    private void submitRefund() {
        RefundRequest request = buildRequest();
        FeedbackApi.getInstance().postRefund(request, new Downloader.DownloadListener() {
            @Override
            public void onFailure(final xj.DownloadException exp, String error) {
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        SimpleDialogView simpleDialog = new SimpleDialogView(RefundFormActivity.this, rootLayout);
                        if (exp == xj.DownloadException.NetwordError) {
                            simpleDialog.bind(getString(R.string.networkError), getString(R.string.dialogButton), null);
                        } else if (exp == xj.DownloadException.ParameterConstructError) {
                            simpleDialog.bind(getString(R.string.parameterError), getString(R.string.dialogButton), null);
                        } else {
                            simpleDialog.bind(getString(R.string.submitFailed), getString(R.string.dialogButton), null);
                        }
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                FeedbackApi.onSubmitSuccess(RefundFormActivity.this);
                runIfAlive(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();

                        if (prefs == null) {
                            prefs = KvStore.getInstance().getSharedPreferences(RefundFormActivity.this,
                                    "SP_NAME", MODE_PRIVATE);
                        }
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("SHOW_REFUND_ENTRY", true);
                        editor.putBoolean("REFUND_HISTORY", false);
                        editor.apply();

                        SimpleDialogView simpleDialog = new SimpleDialogView(RefundFormActivity.this, rootLayout);
                        simpleDialog.bind(getString(R.string.submitSuccess), getString(R.string.dialogButton), new SimpleDialogView.ActionCallback() {
                            @Override
                            public void onAction() {
                                setResult(RESULT_OK);
                                Intent intent = new Intent(RefundFormActivity.this, RefundProcessActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Any denied entry shows a toast. Otherwise the pick resumes with the original request code,
     * and an empty grantResults array takes that path too.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean anyDenied = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                anyDenied = true;
                break;
            }
        }
        if (anyDenied) {
            Toast.makeText(RefundFormActivity.this, R.string.permissionDenied, Toast.LENGTH_SHORT).show();
        } else {
            pickImageForRequest(requestCode);
        }
    }

    /**
     * Validation required an amount above 0 before submitting, so parseFloat gets numeric text
     * here.
     */
    private RefundRequest buildRequest() {
        RefundRequest request = new RefundRequest();
        request.refundReason = reasonText.getText().toString();
        request.refundReasonDetail = reasonDetailEdit.getText().toString();
        request.orderNum = wxOrderNumEdit.getText().toString();
        request.orderMoney = Float.parseFloat(wxOrderMoneyEdit.getText().toString().trim());
        request.dealPicUrls.addAll(uploadedDealUrls);
        request.otherPicUrls.addAll(uploadedOtherUrls);
        request.wxid = wxIdEdit.getText().toString();
        return request;
    }

    /**
     * Drops the Runnable when the activity is finishing or destroyed. Otherwise it runs on the UI
     * thread, immediately if the caller is already on it.
     */
    private void runIfAlive(Runnable runnable) {
        if (isActivityDead()) {
            return;
        }
        runOnUiThread(runnable);
    }

    /**
     * A non-static inner class, so it can revalidate the form and update submitButton.
     */
    public class DecimalInputWatcher implements TextWatcher {
        private EditText editText;
        private final int maxLength;
        private final int maxDecimals; // 小数位

        public DecimalInputWatcher(EditText editText, int maxLength, int maxDecimals) {
            this.editText = editText;
            this.maxLength = maxLength;
            this.maxDecimals = maxDecimals;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The watcher is removed while it rewrites the text, so s.replace does not re-enter it,
         * and is added back afterwards. The length filter is applied again on every change.
         */
        @Override
        public void afterTextChanged(Editable s) {
            if (editText == null) {
                return;
            }

            try {
                String str = s.toString();

                editText.removeTextChangedListener(this);

                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

                // With maxDecimals 2, "3.141" has its dot at index 1 and 5 − 1 − 1 = 3 decimals,
                // so it is cut to substring(0, 4) = "3.14".
                if (str.contains(".") && str.length() - 1 - str.indexOf(".") > maxDecimals) {
                    str = str.substring(0, str.indexOf(".") + maxDecimals + 1);
                    s.replace(0, s.length(), str.trim());
                }
                // A lone "." becomes "0.".
                if (str.trim().equals(".")) {
                    str = "0" + str;
                    s.replace(0, s.length(), str.trim());
                }
                //如果第一个数字为0，第二个不为点，就不允许输入
                if (str.startsWith("0") && str.trim().length() > 1 && !str.startsWith(".", 1)) {
                    // For example, "07" becomes "0", while "0.5" is kept because its second
                    // character is ".".
                    s.replace(0, s.length(), "0");
                }

                editText.addTextChangedListener(this);
                // Revalidates here because this watcher replaces formWatcher on the money field.
                submitButton.setSelected(validateForm(false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
