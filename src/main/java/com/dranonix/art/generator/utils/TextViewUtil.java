/*
 * Styles TextView text with spans: gradient fills, colored keywords or index ranges, and tappable
 * underlined phrases. Most methods build a SpannableString from the content, set spans on the
 * ranges they find, and then set it on the TextView. The clickable variants also install
 * LinkMovementMethod so taps reach the ClickableSpan, and set a transparent highlight so a tap
 * leaves no background. Keyword lookups use indexOf, so only the first occurrence is styled unless
 * a method chooses otherwise. When content is empty, several methods leave the TextView's current
 * text unchanged.
 */
package com.dranonix.art.generator.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class TextViewUtil {

    public static void applyDefaultGradient(TextView tv) {
        int start = Color.parseColor("#E7FFFD");
        int end = Color.parseColor("#BBC7F1");
        applyGradient(tv, start, end);
    }

    /**
     * Spreads the gradient over an estimated text width of character count times text size; for
     * example, 5 characters at 40 px give a gradient from 0 to 200 px. CLAMP keeps the end color
     * past that width. The width is computed once from the current text, so call this again after
     * the text or text size changes.
     */
    public static void applyGradient(TextView tv, int start, int end) {
        float textSize = tv.getPaint().getTextSize();
        int length = tv.getText().length();
        float totalWidth = (length) * textSize;
        LinearGradient textShader = new LinearGradient(0, 0, totalWidth, 0, start, end, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(textShader);
    }

    /**
     * Makes the first occurrence of clickText tappable and colored. If either string is empty or
     * clickText is absent, the plain content is still set and made link-aware.
     */
    public static void setClickableText(TextView tv, String content, String clickText, int color, Runnable action) {
        SpannableString ss = new SpannableString(content);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(clickText) && content.contains(clickText)) {
            int start = Math.max(0, content.indexOf(clickText));
            int end = start + clickText.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (action != null) {
                        action.run();
                    }
                }
            };
            ss.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This override sets only the paint color and does not call UnderlineSpan's own
            // draw-state update.
            UnderlineSpan underline = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                }
            };
            ss.setSpan(underline, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // Color 0 is fully transparent, so the tapped range gets no highlight background.
        tv.setHighlightColor(0);
    }

    /**
     * Works like setClickableText, but on Android 10 (Q) and later the span also passes the color
     * and a 3.0 thickness to the underline helpers and turns on antialiasing and underlining. On
     * older versions it only changes the text color.
     */
    public static void setClickableUnderlineText(TextView tv, String content, String clickText, int color, Runnable action) {
        SpannableString ss = new SpannableString(content);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(clickText) && content.contains(clickText)) {
            int start = Math.max(0, content.indexOf(clickText));
            int end = start + clickText.length();
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (action != null) {
                        action.run();
                    }
                }
            };
            ss.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underline = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        TextPaintUnderlineHelper.setUnderlineColor(ds, color);
                        float underlineThickness = 3.0F;
                        TextPaintThicknessHelper.setUnderlineThickness(ds, underlineThickness);
                        ds.setAntiAlias(true);
                        ds.setUnderlineText(true);
                    }
                }
            };
            ss.setSpan(underline, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(0);
    }

    /**
     * Links several phrases at once. clickTexts[i] is paired with actions[i] by index, and i
     * counts every entry, including ones skipped because they are empty or absent. A phrase with
     * no matching non-null action is still colored and underlined but not tappable. Each search
     * begins at the start of the previous match, so phrases are found left to right in list order;
     * for example, content "Terms and Privacy" with ["Terms", "Privacy"] gives the ranges 0-5 and
     * 10-17.
     */
    public static void setClickableTexts(TextView tv, String content, List<String> clickTexts, int color, List<Runnable> actions) {
        SpannableString ss = new SpannableString(content);
        if (clickTexts != null && !clickTexts.isEmpty()) {
            int start = 0;
            int i = 0;
            for (String clickText : clickTexts) {
                if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(clickText) && content.contains(clickText)) {
                    start = Math.max(0, content.indexOf(clickText, start));
                    int end = start + clickText.length();
                    if (actions != null && actions.size() > i && actions.get(i) != null) {
                        // Copies i into a local that does not change, so each click runs the
                        // action for its own entry.
                        int index = i;
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                actions.get(index).run();
                            }
                        };
                        ss.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                    ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan underline = new UnderlineSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                TextPaintUnderlineHelper.setUnderlineColor(ds, color);
                                float underlineThickness = 3.0F;
                                TextPaintThicknessHelper.setUnderlineThickness(ds, underlineThickness);
                                ds.setAntiAlias(true);
                                ds.setUnderlineText(true);
                            }
                        }
                    };
                    ss.setSpan(underline, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i++;
            }
        }

        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(0);
    }

    /**
     * Updates an Editable in place. It first removes every ForegroundColorSpan across the whole
     * text, then colors each Point as a range from x (start) to y (end), clamped to 0 and to
     * content's length. For example, with content length 10, Point(-2, 15) colors 0-10. Passing
     * null or empty positions only clears the colors.
     */
    public static void recolorRanges(Editable e, String content, List<Point> positions, int color) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // remove ForegroundColorSpan
        ForegroundColorSpan[] spans = e.getSpans(0, e.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            e.removeSpan(span);
        }
        if (positions == null || positions.isEmpty()) {
            return;
        }

        for (Point position : positions) {
            int start = Math.max(0, position.x);
            int end = Math.min(position.y, content.length());
            e.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void setHighlightedText(TextView tv, String content, String keywords, int color) {
        setHighlightedTextDirectional(tv, content, keywords, false, color);
    }

    /**
     * Shows the styled text only when both keywords are found, each at its first occurrence with
     * its own color. If either keyword is missing, the plain content is set instead, and empty
     * content leaves the TextView unchanged.
     */
    public static void setTwoHighlightedTexts(TextView tv, String content, String keywords, String keywords2, int color, int color2) {
        SpannableString ss = new SpannableString(content);
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(keywords) && content.contains(keywords)) {
            int start = Math.max(0, content.indexOf(keywords));
            int end = start + keywords.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(keywords2) && content.contains(keywords2)) {
                int start2 = Math.max(0, content.indexOf(keywords2));
                int end2 = start2 + keywords2.length();
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(color2);
                ss.setSpan(foregroundColorSpan2, start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(ss);
            } else if (!TextUtils.isEmpty(content)) {
                tv.setText(content);
            }
        } else if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        }
    }

    /**
     * pickLast selects the last occurrence instead of the first. For example, "a-b-a" with keyword
     * "a" colors 4-5 when pickLast is true and 0-1 when it is false.
     */
    public static void setHighlightedTextDirectional(TextView tv, String content, String keywords, boolean pickLast, int color) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(keywords) && content.contains(keywords)) {
            int start = content.indexOf(keywords);
            if (pickLast) {
                start = content.lastIndexOf(keywords);
            }

            start = Math.max(0, start);
            int end = start + keywords.length();
            SpannableString ss = new SpannableString(content);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
        } else if (!TextUtils.isEmpty(content)) {
            tv.setText(content);
        }
    }

    /**
     * Treats each Point as an x-to-y range clamped to the content, as recolorRanges does, but on a
     * new SpannableString rather than an existing Editable. Null or empty positions show the
     * content uncolored.
     */
    public static void setColorRanges(TextView tv, String content, List<Point> positions, int color) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        SpannableString ss = new SpannableString(content);
        if (positions == null || positions.isEmpty()) {
            tv.setText(ss);
            return;
        }

        for (Point position : positions) {
            int start = Math.max(0, position.x);
            int end = Math.min(position.y, content.length());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ss);
    }

    /**
     * Colors each keyword in array order. For example, content "red and blue" with {"red", "blue"}
     * colors 0-3, then searches from 3 and colors 8-12.
     */
    public static void setColoredTexts(TextView tv, String content, String[] keywords, int color) {
        if (TextUtils.isEmpty(content) || keywords == null) {
            return;
        }

        SpannableString ss = new SpannableString(content);
        int start;
        int end = 0;
        for (String keyword : keywords) {
            // each search starts after the end of the previous keyword
            start = Math.max(0, content.indexOf(keyword, end));
            end = Math.min(start + keyword.length(), content.length());
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(ss);
    }

    public static void setUnderline(TextView tv) {
        // ORs the underline flag into the paint's existing flags, which keeps other flags such as
        // antialiasing and underlines the whole text.
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
