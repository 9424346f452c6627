/*
 * Checks that an undo step, built from the template after and before an edit, records in paramMap
 * and lastParamMap the values its edit type restores, for types -1, -2 and 4.
 */
package com.dranonix.art.generator.bean.aiabatract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** The abstract editor's undo steps record what their edit type restores, before and after. */
public class AiAbstractEditBaseOpTest {
    /**
     * Makes a template with a seed, a color param "c1" and a float param "size" (valueType 2), so
     * each edit type's keys can be checked.
     */
    private static P5JSTemplate template(int seed, String color, float size) {
        P5JSTemplate t = new P5JSTemplate();
        t.randomSeed = seed;
        P5JSTemplate.P5JSTemplateElement c = new P5JSTemplate.P5JSTemplateElement();
        c.paramName = "c1";
        c.value = color;
        P5JSTemplate.P5JSTemplateElement s = new P5JSTemplate.P5JSTemplateElement();
        s.paramName = "size";
        s.valueType = 2;
        s.value = size;
        t.params.addAll(Arrays.asList(c, s));
        return t;
    }

    @Test
    public void eachEditTypeRecordsWhatItRestores() {
        P5JSTemplate before = template(1, "#112233", 0.2f);
        P5JSTemplate after = template(2, "#445566", 0.7f);

        // The order is after, then before: paramMap takes after's values (seed 2, "#445566") and
        // lastParamMap takes before's (size 0.2, "#112233").
        AiAbstractEditBaseOp all = new AiAbstractEditBaseOp(after, before, -1);
        assertEquals(2, all.paramMap.get("seed"));
        assertEquals(Arrays.asList("#445566"), all.paramMap.get("colors"));
        assertEquals(0.2f, all.lastParamMap.get("size"));
        assertEquals(Arrays.asList("#112233"), all.lastParamMap.get("colors"));

        AiAbstractEditBaseOp colors = new AiAbstractEditBaseOp(after, before, -2);
        assertEquals(Arrays.asList("#445566"), colors.paramMap.get("colors"));
        assertFalse(colors.paramMap.containsKey("size"));
        assertFalse(colors.paramMap.containsKey("seed"));

        // Type 4 keeps "size" but leaves out the "colors" list and the color param's own name
        // "c1".
        AiAbstractEditBaseOp params = new AiAbstractEditBaseOp(after, before, 4);
        assertEquals(0.7f, params.paramMap.get("size"));
        assertFalse(params.paramMap.containsKey("colors"));
        assertFalse(params.paramMap.containsKey("c1"));
        assertTrue(params.lastParamMap.containsKey("size"));
    }
}
