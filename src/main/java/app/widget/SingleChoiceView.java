/*
 * A single-select row bound to an Option: it shows the text, a checked or unchecked icon and, if
 * the option has an image URL, that image with a spinning placeholder while Glide loads it.
 * Tapping the row only ever selects: it sets isSelected to true and reports the click, and
 * unchecking happens only through setSingleOptionSelected(false). Each bind cancels the previous
 * image request before starting a new one.
 */
package app.widget;

import com.bumptech.glide.request.target.SimpleTarget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranonix.art.generator.cn.R;

import com.bumptech.glide.Glide;
import com.prilaren.userresearch.data.model.Option;

public class SingleChoiceView extends RelativeLayout {
    private Option option;
    private OptionListener listener;

    private LinearLayout container;
    private ImageView checkIcon;
    private TextView contentView;
    private ImageView imageView;
    private ImageView loadingView;
    /**
     * Holds the target returned by into(...), so the next bind can cancel that request.
     */
    private SimpleTarget<Drawable> imageTarget;

    public SingleChoiceView(Context context) {
        this(context, null);
    }

    public SingleChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_single_choice, this);
        container = view.findViewById(R.id.viewIdSingleContainer);
        checkIcon = view.findViewById(R.id.viewIdSingleCheck);
        contentView = view.findViewById(R.id.viewIdSingleContent);
        imageView = view.findViewById(R.id.viewIdSingleImage);
        loadingView = view.findViewById(R.id.viewIdSingleLoading);
        bindListeners();
    }

    private void bindListeners() {
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already selected row changes nothing visible, but the listener is
                // still notified.
                setSingleOptionSelected(true);
                // Passes the option as bound, which is null if bind has not been called yet.
                if (SingleChoiceView.this.listener != null) listener.onOptionClick(option);
            }
        });
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (option != null && listener != null) listener.onImageClick(option.imgUrl);
            }
        });
    }

    /**
     * option must not be null, since its fields are read directly.
     */
    public void bind(Option option, OptionListener listener) {
        this.option = option;
        this.listener = listener;
        setVisibility(VISIBLE);
        contentView.setText(this.option.content);
        setIvSingleChoice(option.isSelected);
        // Cancels the earlier load so its image cannot land on this newly bound option; when no
        // new image is requested, the field keeps the cleared target.
        if (imageTarget != null) Glide.with(getContext()).clear(imageTarget);
        //如果存在图片，显示图片，否则隐藏
        if (option.imgUrl != null && !option.imgUrl.equals("")) {
            imageView.setVisibility(VISIBLE);
            loadingView.setVisibility(VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading);
            loadingView.startAnimation(rotateAnimation);
            // The placeholder is stopped and hidden only in onResourceReady, once a drawable
            // arrives.
            imageTarget = Glide.with(getContext()).load(option.imgUrl).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(drawable);
                    loadingView.clearAnimation();
                    loadingView.setVisibility(GONE);
                }
            });
        } else {
            imageView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Returns the Option object itself, so its isSelected reflects row taps and
     * setSingleOptionSelected calls.
     */
    public Option getOption() {
        return option;
    }

    public void setIvSingleChoice(boolean checked) {
        checkIcon.setImageResource(checked ? R.drawable.drawable_single_checked : R.drawable.drawable_single_unchecked);
    }

    public void setSingleOptionSelected(boolean selected) {
        // A no-op before any bind, when there is no option to update.
        if (option == null) return;
        option.isSelected = selected;
        setIvSingleChoice(selected);
    }

    public interface OptionListener {
        void onOptionClick(Option option);

        void onImageClick(String imgUrl);
    }
}
