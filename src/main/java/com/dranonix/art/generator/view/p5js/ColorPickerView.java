package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The colours of a p5.js template as a row of swatches, one per colour parameter. Tapping a swatch
 * gives that colour a new random value; the whole palette is then reported.
 */
public class ColorPickerView extends LinearLayout {
    public interface OnColorsChangedListener {
        void onColorsChanged(List<Integer> colors);
    }

    private final Random random = new Random();
    private final List<Integer> colors = new ArrayList<>();
    private OnColorsChangedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setTemplate(P5JSTemplate template) {
        colors.clear();
        if (template != null && template.params != null) {
            for (P5JSTemplate.P5JSTemplateElement element : template.params) {
                if (element != null && element.isColorType()) {
                    colors.add(Color.parseColor((String) element.value));
                }
            }
        }
        updateColors();
    }

    public void setColorChangeListener(OnColorsChangedListener listener) {
        this.listener = listener;
    }

    /** The palette shown, as one list of "#rrggbb" strings. */
    public List<List<String>> getSelectedColors() {
        List<String> palette = new ArrayList<>();
        for (int color : colors) {
            palette.add(String.format(Locale.US, "#%06X", color & 0xFFFFFF));
        }
        List<List<String>> result = new ArrayList<>();
        result.add(palette);
        return result;
    }

    /** Rebuilds the swatches from the palette. */
    public void updateColors() {
        removeAllViews();
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < colors.size(); i++) {
            final int index = i;
            View swatch = new View(getContext());
            swatch.setBackgroundColor(colors.get(i));
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMarginEnd(size / 4);
            swatch.setOnClickListener(v -> {
                colors.set(index, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
                v.setBackgroundColor(colors.get(index));
                if (listener != null) {
                    listener.onColorsChanged(new ArrayList<>(colors));
                }
            });
            addView(swatch, lp);
        }
    }
}
