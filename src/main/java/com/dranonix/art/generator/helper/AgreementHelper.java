/*
 * Handles the user's acceptance of the privacy policy and user agreement. requestAgreement answers
 * a callback at once when acceptance is already stored; otherwise it flags the user as new and
 * parks the callback in pendingCallback. showAgreementDialog builds a styled text whose linked
 * phrases open the policy pages or the individuation page. Confirming stores acceptance, fires the
 * parked callback and then the dialog's own callback. Refusing opens a second dialog, and that
 * dialog's buttons give the callback true or false. Both dialogs use the same sizing and link
 * styling.
 */
package com.dranonix.art.generator.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.dranonix.art.generator.activity.IndividuationActivity;
import com.dranonix.art.generator.activity.LocalHtmlActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.MessageDialog2;
import com.dranonix.art.generator.utils.DensityUtils;

public class AgreementHelper {
    /**
     * Holds the callback parked by requestAgreement until acceptance. A later requestAgreement
     * call made before acceptance replaces it, and invokePendingCallback clears it after one use.
     */
    private static Consumer<Boolean> pendingCallback;

    /**
     * Reached from the individuation link in showAgreementDialog.
     */
    static void openIndividuationPage(Activity activity){
        startIndividuationActivity(activity);
    }

    /**
     * Called from both dialogs' confirm handlers after acceptance has been saved, so the parked
     * callback only runs once isAgreed already returns true.
     */
    static void onAgreed(){
        invokePendingCallback();
    }

    public static boolean isAgreed(){
        return UserPreferenceHelper.isPoliciesAgreed();
    }

    private static void startIndividuationActivity(Activity context){
        IndividuationActivity.start(context);
    }

    /**
     * t selects the page: 0 opens the privacy policy and 1 the user agreement. Any other value
     * does nothing.
     */
    private static void openLocalHtml(Activity activity, int t){
        if (t == 0){
            LocalHtmlActivity.openPrivacyPolicy(activity);
        }else if (t == 1){
            LocalHtmlActivity.openUserAgreement(activity);
        }
    }

    /**
     * Shows no dialog itself. When acceptance is stored, cb gets true at once. If the stored
     * first-install version is 0, it becomes 112 and the new-user flag is cleared; a nonzero
     * version is left untouched. Otherwise the user is flagged new, 112 is stored, and cb waits in
     * pendingCallback until onAgreed runs.
     */
    public static void requestAgreement(Consumer<Boolean> cb){
        if (isAgreed()) {
            cb.accept(true);
            if(UserPreferenceHelper.getFirstInstallVersion() == 0) {
                UserPreferenceHelper.setFirstInstallVersion(112);
                UserPreferenceHelper.setNewUser(false);
            }
        }else{
            UserPreferenceHelper.setNewUser(true);
            UserPreferenceHelper.setFirstInstallVersion(112);
            AgreementHelper.pendingCallback = cb;
        }
    }

    /**
     * The callback runs before the field is cleared, so each parked callback runs at most once. A
     * second onAgreed with nothing parked does nothing.
     */
    private static void invokePendingCallback(){
        if (pendingCallback != null){
            pendingCallback.accept(Boolean.TRUE);
            pendingCallback = null;
        }
    }

