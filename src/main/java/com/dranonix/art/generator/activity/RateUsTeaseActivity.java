/*
 * Collects feedback on why the user is unhappy. It builds one toggleable option row per label and
 * enables the done button while any row is selected. On submit it does one of two things. If the
 * last option is picked, it hands the free text to the restore-purchase screen. Otherwise it
 * serializes the selections, free text and contact into a TeaseBean and sends them with the task
 * id and image path. A confirm dialog then appears, and its action closes the page. Touch dispatch
 * separately drops input focus and the keyboard when a tap lands outside both text fields.
 */
package com.dranonix.art.generator.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.dranonix.art.generator.bean.TeaseBean;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ConfirmDialog2;
import com.dranonix.art.generator.helper.TaskFeedbackSender;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.GeometryUtils2;
import com.dranonix.art.generator.utils.ConfigUtils;
import com.dranonix.art.generator.utils.PrivacyUtil;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.OptionView;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.KeyboardUtil;
import app.ui.binding.RateUsTeaseBinding;
import app.files.JsonUtils;

public class RateUsTeaseActivity extends BaseDialogActivity {

    /**
     * Entry types passed in the "enterType" extra. enterTypeDefault is 0 because it is never
     * assigned, and it is also the fallback when the extra is missing.
     */
    public static int enterTypeOne = 1;
    public static int enterTypeDefault;
    public static int enterTypeThree = 3;
    public static int enterTypeFour = 4;
    public static void launch(Context context, int enterType) {
        Intent intent = new Intent(context, RateUsTeaseActivity.class);
        intent.putExtra("enterType", enterType);
        context.startActivity(intent);
    }

    public static void launchWithTask(Context context, int enterType, String taskId, String imagePath) {
        Intent intent = new Intent(context, RateUsTeaseActivity.class);
        intent.putExtra("enterType", enterType);
        intent.putExtra("taskId", taskId);
        intent.putExtra("imagePath", imagePath);
        context.startActivity(intent);
    }

    private RateUsTeaseBinding binding;
    private int enterType;
    private String taskId;
    private String imagePath;
    private final List<OptionView> optionViews = new ArrayList<>();
    /**
     * Resource ids of the option labels. The array index becomes each OptionView's index.
     * readIntentExtras swaps in the six-item array in limited mode, which drops the seventh
     * option.
     */
    private int[] optionLabels = {R.string.tease_activity_option1,
            R.string.tease_activity_option2,
            R.string.tease_activity_option3,
            R.string.tease_activity_option4,
            R.string.tease_activity_option5,
            R.string.tease_activity_option6,
            R.string.tease_activity_option7};
    private int[] optionLabelsBasic = {R.string.tease_activity_option1,
            R.string.tease_activity_option2,
            R.string.tease_activity_option3,
            R.string.tease_activity_option4,
            R.string.tease_activity_option5,
            R.string.tease_activity_option6};
    /**
     * Distance in pixels a pointer may move before the gesture counts as a drag. It is read in
     * onCreate, before any touch is handled.
     */
    private int touchSlop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = RateUsTeaseBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();


