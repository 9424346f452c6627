/*
 * Shows a survey as a vertical list of a header, the question items and a footer, tracks which
 * required questions are still unanswered, and sends the answers once. onCreate loads ids and
 * content from UserResearchManager, fills the request with device data, shuffles options of random
 * questions and builds the adapter; without content the activity finishes at once. Text and option
 * callbacks update textAnswers and requiredQuestions, which set the footer's selected state, and
 * submit does nothing while any required question is open. submitAnswers turns each question into
 * an AnswerModel, shows a loader and finishes on the manager's callback.
 */
package com.prilaren.userresearch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import app.survey.adapter.SurveyAdapter;
import app.widget.ImagePreviewView;
import app.widget.LoadingView;
import widget.PlaceholderListener;
import survey.UserResearchManager;
import app.files.DeviceInfo;

import com.prilaren.userresearch.data.model.AnswerModel;
import com.prilaren.userresearch.data.model.Option;
import com.prilaren.userresearch.data.model.RvBaseItem;
import com.prilaren.userresearch.data.model.RvFootItem;
import com.prilaren.userresearch.data.model.RvHeadItem;
import com.prilaren.userresearch.data.model.RvQuestionItem;
import com.prilaren.userresearch.data.model.SendSurveyAnsRequest;
import com.prilaren.userresearch.data.model.SurveyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserResearchActivity extends Activity {
    /**
     * Set after sending so a second submit does nothing; this activity never resets it.
     */
    private boolean submitted;

    private int surveyId;
    private int contentId;

    private RecyclerView recyclerView;
    private SurveyAdapter adapter;

    private ImagePreviewView feedbackView;

    private List<RvBaseItem> items;

    private SurveyContent surveyContent;

    private SendSurveyAnsRequest submitRequest;

    /**
     * Required questions still unanswered; empty means submit is allowed and the footer is
     * selected.
     */
    private HashSet<RvQuestionItem> requiredQuestions = new HashSet<>();

    /**
     * Static, so the text answers, keyed by list position, are shared by every instance for the
     * life of the process unless removed.
     */
    private static Map<Integer, String> textAnswers = new HashMap<>();
    private List<AnswerModel> answerModels = new ArrayList<>();
    private LoadingView loadingView;

    public interface SubmitListener {
        void onSubmitResult(boolean success);
    }

    /**
     * Does nothing if the activity is already finishing. It always hides the entry, suppresses the
     * prompt only on success, and finishes with RESULT_OK whatever the outcome.
     */
    private SubmitListener submitListener = new SubmitListener() {
        @Override
        public void onSubmitResult(boolean success) {
            if (isFinishing()) {
                return;
            }
            getLoadingView().hide();
            UserResearchManager.getInstance().setHideEntry(true);
            UserResearchManager.getInstance().setSuppressPrompt(success);
            UserResearchManager.getInstance().notifyStatus(success);

            setResult(RESULT_OK);
            finish();
        }
    };

    private PlaceholderListener placeholderListener = new PlaceholderListener() {
    };

    private SurveyAdapter.NavigationListener adapterListener = new SurveyAdapter.NavigationListener() {

        @Override
        public void onBack() {
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onSubmit() {
            // While any required question is open, submit is silently ignored.
            if (!requiredQuestions.isEmpty()) {
                return;
            }

            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }

            submitAnswers();
        }
    };

    private SurveyAdapter.ItemListener adapterInputListener = new SurveyAdapter.ItemListener() {

        @Override
        public void onImageClicked(String url) {
            getFeedbackView().show(url);
        }

        @Override
        public void onInputChanged(int position, String answer) {
            if (position != 0 && position != items.size() - 1) {
                /**头部和尾部不处理。**/
                saveTextAnswer(position, answer);
            }
        }

        @Override
        public void onOptionSelected(int position) {
            if (position != 0 && position != items.size() - 1) {
                /**头部和尾部不处理。**/
                updateChoiceState(position);
            }
        }
    };

    /**
     * Created on the first image click and added once as a full-screen overlay over the content.
     */
    private ImagePreviewView getFeedbackView() {
        if (feedbackView == null) {
            feedbackView = new ImagePreviewView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.addContentView(feedbackView, lp);
        }
        return feedbackView;
    }

    /**
     * Created on first use and added once as a full-screen overlay, like the preview view.
     */
    private LoadingView getLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            this.addContentView(loadingView, lp);
        }
        return loadingView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_research);

        recyclerView = findViewById(R.id.rv_survey);

        loadSurvey();

    }

    /*创建问卷源数据。*/
    private void loadSurvey() {
        UserResearchManager.getInstance().reportOpenedTimes();

        surveyId = UserResearchManager.getInstance().getSid();
        contentId = UserResearchManager.getInstance().getCid();

        /*初始化用户回调数据实体类基础信息*/
        submitRequest = new SendSurveyAnsRequest();
        submitRequest.sid = Integer.toString(surveyId);
        submitRequest.cid = Integer.toString(contentId);
        submitRequest.rc = DeviceInfo.getRegionCode();
        submitRequest.lc = DeviceInfo.getLanguageCode();
        submitRequest.device = DeviceInfo.getDeviceModel();
        submitRequest.osVer = DeviceInfo.getOsVersion();

        /*获取源数据*/
        surveyContent = UserResearchManager.getInstance().findContent(contentId);
        /*源数据为空，结束当前Activity。*/
        if (surveyContent == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            buildItems();
        }
    }

    /**
     * A null answer and non-question positions are ignored, so neither changes textAnswers or the
     * required state.
     */
    private void saveTextAnswer(int position, String answer) {
        if (answer == null) {
            return;
        }

        if (items.get(position) instanceof RvQuestionItem) {
            RvQuestionItem questionItem = (RvQuestionItem) items.get(position);

            // An empty answer marks the question unanswered and clears the old text in
            // textAnswers.
            if (answer.length() == 0) {
                textAnswers.remove(position);
                updateRequiredState(questionItem, false);
            } else if (answer.length() > 0) {
                textAnswers.put(position, answer);
                updateRequiredState(questionItem, true);
            }
        }
    }

    /**
     * Type 1 counts as answered with exactly one selected option; with more than one it only logs
     * and leaves the required state as it was. Type 2 counts as answered with one or more. Zero
     * selections marks either type unanswered, and other types are ignored.
     */
    private void updateChoiceState(int position) {
        if (items.get(position) instanceof RvQuestionItem) {
            RvQuestionItem questionItem = (RvQuestionItem) items.get(position);
            if (questionItem.type == 1) {
                int selectedOptionCount = 0;
                for (Option option : questionItem.options) {
                    if (option.isSelected) {
                        selectedOptionCount += 1;
                    }
                }

                if (selectedOptionCount == 0) {
                    updateRequiredState(questionItem, false);
                } else if (selectedOptionCount == 1) {
                    updateRequiredState(questionItem, true);
                } else if (selectedOptionCount > 1) {
                    Log.e("UserResearchActivity", "SingleChoice more than one");
                }
            } else if (questionItem.type == 2) {
                int selectedOptionCount = 0;
                for (Option option : questionItem.options) {
                    if (option.isSelected) {
                        selectedOptionCount += 1;
                    }
                }

                if (selectedOptionCount == 0) {
                    updateRequiredState(questionItem, false);
                } else if (selectedOptionCount > 0) {
                    updateRequiredState(questionItem, true);
                }
            }
        }
    }

    /**
     * Never returns null; a position with no stored text yields an empty string.
     */
    public static String getTextAnswer(int position) {
        String answer = null;
        if (textAnswers != null) {
            answer = textAnswers.get(position);
        }
        if (answer == null) {
            answer = "";
        }
        return answer;
    }

    /*检查提交问卷答案容器选中的元素。*/
    private void checkInitialAnswers() {
        // Runs before the adapter exists, so the required set reflects preselected options and
        // stored text. A type 3 question with no stored text goes back through saveTextAnswer as
        // empty and stays unanswered.
        for (int position = 0; position < items.size(); position++) {
            RvBaseItem item = items.get(position);
            if (item instanceof RvQuestionItem) {
                RvQuestionItem questionItem = (RvQuestionItem) item;
                if (questionItem.type == 1
                        || questionItem.type == 2) {
                    updateChoiceState(position);
                } else if (questionItem.type == 3) {
                    String answer = getTextAnswer(position);
                    saveTextAnswer(position, answer);
                }
            }
        }
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new SurveyAdapter(this, items, adapterListener, adapterInputListener);
        recyclerView.setAdapter(adapter);
        // Sets the footer's initial state, because updateRequiredState skips the footer while
        // adapter is null.
        adapter.setFootSelected(requiredQuestions.isEmpty());
    }

    private void buildItems() {
        items = new ArrayList<>();
        RvHeadItem rvHeadItem = new RvHeadItem();
        rvHeadItem.title = surveyContent.title;
        rvHeadItem.desc = surveyContent.desc;
        items.add(rvHeadItem);

        for (RvQuestionItem item : surveyContent.quesList) {
            // Every required question starts as unanswered; checkInitialAnswers then removes those
            // already answered.
            if (item.requireAsk) {
                requiredQuestions.add(item);
            }

            // For the first half of positions, rounded up, the option at i is removed and
            // reinserted at a random index below the original count. Example: 4 options gives 2
            // moves. The lists in surveyContent are changed in place, and an empty list gives 0
            // moves.
            if (item.random && item.options != null) {
                int count = item.options.size();
                Random random = new Random();
                int step = (count + 1) / 2;
                for (int i = 0; i < step; i++) {
                    int newIndex = random.nextInt(count);
                    item.options.add(newIndex, item.options.remove(i));
                }
            }
        }

        // Questions take positions 1 to size-2, which the header and footer checks and the
        // submitAnswers loop rely on.
        items.addAll(surveyContent.quesList);

        RvFootItem rvFootItem = new RvFootItem();
        rvFootItem.endText = surveyContent.endText;
        items.add(rvFootItem);

        checkInitialAnswers();
        setupAdapter();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {    // 判断手势为按下事件;
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {  //判断当前手势所触摸点的坐标是否在EditText的范围外;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                // v is non-null here, because isTouchOutsideEditText only returns true for an
                // EditText.
                v.clearFocus();
            } else if (!(v instanceof EditText)) {   // 当前焦点不是EditText;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view instanceof EditText) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds come from getLocationInWindow to compare with the event coordinates; a point
            // exactly on an edge counts as outside.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Only required questions matter. An answered question leaves the set, and the footer updates
     * only when the set becomes empty. An unanswered one is added and always updates the footer.
     * Example: with A and B open, answering A changes nothing visible, answering B selects the
     * footer, and clearing A deselects it.
     */
    private void updateRequiredState(RvQuestionItem item, boolean required) {
        if (!item.requireAsk) {
            return;
        }

        boolean initialAllAsked = requiredQuestions.isEmpty();
        if (required) {
            if (initialAllAsked) {
                return;
            } else {
                requiredQuestions.remove(item);

                if (!requiredQuestions.isEmpty()) {
                    return;
                }
            }
        } else {
            requiredQuestions.add(item);
        }

        if (adapter != null) {
            adapter.setFootSelected(requiredQuestions.isEmpty());
        }
    }

    private void submitAnswers() {
        if (submitted) {
            return;
        }

        getLoadingView().show();

        // Every middle item is cast to RvQuestionItem, relying on the layout that buildItems
        // creates.
        for (int position = 1; position < items.size() - 1; position++) {
            AnswerModel answerModel = new AnswerModel();
            RvQuestionItem questionItem = (RvQuestionItem) items.get(position);
            List<String> selects = new ArrayList<>();
            answerModel.type = questionItem.type;
            answerModel.title = questionItem.title;
            if (questionItem.type == 1
                    || questionItem.type == 2) {
                for (Option option : questionItem.options) {
                    if (option.isSelected) {
                        // The option text is sent when non-empty, otherwise its image URL.
                        if (option.content != null && !option.content.equals("")) {
                            selects.add(option.content);
                        } else {
                            selects.add(option.imgUrl);
                        }
                    }
                }
                // No selection, or no stored text for type 3, sends a single empty string, so
                // selOp is never empty for these types; other types send an empty array.
                if (selects.size() == 0) {
                    selects.add("");
                }
            } else if (questionItem.type == 3) {
                if (textAnswers.get(position) == null) {
                    selects.add("");
                } else {
                    selects.add(textAnswers.get(position));
                }
            }
            String[] selOp = selects.toArray(new String[selects.size()]);
            answerModel.selOp = selOp;
            answerModels.add(answerModel);
        }

        submitRequest.answers = answerModels;
        UserResearchManager.getInstance().sendAnswer(submitRequest, submitListener);

        // Set after sendAnswer returns, whatever the later result.
        submitted = true;
    }
}
