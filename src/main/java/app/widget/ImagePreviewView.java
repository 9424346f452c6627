/*
 * An overlay that loads an image URL with Glide into its image view when shown, stops taps on its
 * mask from passing through, and hides itself from a close button.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.cn.R;

import com.bumptech.glide.Glide;

public class ImagePreviewView extends RelativeLayout {
    private RelativeLayout maskView;
    private ImageView imageView;
    private ImageView closeButton;

    public ImagePreviewView(Context context) {
        this(context, null);
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImagePreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_image_preview, this);
        maskView = view.findViewById(R.id.viewIdPreviewMask);
        imageView = view.findViewById(R.id.viewIdPreviewImage);
        closeButton = view.findViewById(R.id.viewIdPreviewClose);
    }

    /**
     * Listeners are set on each show, replacing the earlier ones, so before the first show neither
     * the mask nor the close button has a click listener.
     */
    private void bindListeners() {
        //等同于消耗事件，防止点到其他地方
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, and the loaded image stays in the image view
        // until the next show replaces it.
        setVisibility(INVISIBLE);
    }

    public void show(String imgUrl) {
        setVisibility(VISIBLE);
        // Glide.with(getContext()) ties this request to the lifecycle of that context.
        Glide.with(getContext()).load(imgUrl).into(imageView);
        bindListeners();
    }
}
