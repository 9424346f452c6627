package com.dranonix.art.generator.view.p5js;

import java.util.List;

/** Hands the colour picker's new palette to the panel's edit listener. */
class ColorChangeListener implements ColorPickerView.OnColorsChangedListener {
    private final P5jsEditPanelLayout panel;

    ColorChangeListener(P5jsEditPanelLayout panel) {
        this.panel = panel;
    }

    @Override
    public void onColorsChanged(List<Integer> colors) {
        if (panel.editListener != null) {
            panel.editListener.onSelectionChanged(colors, true);
        }
    }
}
