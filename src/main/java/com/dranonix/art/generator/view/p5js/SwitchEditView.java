/*
 * Wraps one Switch that edits one template parameter. setParam binds the element, labels the
 * switch with its name and calls refresh. A user toggle reports the name to the listener with 1 or
 * 0. The refreshing flag is shared with the checked-change callback, so states set by code are not
 * reported back.
 */
package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;

/** An on/off parameter of a p5.js template (edit types 1, 3, 10, 11): on is 1, off is 0. */
public class SwitchEditView extends FrameLayout {
    public interface OnValueChangeListener {
        void onValueChanged(String key, float value);
    }

    private final Switch toggle;
    private P5JSTemplate.P5JSTemplateElement param;
    private OnValueChangeListener listener;
    private boolean refreshing;

    public SwitchEditView(Context context) {
        super(context);
        toggle = new Switch(context);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Nothing is reported before setParam binds a parameter, or while no listener is set.
        toggle.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> {
            if (!refreshing && listener != null && param != null) {
                listener.onValueChanged(param.paramName, checked ? 1f : 0f);
            }
        });
    }

    public void setParam(P5JSTemplate.P5JSTemplateElement param) {
        this.param = param;
        toggle.setText(param.paramName);
        refresh();
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the parameter's current value without reporting it. */
    public void refresh() {
        refreshing = true;
        // A Number counts as on when it is nonzero, so 0.5 is on and 0 is off. Boolean TRUE is on.
        // Null, any other type, or no bound param leaves the switch off.
        toggle.setChecked(param != null && param.value instanceof Number && ((Number) param.value).floatValue() != 0f
                || param != null && Boolean.TRUE.equals(param.value));
        refreshing = false;
    }
}
