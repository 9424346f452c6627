/*
 * A single-line, centred chip label that shows a file kind's name, with 5 dp of padding on each
 * side and an ellipsis at the end when the text is too long. Its background, text color and font
 * switch between a selected and an unselected look. The override of setSelected reapplies this
 * style on every selection change.
 */
package com.dranonix.art.generator.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dranonix.art.generator.bean.media.FileKind;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtils;

public class FileKindChipView extends AppCompatTextView {
    private FileKind fileKind;

    public FileKindChipView(Context context, FileKind fileKind) {
        super(context);
        this.fileKind = fileKind;
        setupView();
    }

    private void setupView() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(DensityUtils.dp(5), 0, DensityUtils.dp(5), 0);
        // A null kind leaves the text empty, but the chip still gets the style.
        if(fileKind!=null) {
            setText(fileKind.getKindName());
        }
        applySelectedStyle();
    }

    /**
     * Both branches load the font from assets on every call.
     */
    private void applySelectedStyle() {
        if (isSelected()) {
            setBackgroundResource(R.drawable.shape_color_btn_bg3);
            setTextColor(Color.parseColor("#0B0B0C"));
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/Rubik-SemiBold.ttf"));
        } else {
            setBackgroundResource(R.drawable.shape_stroke_2dp_858586_5_5_0_5dp);
            setTextColor(Color.parseColor("#858586"));
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/Rubik-Regular.ttf"));
        }
    }

    public FileKind getFileKind() {
        return fileKind;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applySelectedStyle();
    }
}
