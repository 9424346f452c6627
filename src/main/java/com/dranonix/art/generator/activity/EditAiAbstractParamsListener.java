package com.dranonix.art.generator.activity;

import com.dranonix.art.generator.view.p5js.P5jsEditPanelLayout;

import java.util.List;

/** The parameter panel's edits, applied to the abstract editor's template. */
class EditAiAbstractParamsListener implements P5jsEditPanelLayout.EditListener {
    private final EditAiAbstractActivity activity;

    EditAiAbstractParamsListener(EditAiAbstractActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onValueChanged(String key, int forType, float value) {
        EditAiAbstractActivity.applyFloatParam(activity, key, value);
    }

    @Override
    public void onSelectionChanged(List<Integer> colorSelected, boolean b) {
        EditAiAbstractActivity.applyColors(activity, colorSelected);
    }

    /** The panel is busy (false) or ready (true) again: the panel's loading cover follows it. */
    @Override
    public void onEnabledChanged(boolean enabled) {
        EditAiAbstractActivity.setLoadingVisible(activity, !enabled);
    }

    @Override
    public void onRangeChanged(boolean colorEnabled, List<Integer> range, List<Integer> type) {
        if (colorEnabled) {
            EditAiAbstractActivity.applyColors(activity, range);
        }
    }
}
