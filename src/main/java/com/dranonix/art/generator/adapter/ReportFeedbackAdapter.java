/*
 * Renders the user's report feedback entries from ReportListViewModel.reportList as cards. Each
 * card shows the report id, type, time, problem types, link, description, a result message and the
 * audit state. The adapter holds no list of its own: counting and binding read the view model's
 * LiveData value. That view model comes from the hosting ReportFeedbackActivity, so the context
 * passed in must be that activity. Each entry's unfold flag lives on the response object; the
 * check and unfold links flip it, and refreshExpandState redraws only the expandable section.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.ReportFeedbackActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.http.response.ReportQueryListResponse;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.DensityUtil;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.vm.ReportListViewModel;

import java.util.List;

import app.ui.binding.ItemReportFeedbackBinding;

public class ReportFeedbackAdapter extends RecyclerView.Adapter<ReportFeedbackAdapter.ReportFeedbackViewHolder> {


    private Context context;
    private ReportListViewModel viewModel;
    /**
     * Loaded from the application context once, when the class initializes. getResultText picks
     * one of these, and bind uses it as a format string with the report id.
     */
    public static final String[] RESULT_TEXTS = {
            App.appContext.getString(R.string.item_report_feedback_result_txt1),
            App.appContext.getString(R.string.item_report_feedback_result_txt2),
            App.appContext.getString(R.string.item_report_feedback_result_txt3),
            App.appContext.getString(R.string.item_report_feedback_result_txt4),
            App.appContext.getString(R.string.item_report_feedback_result_txt5),
            App.appContext.getString(R.string.item_report_feedback_result_txt6),
            App.appContext.getString(R.string.item_report_feedback_result_txt7),
            App.appContext.getString(R.string.item_report_feedback_result_txt8),
            App.appContext.getString(R.string.item_report_feedback_result_txt9),
            App.appContext.getString(R.string.item_report_feedback_result_txt10),
            App.appContext.getString(R.string.item_report_feedback_result_txt11),
            App.appContext.getString(R.string.item_report_feedback_result_txt12),
    };

    public ReportFeedbackAdapter(Context context) {
        this.context = context;
        // Casts the context to the activity, so any other context type throws a ClassCastException
        // here.
        viewModel = ((ReportFeedbackActivity) context).viewModelFactory.getValue().get(ReportListViewModel.class);
    }

    @Override
    public ReportFeedbackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemReportFeedbackBinding binding = ItemReportFeedbackBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ReportFeedbackViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        // Reads the current LiveData value. A null value counts as zero rows.
        return viewModel.reportList.getValue() == null ? 0 : viewModel.reportList.getValue().size();
    }

    @Override
    public void onBindViewHolder(@NonNull ReportFeedbackViewHolder holder, int position) {
        holder.bind();
    }


    @Override
    public void onBindViewHolder(@NonNull ReportFeedbackViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A bind without payloads does the full bind. Any payload only redraws the fold state and
        // leaves the rest of the card as it was bound.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            holder.refreshExpandState();
        }
    }

    /**
     * Picks the result text for the report's type and audit status.
     *
     * @param response the current report
     * @return the matching result text, or the first one by default
     */
    private String getResultText(ReportQueryListResponse.ReportInfoVO response) {
        String text = RESULT_TEXTS[0];
        if (response == null) return text;
        // Types are matched with their numeric prefix kept, unlike bind, which strips it. Within
        // each type, status 1 picks an odd index and status 2 the even index just below it. Status
        // 3 and 4 do the same with the next pair. Example: the second type with status 3 gives
        // index 7. Any other status, such as 0, keeps index 0.
        if ("1-社区作品举报".equals(response.reportType)) {
            if (response.auditStatus == 1) {
                text = RESULT_TEXTS[1];
            } else if (response.auditStatus == 2) {
                text = RESULT_TEXTS[0];
            } else if (response.auditStatus == 3) {
                text = RESULT_TEXTS[3];
            } else if (response.auditStatus == 4) {
                text = RESULT_TEXTS[2];
            }
        } else if ("2-自己作品举报".equals(response.reportType)) {
            if (response.auditStatus == 1) {
                text = RESULT_TEXTS[5];
            } else if (response.auditStatus == 2) {
                text = RESULT_TEXTS[4];
            } else if (response.auditStatus == 3) {
                text = RESULT_TEXTS[7];
            } else if (response.auditStatus == 4) {
                text = RESULT_TEXTS[6];
            }
        } else if ("3-其他违规举报".equals(response.reportType)) {
            if (response.auditStatus == 1) {
                text = RESULT_TEXTS[9];
            } else if (response.auditStatus == 2) {
                text = RESULT_TEXTS[8];
            } else if (response.auditStatus == 3) {
                text = RESULT_TEXTS[11];
            } else if (response.auditStatus == 4) {
                text = RESULT_TEXTS[10];
            }
        }
        return text;
    }


    class ReportFeedbackViewHolder extends RecyclerView.ViewHolder {


        ItemReportFeedbackBinding binding;

        public ReportFeedbackViewHolder(@NonNull ItemReportFeedbackBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void unfold(ReportQueryListResponse.ReportInfoVO response) {
            // Both fold and unfold write the flag onto the shared response object, so the state
            // survives recycling and rebinding of this row.
            response.unfold = true;
            refreshExpandState();
        }

        private void fold(ReportQueryListResponse.ReportInfoVO response) {
            response.unfold = false;
            refreshExpandState();
        }

        public void bind() {
            int pos = getAbsoluteAdapterPosition();
            ReportQueryListResponse.ReportInfoVO response = viewModel.reportList.getValue().get(pos);
            // A null entry stops the bind early, leaving a recycled card's previous texts in
            // place.
            if (response == null) return;

            // Empty id, type or time fields skip their line and keep whatever a previous bind set.
            // Problem types, link and description instead hide their views when empty.
            if (!TextUtils.isEmpty(response.reportId)) {
                String text = String.format(context.getString(R.string.item_report_feedback_id), response.reportId);
                TextViewUtil.setHighlightedText(binding.tvReportId, text, response.reportId, Color.WHITE);
            }

            if (!TextUtils.isEmpty(response.reportType)) {
                String type = response.reportType;

                // drop the numeric "N-" prefix
                if (type.length() > 2)
                    type = type.substring(2);

                // Known types are replaced by localized strings. An unknown type is shown with its
                // first two characters removed, and strings of two characters or fewer are shown
                // whole.
                switch (type) {
                    case "社区作品举报":
                        type = context.getString(R.string.illegal_report_type1);
                        break;
                    case "自己作品举报":
                        type = context.getString(R.string.illegal_report_type2);
                        break;
                    case "其他违规举报":
                        type = context.getString(R.string.illegal_report_type3);
                        break;
                }
                String text = String.format(context.getString(R.string.item_report_feedback_type), type);
                TextViewUtil.setHighlightedText(binding.tvReportType, text, type, Color.WHITE);

            }
            // A zero timestamp is treated as missing.
            if (response.reportTime != 0) {
                String reportTime = DateUtils.formatDashDateTime(response.reportTime);
                String time = String.format(context.getString(R.string.item_report_feedback_time), reportTime);
                TextViewUtil.setHighlightedText(binding.tvReportTime, time, reportTime, Color.WHITE);
            }

            {
                List<String> questions = response.imgProblemType;
                StringBuilder sb = new StringBuilder();
                if (questions != null && !questions.isEmpty()) {
                    // Each entry loses its first two characters. Entries of two characters or
                    // fewer are dropped, and a trailing space follows the last one kept.
                    for (String question : response.imgProblemType) {
                        if (question.length() > 2) {
                            sb.append(question.substring(2));
                            sb.append(" ");
                        }
                    }
                    String text = String.format(context.getString(R.string.item_report_feedback_question), sb);
                    // Only the joined problem types are highlighted within the formatted line.
                    TextViewUtil.setHighlightedText(binding.tvQuestions, text, sb.toString(), Color.parseColor("#BFBFBF"));
                    binding.tvQuestions.setVisibility(View.VISIBLE);
                } else {
                    binding.tvQuestions.setVisibility(View.GONE);
                }
            }
            if (!TextUtils.isEmpty(response.attachUrl)) {

                String text = String.format(context.getString(R.string.item_report_feedback_link), response.attachUrl);
                TextViewUtil.setHighlightedText(binding.tvLink, text, response.attachUrl, Color.parseColor("#BFBFBF"));
                binding.tvLink.setVisibility(View.VISIBLE);
            } else {
                binding.tvLink.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(response.detail)) {

                String text = String.format(context.getString(R.string.item_report_feedback_question_describe), response.detail);
                TextViewUtil.setHighlightedText(binding.tvQuestionDescription, text, response.detail, Color.parseColor("#BFBFBF"));
                binding.tvQuestionDescription.setVisibility(View.VISIBLE);
            } else {
                binding.tvQuestionDescription.setVisibility(View.GONE);
            }


            // Twenty leading spaces pad the start of the result text. The report id is substituted
            // into the chosen result format.
            String resultText = "                    " + String.format(getResultText(response), response.reportId);
            {
                binding.tvDealResult.setText(resultText);
                // Copies the description's text size and uses the same gray, so the result block
                // matches it.
                binding.tvDealResult.setmTextSize(binding.tvQuestionDescription.getTextSize());
                binding.tvDealResult.setmTextColor(Color.parseColor("#BFBFBF"));
            }

            {
                // Both links pass the response captured at this bind, so fold and unfold act on
                // the entry this card was last fully bound to.
                TextViewUtil.setClickableText(binding.tvCheckDetail, context.getString(R.string.item_report_feedback_check),
                        context.getString(R.string.item_report_feedback_check), Color.parseColor("#A0A0A0"), () -> {
                            unfold(response);
                        });
            }

            {
                TextViewUtil.setClickableText(binding.tvUnfold, context.getString(R.string.item_report_feedback_unfold),
                        context.getString(R.string.item_report_feedback_unfold), Color.parseColor("#A0A0A0"), () -> {
                            fold(response);
                        });
            }


            // Status 0 shows only the state label. Any other status shows the detail block
            // instead, and the hidden one is INVISIBLE so it keeps its layout space.
            binding.tvState.setVisibility(response.auditStatus == 0 ? View.VISIBLE : View.INVISIBLE);
            binding.clStateDetail.setVisibility(response.auditStatus == 0 ? View.INVISIBLE : View.VISIBLE);

            // Status 1 and 3 show the fail text in gray; every other status shows the success text
            // in another color.
            boolean auto = response.auditStatus == 1 || response.auditStatus == 3;
            if (auto) {
                binding.tvStateDetail3.setText(context.getString(R.string.item_report_feedback_report_fail));
                binding.tvStateDetail3.setTextColor(Color.parseColor("#A0A0A0"));
            } else {
                binding.tvStateDetail3.setText(context.getString(R.string.item_report_feedback_report_success));
                binding.tvStateDetail3.setTextColor(Color.parseColor("#A8F1B2"));
            }

            //report auto
            auto = response.auditStatus == 1 || response.auditStatus == 2;
            binding.ivStateDetail.setImageResource(auto ? R.drawable.icon_report_auto : R.drawable.icon_report_artificial1);
            binding.tvStateDetail.setText(context.getString(auto ? R.string.item_report_feedback_report_auto : R.string.item_report_feedback_report_artificial));

            // The full bind ends by applying the entry's current fold state.
            refreshExpandState();
        }


        public void refreshExpandState() {
            int pos = getAbsoluteAdapterPosition();
            // Returns early when the holder is not bound to a position, since the list index would
            // be -1.
            if (pos == RecyclerView.NO_POSITION) return;
            ReportQueryListResponse.ReportInfoVO response = viewModel.reportList.getValue().get(pos);
            if (response == null) return;

            boolean unfold = response.unfold;
            binding.clDetailMessage.setVisibility(unfold ? View.VISIBLE : View.GONE);
            binding.tvCheckDetail.setVisibility(unfold ? View.GONE : View.VISIBLE);
            binding.viewBg.setBackgroundResource(unfold ? R.drawable.bg_report_list_unfold : R.drawable.bg_report_list);
            ViewGroup.LayoutParams lp = binding.viewBg.getLayoutParams();
            // An expanded card gets a 253 dp background and a folded one 103 dp, with the
            // background drawable swapped to match.
            lp.height = DensityUtil.dp(unfold ? 253.0F : 103.0F);
            binding.viewBg.setLayoutParams(lp);
        }
    }
}
