/*
 * Builds one edit control per P5JSTemplate parameter inside the container of the inflated edit
 * panel. Edit types 1, 3, 10 and 11 get switch views, types 2 and 4 get slider views, and all
 * color-type parameters share a single color picker. setTemplate reorders the parameters, creates
 * the views and records them in paramViews, which getColors and updateParams read later. Switch
 * and slider changes reach the EditListener together with the parameter's edit type, while the
 * color picker reports through a ColorChangeListener built around this layout.
 */
package com.dranonix.art.generator.view.p5js;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.databinding.EditPanelBinding;
import com.dranonix.art.generator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class P5jsEditPanelLayout extends RelativeLayout {
    private P5JSTemplate template;
    /**
     * Maps each parameter name to its edit view, and a later parameter with the same name replaces
     * the earlier entry. The one color picker is stored under the fixed key "colors".
     */
    private Map<String, ViewGroup> paramViews = new HashMap<>();
    /**
     * Set to true in setTemplate when any parameter has edit type 1. The color picker is then
     * inserted at container index 1, after that parameter's switch, instead of index 0.
     */
    private boolean colorTypeFirst;
    private EditPanelBinding binding;
    /**
     * Stays null until setEditListener is called, and every value callback checks for null before
     * calling it.
     */
    EditListener editListener;

    public P5jsEditPanelLayout(Context context,AttributeSet attributeSet) {
        super(context, attributeSet,0);
        binding = EditPanelBinding.inflate(LayoutInflater.from(getContext()), this, true);

    }

    /**
     * Returns an empty list when no color picker has been built, for example before setTemplate or
     * for a template with no color-type parameter.
     */
    public List<List<String>> getColors() {
        ViewGroup colorPickerView = paramViews.get("colors");
        if(colorPickerView instanceof ColorPickerView) {
            return ((ColorPickerView) colorPickerView).getSelectedColors();
        }
        return new ArrayList<>();
    }






    /**
     * The template is stored even when it is null or has no params, and in those cases no views
     * are built.
     */
    public void setTemplate(P5JSTemplate template) {
        this.template = template;
        if(template==null||template.params==null){
            return;
        }
        // The parameters are copied so the reordering below leaves template.params unchanged.
        ArrayList<P5JSTemplate.P5JSTemplateElement> arrayList = new ArrayList<>(this.template.params);
        if (arrayList.size() == 0) {
            return;
        }

        {
            // 将编辑类型为1/2/3/4/10的参数依次置于列表前部

            ArrayList<P5JSTemplate.P5JSTemplateElement> removes = new ArrayList<>();
            P5JSTemplate.P5JSTemplateElement add0 = null;
            P5JSTemplate.P5JSTemplateElement add1 = null;
            P5JSTemplate.P5JSTemplateElement add2 = null;
            P5JSTemplate.P5JSTemplateElement add3 = null;
            P5JSTemplate.P5JSTemplateElement add4 = null;
            // If several elements share one of these edit types, the last one is moved to the front
            // and the earlier ones stay at their original positions in the list.
            for (P5JSTemplate.P5JSTemplateElement element : arrayList) {
                if (element.editType == 1) {
                    colorTypeFirst = true;
                    removes.add(element);
                    add0 = element;
                }
                if (element.editType == 2) {
                    removes.add(element);
                    add1 = element;
                }
                if (element.editType == 3) {
                    removes.add(element);
                    add2 = element;
                }
                if (element.editType == 4) {
                    removes.add(element);
                    add3 = element;
                }
                if (element.editType == 10) {
                    removes.add(element);
                    add4 = element;
                }
            }
            // removeAll drops every occurrence of the chosen elements. Example: edit types [2, 5,
            // 1, 3] make add0 the type-1 element, add1 the type-2 element and add2 the type-3
            // element, which leaves [5]. The inserts below then produce [1, 2, 3, 5].
            arrayList.removeAll(Arrays.asList(add0, add1, add2, add3, add4));
            int index = 0;
            if (add0 != null) {
                arrayList.add(index, add0);
                index += 1;
            }
            if (add1 != null) {
                arrayList.add(index, add1);
                index += 1;
            }
            if (add2 != null) {
                arrayList.add(index, add2);
                index += 1;
            }
            if (add3 != null) {
                arrayList.add(index, add3);
                index += 1;
            }
            if (add4 != null) {
                arrayList.add(index, add4);
            }
        }
        // Counts non-null parameters, including color-type ones that are skipped because the
        // picker already exists. Only the view created at count 0 gets the 10dp start margin.
        int curP5jsTemplatePosition = 0;
        for (P5JSTemplate.P5JSTemplateElement param : arrayList) {
            if (param != null) {
                if (param.editType == 1 || param.editType == 3 || param.editType == 10 || param.editType == 11) {
                    // Switches are 60dp wide, while sliders and the color picker use 126dp.
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(60.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    SwitchEditView switchEditView = new SwitchEditView(getContext());
                    if (curP5jsTemplatePosition == 0) {
                        params.setMarginStart(DensityUtils.dpToPx(10.0F));
                    }
                    switchEditView.setParam(param);
                    // The edit type is copied into a local variable so the lambda can capture it
                    // and report which kind of control produced the value.
                    int forType = param.editType;
                    switchEditView.setOnValueChangeListener((key, value) -> {
                        if(editListener!=null) {
                            editListener.onValueChanged(key, forType, value);

                        }
                    });

                    paramViews.put(param.paramName, switchEditView);

                    binding.container.addView(switchEditView, params);
                } else if (param.editType == 2 || param.editType == 4) {
                    SliderEditView sliderEditView = new SliderEditView(getContext());
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(126.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (curP5jsTemplatePosition == 0) {
                        params.setMarginStart(DensityUtils.dpToPx(10.0F));
                    }
                    sliderEditView.setParam(param);
                    int forType = param.editType;
                    sliderEditView.setOnValueChangeListener((key, value) -> {
                        if(editListener!=null) {
                            editListener.onValueChanged(key, forType, value);
                        }
                    });

                    paramViews.put(param.paramName, sliderEditView);
                    binding.container.addView(sliderEditView, params);
                } else if (param.isColorType() && !paramViews.containsKey("colors")) {
                    ColorPickerView colorPickerView = new ColorPickerView(getContext());
                    colorPickerView.setTemplate(template);
                    colorPickerView.setColorChangeListener(new ColorChangeListener(this));
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(DensityUtils.dpToPx(126.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (curP5jsTemplatePosition == 0) {
                        params.setMarginStart(DensityUtils.dpToPx(10.0F));
                    }
                    paramViews.put("colors", colorPickerView);
                    // When a type-1 parameter exists, its switch was sorted to the front and added
                    // at index 0, so the picker goes just after it. Otherwise the picker is placed
                    // before every view added so far.
                    if (colorTypeFirst) {
                        binding.container.addView(colorPickerView, 1, params);
                    } else {
                        binding.container.addView(colorPickerView, 0, params);
                    }
                }
                curP5jsTemplatePosition += 1;
            }
        }
    }


    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    /**
     * Walks every recorded view and refreshes switches and sliders or updates the picker's colors.
     * The order follows the HashMap's key iteration and is not defined.
     */
    public void updateParams() {
        Iterator<String> iterator = paramViews.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            View view = paramViews.get(next);
            if (view instanceof SwitchEditView) {
                {
                    Log.e("qwe123456", "updateP5jsTemplateParamsUI: P5jsEditPanel1Layout");

                }
                ((SwitchEditView) view).refresh();
            } else if (view instanceof SliderEditView) {
                {
                    Log.e("qwe123456", "updateP5jsTemplateParamsUI: P5jsEditPanel2Layout");

                }
                ((SliderEditView) view).refresh();
            } else if (view instanceof ColorPickerView) {
                {
                    Log.e("qwe123456", "updateP5jsTemplateParamsUI: P5jsEditPanel4Layout");

                }
                ((ColorPickerView) view).updateColors();
            }
        }
    }

    /**
     * Inside this class, only onValueChanged is called, by the switch and slider lambdas, with the
     * parameter name, its edit type and the new value.
     */
    public interface EditListener {
        void onValueChanged(String key,int forType, float value);


        void onSelectionChanged(List<Integer> colorSelected,boolean b);

        void onEnabledChanged(boolean enabled);

        void onRangeChanged(boolean colorEnabled, List<Integer> range, List<Integer> type);
    }
}
