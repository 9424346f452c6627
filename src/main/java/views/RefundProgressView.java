/*
 * Inflates one refund timeline row into a container at a given index and fills it from a refund
 * progress record. bindProgress always sets the time, then chooses the icon, title and description
 * from progressStatus and the flag; in compact mode it sets only the icon. For a finished refund,
 * the description comes from buildSpannable, which strips a small tag markup and turns it into
 * bold and colored spans. safeSubstring guards every cut so that a missing tag does not throw.
 */
package views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.feedback.refund.model.WechatRefundProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.feedback.callback.ActionCallback;
import com.dranonix.art.generator.cn.R;

public class RefundProgressView {

    private View rootView;
    private Context context;
    private ImageView statusIcon;
    private TextView titleView;
    private TextView descView;
    private TextView actionView;
    private TextView timeView;

    /**
     * Inserting at index lets several rows be placed in order in the same container, and the child
     * views looked up here are reused by every bind.
     */
    public RefundProgressView(Context context, ViewGroup container, int index) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.refund_progress_item, container, false);
        container.addView(rootView, index);
        statusIcon = rootView.findViewById(R.id.statusIcon);
        titleView = rootView.findViewById(R.id.title);
        descView = rootView.findViewById(R.id.description);
        actionView = rootView.findViewById(R.id.action);
        timeView = rootView.findViewById(R.id.time);
    }

    /**
     * Turns the simple markup (<br/>, <b>..<b/>, <#rrggbb>..<#rrggbb/>, <b#rrggbb>..<b#rrggbb/>)
     * into styled text.
     */
    private SpannableString buildSpannable(String text) {
        // Each segment records where its tagged run begins in text_, the full tagged source, its
        // inner content, a type (0 bold, 1 colored, 2 bold colored) and the color string.
        List<SpanSegment> segments = new ArrayList<>();
        // Line breaks are replaced first, so every match offset below refers to text_.
        final String text_ = text.replaceAll("<br/>", "\n");
        Matcher matcher = Pattern.compile("<b>.*<b/>").matcher(text_);
        while (matcher.find()) {
            String group = matcher.group();
            // For "<b>Hi<b/>", indexOf gives 0, so the cut runs from 3 to 5 and the content is
            // "Hi".
            String findText = safeSubstring(group, group.indexOf("<b>") + 3, group.indexOf("<b/>"));
            segments.add(new SpanSegment(matcher.start(), group, findText, 0, ""));
        }
        matcher = Pattern.compile("<#[0-9a-zA-Z]{6}>.*<#[0-9a-zA-Z]{6}/>").matcher(text_);
        while (matcher.find()) {
            String group = matcher.group();
            String findText = safeSubstring(group, group.indexOf(">") + 1, group.lastIndexOf("<#"));
            // For "<#ff0000>Y<#ff0000/>", characters 1 to 8 give "#ff0000", and the content runs
            // from after the first '>' to the last "<#", giving "Y".
            String colorHex = safeSubstring(group, 1, 8);
            segments.add(new SpanSegment(matcher.start(), group, findText, 1, colorHex));
        }
        matcher = Pattern.compile("<b#[0-9a-zA-Z]{6}>.*<b#[0-9a-zA-Z]{6}/>").matcher(text_);
        while (matcher.find()) {
            String group = matcher.group();
            String findText = safeSubstring(group, group.indexOf(">") + 1, group.lastIndexOf("<b#"));
            // Here the '#' comes one character later, after the leading "<b", so the color is
            // taken from characters 2 to 9.
            String colorHex = safeSubstring(group, 2, 9);
            segments.add(new SpanSegment(matcher.start(), group, findText, 2, colorHex));
        }
        // Sorting by start lets the loop below subtract exactly the tag characters removed earlier
        // in the text.
        Collections.sort(segments, (o1, o2) -> o1.start - o2.start);
        String stripped = text_;
        // Trace for "a<b>X<b/>c<#ff0000>Y<#ff0000/>": the bold segment starts at 1 and keeps that
        // start, then 7 is added to the count. The colored segment starts at 10 and becomes 3,
        // which matches "aXcY" with X at 1 and Y at 3.
        int cuttedCharCount = 0;
        for (SpanSegment segment : segments) {
            // The source and content are quoted, so markup characters in them are taken
            // literally.
            stripped = stripped.replaceFirst(Pattern.quote(segment.source), Matcher.quoteReplacement(segment.content));
            // Each segment start moves left by the tag characters removed before it: bold tags
            // total 7, colored 19, bold colored 21.
            segment.start -= cuttedCharCount;
            if (segment.type == 0) {
                cuttedCharCount += 7;
            } else if (segment.type == 1) {
                cuttedCharCount += 19;
            } else if (segment.type == 2) {
                cuttedCharCount += 21;
            }
        }
        // Spans are applied only after all stripping, because the shifted offsets are valid only
        // for the final string.
        SpannableString spannable = new SpannableString(stripped);
        for (SpanSegment segment : segments) {
            if (segment.type == 0) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), segment.start, segment.start + segment.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (segment.type == 1) {
                // If the color string cannot be parsed, the run falls back to black instead of
                // failing the whole bind.
                int color = Color.BLACK;
                try {
                    color = Color.parseColor(segment.colorHex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                spannable.setSpan(new ForegroundColorSpan(color), segment.start, segment.start + segment.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (segment.type == 2) {
                // A bold colored run gets both spans over the same range.
                spannable.setSpan(new StyleSpan(Typeface.BOLD), segment.start, segment.start + segment.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int color = Color.BLACK;
                try {
                    color = Color.parseColor(segment.colorHex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                spannable.setSpan(new ForegroundColorSpan(color), segment.start, segment.start + segment.content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Returns "" for null or empty text, and the whole text when the range is reversed or out of
     * bounds. For example, ("abc", 1, 9) gives "abc".
     */
    private String safeSubstring(String text, int start, int end) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else if (start < 0 || end > text.length() || start > end) {
            return text;
        }
        return text.substring(start, end);
    }

    /**
     * Shorthand for a full, non-compact bind with the flag off, no action button and no callback.
     */
    public void bind(WechatRefundProgress progress) {
        bindWithFlag(progress, false);
    }

    /**
     * Same as bind, but the caller chooses the flag, which picks active or inactive icons.
     */
    public void bindWithFlag(WechatRefundProgress progress, boolean flag) {
        bindProgress(progress, false, false, null, flag);
    }

    public void bindProgress(WechatRefundProgress progress, boolean compact, boolean showOp, ActionCallback callback, boolean flag) {
        // gmtCreate is read as milliseconds since the epoch and shown in the device's default time
        // zone.
        String text = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(progress.gmtCreate));
        timeView.setText(text);
        // A compact row shows only the time and a step icon chosen by the flag; the title,
        // description and action are left as they were.
        if (compact) {
            statusIcon.setImageResource(flag ? R.drawable.step_active : R.drawable.step_inactive);
            return;
        }
        // Status values other than 0, 1 and 2 change nothing beyond the time.
        if (progress.progressStatus == 0) {
            statusIcon.setImageResource(R.drawable.step_inactive);
            titleView.setText(context.getString(R.string.refundSubmitted));
            descView.setVisibility(View.GONE);
        } else if (progress.progressStatus == 1) {
            statusIcon.setImageResource(flag ? R.drawable.processing_active : R.drawable.step_inactive);
            titleView.setText(context.getString(R.string.refundProcessing));
            descView.setText(context.getString(R.string.refundProcessingDesc));
        } else if (progress.progressStatus == 2) {
            String target = context.getString(R.string.refundSuccess);
            String full = progress.shortText;
            // Without shortText the refund is shown as successful, and the description and action
            // are left untouched.
            if (TextUtils.isEmpty(full)) {
                statusIcon.setImageResource(flag ? R.drawable.success_active : R.drawable.result_inactive);
                titleView.setText(target);
            } else {
                // Only the part before the first underscore is compared, so "abc_1" is compared as
                // "abc"; any text that does not match is shown as failed.
                int markIndex = full.indexOf("_");
                if (markIndex != -1) {
                    full = safeSubstring(full, 0, markIndex);
                }
                if (TextUtils.equals(full, target)) {
                    statusIcon.setImageResource(flag ? R.drawable.success_active : R.drawable.result_inactive);
                    titleView.setText(target);
                } else {
                    statusIcon.setImageResource(R.drawable.result_inactive);
                    titleView.setText(context.getString(R.string.refundFailed));
                }
                // detailText carries the markup that buildSpannable handles, and it must not be
                // null because buildSpannable calls replaceAll on it.
                descView.setText(buildSpannable(progress.detailText));
                // The action view shows only when showOp is true, and a click on it is forwarded
                // to the callback when one is given.
                actionView.setVisibility(showOp ? View.VISIBLE : View.GONE);
                actionView.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onAction();
                    }
                });
            }
        }
    }

    /**
     * start first holds the offset in the marked-up text and is then shifted in place to the
     * offset in the stripped text.
     */
    public static class SpanSegment {
        public int start;
        public String source;
        public String content;
        public int type;
        public String colorHex;

        public SpanSegment(int start, String source, String content, int type, String colorHex) {
            this.start = start;
            this.source = source;
            this.content = content;
            this.type = type;
            this.colorHex = colorHex;
        }
    }
}
