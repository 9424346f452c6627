/*
 * A multi-select row bound to an Option: it shows the option text, a checked or unchecked icon
 * and, when the option has an image URL, that image with a rotating placeholder until Glide
 * delivers it. Tapping the row flips isSelected on the Option object itself and reports the click;
 * tapping the image reports the URL. bind can be called again on the same view, and it cancels the
 * previous image load first so a late result cannot land on the newly bound option.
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

public class MultiChoiceView extends RelativeLayout {
    private Option option;
    private OptionListener listener;

    private LinearLayout container;
    private ImageView checkIcon;
    private TextView contentView;
    private ImageView imageView;
    private ImageView loadingView;
    /**
     * Kept so the next bind can clear it; null when no load has been started.
     */
    private SimpleTarget<Drawable> imageTarget;

    public MultiChoiceView(Context context) {
        this(context, null);
    }

    public MultiChoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_multi_choice, this);

        container = view.findViewById(R.id.viewIdContainer);
        checkIcon = view.findViewById(R.id.viewIdMultiCheck);
        contentView = view.findViewById(R.id.viewIdMultiContent);
        imageView = view.findViewById(R.id.viewIdMultiImage);
        loadingView = view.findViewById(R.id.viewIdMultiLoading);
        bindListeners();
    }

    private void bindListeners() {
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle mutates the caller's Option, so the state survives rebinding; e.g. a
                // selected option becomes unselected and shows the unchecked icon. The listener is
                // called even when no option is bound, and then receives null.
                if (option != null) {
                    option.isSelected = !option.isSelected;
                    setIvMultiChoice(option.isSelected);
                }
                if (listener != null) listener.onOptionClick(option);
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
        setIvMultiChoice(option.isSelected);
        // Clearing the old target cancels its request, so an image for a previously bound option
        // cannot arrive after this bind.
        if (imageTarget != null) {
            Glide.with(getContext()).clear(imageTarget);
            imageTarget = null;
        }
        //如果存在图片，显示图片，否则隐藏
        if (option.imgUrl != null && !option.imgUrl.equals("")) {
            imageView.setVisibility(VISIBLE);
            loadingView.setVisibility(VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading);
            loadingView.startAnimation(rotateAnimation);
            // Only onResourceReady stops and hides the placeholder, so it keeps spinning until a
            // drawable arrives.
            imageTarget = new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(drawable);
                    loadingView.clearAnimation();
                    loadingView.setVisibility(GONE);
                }
            };
            Glide.with(getContext()).load(option.imgUrl).into(imageTarget);
        } else {
            // A null or empty imgUrl hides both the image and the placeholder.
            imageView.setVisibility(GONE);
            loadingView.setVisibility(GONE);
        }
    }

    public void setIvMultiChoice(boolean checked) {
        checkIcon.setImageResource(checked ? R.drawable.drawable_multi_checked : R.drawable.drawable_multi_unchecked);
    }

    public interface OptionListener {
        void onOptionClick(Option option);

        void onImageClick(String imgUrl);
    }
}
