package com.dranonix.art.generator.bean.aiabatract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One undo step of the abstract-art editor: the template's values after the edit (paramMap) and
 * before it (lastParamMap). editType -1 records everything (the "colors" hex list, the "seed" and
 * each named parameter), -2 the colours only, any other type the named parameters only.
 */
public class AiAbstractEditBaseOp {
    public final int editType;
    public final Map<String, Object> paramMap;
    public final Map<String, Object> lastParamMap;

    public AiAbstractEditBaseOp(P5JSTemplate current, P5JSTemplate previous, int editType) {
        this.editType = editType;
        this.paramMap = snapshot(current, editType);
        this.lastParamMap = snapshot(previous, editType);
    }

    private static Map<String, Object> snapshot(P5JSTemplate template, int editType) {
        Map<String, Object> map = new HashMap<>();
        if (template == null || template.params == null) {
            return map;
        }
        List<String> colors = new ArrayList<>();
        for (P5JSTemplate.P5JSTemplateElement element : template.params) {
            if (element == null) {
                continue;
            }
            if (element.isColorType()) {
                colors.add((String) element.value);
            } else if (editType != -2 && element.value != null) {
                map.put(element.paramName, element.value);
            }
        }
        if (editType == -1 || editType == -2) {
            map.put("colors", colors);
        }
        if (editType == -1) {
            map.put("seed", template.randomSeed);
        }
        return map;
    }

    @Override
    public String toString() {
        return "AiAbstractEditBaseOp{editType=" + editType + ", paramMap=" + paramMap + ", lastParamMap=" + lastParamMap + '}';
    }
}
