/*
 * A CardView with 6dp rounded corners and no shadow, filled by one center-cropped ImageView.
 * setImgPath loads a path into that image with Glide.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import app.files.ScreenUtils;

public class RoundImageCard extends CardView {

    private Context context;
    private ImageView imageView;

    public RoundImageCard(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs exactly
        // once however the card is created.
        this(context, null);
    }

    public RoundImageCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        this.setRadius(ScreenUtils.dpToPx(6f));
        this.setCardElevation(0f);
        // The image matches the card's size in both directions, and CENTER_CROP fills it while
        // cropping any overflow instead of letterboxing.
        imageView = new ImageView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.addView(imageView);
    }

    public void setImgPath(String path) {
        // Glide ties the request to the lifecycle of the view's host and replaces any earlier load
        // into the same ImageView.
        Glide.with(imageView).load(path).into(imageView);
    }

}