        // Extras are read first so that the label array is settled before setupViews builds the
        // rows from it.
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        enterType = getIntent().getIntExtra("enterType", enterTypeDefault);
        taskId = getIntent().getStringExtra("taskId");
        imagePath = getIntent().getStringExtra("imagePath");
        if(PrivacyUtil.isLimitedMode()){
            optionLabels = optionLabelsBasic;
        }
    }

    private void setupViews() {
        binding.ivBack.setOnClickListener(this::onBackClicked);
        binding.tvBtnDone.setOnClickListener(this::onSubmitClicked);

        TextViewUtil.applyDefaultGradient(binding.tvTitle);
        TextViewUtil.applyDefaultGradient(binding.tvQuestions);
        TextViewUtil.applyDefaultGradient(binding.tvOther);
        TextViewUtil.applyDefaultGradient(binding.tvContact);

            String message = getString(R.string.tease_activity_message);
            String messageKey = getString(R.string.tease_activity_message_key);
            TextViewUtil.setHighlightedText(binding.tvMessage, message, messageKey, Color.parseColor("#97F4FF"));


        // Each row is 35dp tall with a 7dp gap below. Rows are kept in optionViews in label order,
        // and the ids joined in submitFeedback follow this order.
        for (int i = 0; i < optionLabels.length; i++) {
            OptionView optionView = new OptionView(this, i, getString(optionLabels[i]));

            // 创建LayoutParams并设置margin
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(35.0F)
            );

            // 设置底部margin
          layoutParams.bottomMargin = DensityUtils.dp2px(7.0F);

            // 将OptionView和LayoutParams一起添加到容器中
            binding.llOption.addView(optionView, layoutParams);
            optionView.setOnClickListener(v -> onOptionClicked(optionView, v));
            optionViews.add(optionView);
        }

        // Runs once so the done button starts deselected, since no row is selected yet.
        updateSubmitState();
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void onSubmitClicked(View v) {
        submitFeedback();
    }

    /**
     * Tapping toggles the row's selected state, and the done button is recomputed after every
     * toggle.
     */
    private void onOptionClicked(OptionView optionView, View v) {
        optionView.setSelected(!optionView.isSelected());
        updateSubmitState();
    }

    /**
     * Skips the dialog when the activity is already gone, since this runs as the completion action
     * of a send. The dialog's listener goes through onBackPressed to close the page. The jumped
     * flag is written as soon as the dialog is shown.
     */
    private void showRateDialogThenExit() {
        if(isActivityGone()){
            return;
        }

        ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
        confirmDialog.setListener(this::onBackPressed);
        confirmDialog.show();
        UserPreferenceHelper.markSpHasJumped();
    }
    private void submitFeedback() {

        // The done button's selected state serves as the enabled flag set by updateSubmitState, so
        // a submit with no option chosen does nothing.
        if (!binding.tvBtnDone.isSelected()) {
            return;
        }
        // If the seventh option is among the selected rows, the text from the other field is
        // forwarded to RestorePurchaseActivity and nothing is sent. The match is by label text, so
        // in limited mode, where that label is absent, this branch never runs.
        for (OptionView optionView : optionViews) {
            if(optionView != null && optionView.isSelected()){
                String message = optionView.getMessage();
                if(message.equals(getString(R.string.tease_activity_option7))){
                    String message2 = binding.editTextOther.getText().toString();
                    RestorePurchaseActivity.startWithMessage(this, message2);
                    return;
                }


            }
        }

        // Checked only after the seventh-option branch, so that path works offline. Without a
        // network a toast is shown and the selection stays for another try.
        if (!ConfigUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getString(R.string.Network_error));
            return;
        }

        TeaseBean bean = new TeaseBean();
        bean.selectQuestions = "";
        // Joins the message ids of selected rows with commas and no spaces. For example, selected
        // rows with ids 1 and 4 give "1,4", and a single selection gives just its id.
        for (OptionView optionView : optionViews) {
            if(optionView != null && optionView.isSelected()){
                if(!TextUtils.isEmpty(bean.selectQuestions)){
                    bean.selectQuestions = bean.selectQuestions + ",";
                }
                bean.selectQuestions = bean.selectQuestions + optionView.getMessageId();
            }
        }

        // Empty strings rather than null are stored when the other or contact field is blank.
        bean.other = "";
        if(!TextUtils.isEmpty(binding.editTextOther.getText())){
            bean.other = binding.editTextOther.getText().toString();
        }
        bean.contact = "";
        if(!TextUtils.isEmpty(binding.editTextContact.getText())){
            bean.contact = binding.editTextContact.getText().toString();
        }



        // A null or empty task id and image path become empty strings before sending. Both are
        // null when the page was opened through launch rather than launchWithTask.
        String taskId2 = "";
        if(!TextUtils.isEmpty(taskId)){
            taskId2 = taskId;
        }
        String imagePath2 = "";
        if(!TextUtils.isEmpty(imagePath)){
            imagePath2 = imagePath;
        }

        // Answer type sent with the feedback: 3 for enter types 1, 0 and 4, otherwise 1. For
        // example, enterTypeThree (3) sends 1.
        int resonAnswerType = 1;

        if(enterType == enterTypeOne || enterType == enterTypeDefault || enterType == enterTypeFour){
            resonAnswerType = 3;
        }


        Runnable runnable

                = this::showRateDialogThenExit;

        // If serialization yields an empty string, the request is skipped and the dialog is shown
        // at once. Otherwise the dialog runnable is handed to the send as its callback.
        String content = JsonUtils.toJson(bean);
        if(TextUtils.isEmpty(content)){
            runnable.run();
        } else {
            TaskFeedbackSender.submitTaskFeedback(this,
                    taskId2,
                    resonAnswerType,
                    imagePath2,
                    0,
                    content
                    ,false,
                    runnable);

        }





    }

    /**
     * Tap tracking for dispatchTouchEvent: -1 before any touch, 0 after a down, and 2 once the
     * pointer has moved at least touchSlop from downPoint.
     */
    private int touchState = -1;
    private final PointF downPoint = new PointF();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touchState = 0;
                downPoint.set(x, y);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (touchState == 0) {
                    // Once movement reaches the slop, the gesture counts as a drag until the next
                    // down, so a scroll never clears focus.
                    if (GeometryUtils2.distance(x, y, downPoint.x, downPoint.y) >= touchSlop) {
                        touchState = 2;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only a tap (down then up without crossing the slop) is tested. A tap inside
                // either field keeps its focus; a tap anywhere else clears focus from both fields
                // and hides the keyboard.
                if (touchState == 0) {
                    // The event position is compared with the fields' bounds in window
                    // coordinates.
                    float y1 = y;

                    // Field positions are read again on every tap, so the check follows the fields
                    // wherever they are laid out at that moment.
                    int[] xy1 = new int[2];
                    binding.editTextOther.getLocationInWindow(xy1);
                    int[] xy2 = new int[2];
                    binding.editTextContact.getLocationInWindow(xy2);
                    if (x >= xy1[0] && x <= xy1[0] + binding.editTextOther.getWidth() && y1 >= xy1[1] && y1 <= xy1[1] + binding.editTextOther.getHeight()) {
                        // 点在输入框内时保留焦点
                    } else if (x >= xy2[0] && x <= xy2[0] + binding.editTextContact.getWidth() && y1 >= xy2[1] && y1 <= xy2[1] + binding.editTextContact.getHeight()) {
                        // 点在输入框内时保留焦点
                    } else {
                        binding.editTextContact.clearFocus();
                        binding.editTextOther.clearFocus();
                        KeyboardUtil.hideKeyboardForView(binding.editTextContact);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        // The event always continues to normal dispatch, so the tap still reaches the view under
        // it after the focus handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Marks the done button selected when at least one row is selected; the loop stops at the
     * first selected row.
     */
    public void updateSubmitState() {
        boolean enable = false;
        for (OptionView optionView : optionViews) {

            if (optionView != null && optionView.isSelected()) {
                enable = true;
                break;
            }
        }
        binding.tvBtnDone.setSelected(enable);
    }
}
