/*
 * A text view that types a string out character by character. startTyping drives a ValueAnimator
 * from 0 to length−1 over length×100 ms, or length×20 ms in fast mode. Each update appends the
 * newly reached substring and keeps the last line in view. Reaching the final index notifies the
 * listener and cancels the animator, and the end callback then sets the full text. For example,
 * "hello" runs 0..4 over 500 ms: updates show at most "hell", and the end callback completes
 * "hello".
 */
package com.dranonix.art.generator.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TypeWriteTextView extends AppCompatTextView {
    private TypeListener typeListener;
    private ValueAnimator animator;
    private int visibleCount;
    private String text;
    private int textLength;
    private boolean fast;

    public TypeWriteTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypeWriteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupAnimator();
    }

    private void setupAnimator() {
        cancelAnimation();
        animator = new ValueAnimator();
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Show the complete text once typing ends or is cancelled
                if (text != null) {
                    // Cancelling also reaches onAnimationEnd, so the last character, which updates
                    // never append, appears here.
                    setText(text);
                }
            }
        });
        setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void onAnimationUpdate(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();
        // Skip repeated frames with the same value, except at the final index, which must still
        // trigger completion.
        if (visibleCount != value || value >= textLength - 1) {
            // Only append while the shown text is shorter than the target, so characters are never
            // added twice.
            if (getText().length() < value) {
                append(text.substring(visibleCount, value));
                scrollToBottom();
            }
            visibleCount = value;
            if (visibleCount >= textLength - 1) {
                if (typeListener != null) {
                    typeListener.onTypeFinished();
                }
                cancelAnimation();
            }
        }
    }

    private void scrollToBottom() {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        // getLineTop(lineCount) is the bottom of the last line; padding is added so the whole
        // content height can be compared with the view height.
        int top = layout.getLineTop(getLineCount()) + getCompoundPaddingTop() + getCompoundPaddingBottom();
        if (top > getHeight()) {
            scrollTo(0, top - getHeight());
        }
    }

    public int getAnimationDuration() {
        // Uses the same formula as the duration set in startTyping.
        return (textLength * (fast ? 20 : 100));
    }

    public void setFast(boolean fast) {
        this.fast = fast;
    }

    public void setTypeListener(TypeListener typeListener) {
        this.typeListener = typeListener;
    }

    public void startTyping(String text) {
        // A still-running previous animation is cancelled here, and its end callback fills in its
        // own full text just before it is cleared below.
        setupAnimator();
        setText("");
        visibleCount = 0;

        textLength = text.length();
        this.text = text;
        animator.setIntValues(0, textLength - 1);
        animator.setDuration(textLength * (fast ? 20 : 100));
        animator.start();
    }

    public void cancelAnimation() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            // Dropping the reference means a later startTyping always builds a fresh animator.
            animator = null;
        }
    }

    public interface TypeListener {
        void onTypeFinished();
    }
}