    /**
     * Second-chance dialog, opened when the first dialog is refused. Its text carries one privacy
     * link and one terms link. Its dismiss button reports false to cb instead of opening another
     * dialog.
     */
    private static void showAgreementAgainDialog(Activity activity, Consumer<Boolean> cb){
        String txt = String.format(activity.getString(R.string.agreement_again_tip), activity.getString(org.libpag.R.string.app_name));
        String item = activity.getString(R.string.agreement_privacy_name2);

        String item2 = activity.getString(R.string.agreement_term_name2);

        // indexOf returns -1 when the phrase is missing, and Math.max turns that into 0. The spans
        // then cover the first item.length() characters of the text; for example, a 7-character
        // phrase that is not found gives the range 0 to 7.
        int index = Math.max(0, txt.indexOf(item));

        int end = index + item.length();

        SpannableString tip = new SpannableString(txt);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_MARK_MARK keeps the clickable range attached to text inserted at either edge. A
        // click here opens the privacy policy.
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 0);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        // Overriding updateDrawState without calling super replaces UnderlineSpan's own drawing.
        // This span therefore only sets the paint colour, to the same value the
        // ForegroundColorSpan uses.
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        index = Math.max(0, txt.indexOf(item2));
        end = index + item2.length();
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span1, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 1);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Width is the smaller of dpToPx(320) and 90% of the screen width; for example, with
        // dpToPx(320) at 960 on a 1000-pixel-wide screen, 900 wins. Height is 80% of the screen
        // height, truncated to int for setStyle.
        int w = (int) Math.min(DensityUtils.dpToPx(320.0f), DensityUtils.getScreenWidth() * 0.9f);
        float h = DensityUtils.getScreenHeight() * 0.8f;
        new MessageDialog2(activity)
                .setPadding(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setStyle((int) h)
                .setCompact(true)
                .setTitleSpan(tip)
                .setExtraText(activity.getString(R.string.warm_prompt_title))
                .setConfirmText(activity.getString(R.string.agree_prompt))
                .setDismissText(activity.getString(R.string.exit_app))
                .setGravity(Gravity.CENTER)
                .setCallback(new MessageDialog2.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        // Acceptance is saved before onAgreed. The parked callback and cb are then
                        // both called, in that order, each with true.
                        UserPreferenceHelper.markPoliciesAgreed();
                        onAgreed();
                        if (cb != null) {
                            cb.accept(true);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        // Refusing here reports false, and a parked callback, if any, stays set.
                        if (cb != null) {
                            cb.accept(false);
                        }
                    }
                }).show();
    }

    /**
     * First agreement dialog. The tip is formatted with the app name twice and may name the
     * privacy and terms phrases twice each, so each phrase is searched a second time, starting
     * after its first match. A third phrase links to the individuation page. A second message
     * below the tip carries its own privacy and terms links.
     */
    public static void showAgreementDialog(Activity activity, Consumer<Boolean> cb){
        String txt = String.format(activity.getString(R.string.agreement_tip), activity.getString(org.libpag.R.string.app_name), activity.getString(org.libpag.R.string.app_name));
        String item = activity.getString(R.string.agreement_privacy_name);

        String item2 = activity.getString(R.string.agreement_term_name);

        String item3 = activity.getString(R.string.agreement_individuation_name);

        int index = Math.max(0, txt.indexOf(item));

        int end = index + item.length();

        SpannableString tip = new SpannableString(txt);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 0);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Searching from end finds the second mention. If there is none, Math.max yields 0 and
        // this span lands at the start of the text, overlapping whatever is there.
        index = Math.max(0, txt.indexOf(item, end));
        end = index + item.length();
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span2, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 0);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The terms phrase is searched from the start of the text again, regardless of where the
        // privacy phrases were found.
        index = Math.max(0, txt.indexOf(item2));
        end = index + item2.length();
        ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span3, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 1);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        index = Math.max(0, txt.indexOf(item2, end));
        end = index + item2.length();
        ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span4, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 1);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This link opens the individuation page rather than a document, and it does not change
        // the acceptance state.
        index = Math.max(0, txt.indexOf(item3));
        end = index + item3.length();
        ForegroundColorSpan span5 = new ForegroundColorSpan(Color.parseColor("#BBC7F1"));
        tip.setSpan(span5, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tip.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openIndividuationPage(activity);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        tip.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The message is formatted with term_name and the privacy name, and its links search for
        // those same strings. The terms link here therefore uses term_name, not the
        // agreement_term_name used in the tip.
        String msg = activity.getString(R.string.permission_agree);
        msg = String.format(msg, activity.getString(R.string.term_name), activity.getString(R.string.agreement_privacy_name));

        item = activity.getString(R.string.agreement_privacy_name);
        item2 = activity.getString(R.string.term_name);
        index = Math.max(0, msg.indexOf(item));
        end = index + item.length();
        SpannableString msg2 = new SpannableString(msg);
        // Unlike the tip, the message links get no ForegroundColorSpan, and their underline spans
        // also use SPAN_MARK_MARK. Their colour comes only from the overridden updateDrawState.
        msg2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 0);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        msg2.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_MARK_MARK);

        index = Math.max(0, msg.indexOf(item2));
        end = index + item2.length();
        msg2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openLocalHtml(activity, 1);
            }
        }, index, end, Spanned.SPAN_MARK_MARK);
        msg2.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#BBC7F1"));
            }
        }, index, end, Spanned.SPAN_MARK_MARK);

        int w = (int) Math.min(DensityUtils.dpToPx(320.0f), DensityUtils.getScreenWidth() * 0.9f);
        float h = DensityUtils.getScreenHeight() * 0.8f;
        new MessageDialog2(activity)
                .setPadding(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setStyle((int) h)
                .setTitleSpan(tip)
                .setMessageSpan(msg2)
                .setExtraText(activity.getString(R.string.agreement_title))
                .setConfirmText(activity.getString(R.string.agreement_agree))
                .setDismissText(activity.getString(R.string.agreement_disagree))
                .setCompact(true)
                .setCallback(new MessageDialog2.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        UserPreferenceHelper.markPoliciesAgreed();
                        onAgreed();
                        if (cb != null) {
                            cb.accept(true);
                        }
                    }

                    @Override
                    public void onDismiss() {
                        showAgreementAgainDialog(activity, cb);
                    }
                }).show();
    }
}
