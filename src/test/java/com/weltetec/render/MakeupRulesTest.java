/*
 * Holds two groups of checks. The first shows that the two blend-mode lookups agree on known names
 * but give different answers for unknown ones. The second builds a lipstick group with nested
 * collections and checks findPartBean's matches, misses, and null case.
 */
package com.weltetec.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.weltetec.render.bean.makeup.MakeupPartBean;
import com.weltetec.render.bean.makeup.MakeupPartBeanGroup;
import com.weltetec.render.bean.makeup.MakeupPartType;
import com.weltetec.render.filter.BlendModeTable;
import com.weltetec.render.helper.BlendShaderSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Blend-mode names map to one id whichever lookup the makeup layers use, and part groups find chosen beans. */
@RunWith(RobolectricTestRunner.class)
public class MakeupRulesTest {

    @Test
    public void blendModeIndexMatchesParsedIdAndUnknownNamesMiss() {
        for (String name : new String[]{"NORMAL", "MULTIPLY", "SOFTLIGHT", "LINEARLIGHT", "LUMINOSITY"}) {
            // The name is passed as the assert message, so a failure shows which mode disagreed.
            assertEquals(name, BlendModeTable.CompanionBlendModeFilter.parseBlendMode(name), BlendShaderSource.INSTANCE.getBlendModeIndex(name));
        }
        // The lookups differ for unknown names: getBlendModeIndex gives -1, while parseBlendMode
        // gives 0 for an unknown lowercase name and 1 for an empty string.
        assertEquals(-1, BlendShaderSource.INSTANCE.getBlendModeIndex("NO_SUCH_MODE"));
        assertEquals(0, BlendModeTable.CompanionBlendModeFilter.parseBlendMode("no_such_mode"));
        assertEquals(1, BlendModeTable.CompanionBlendModeFilter.parseBlendMode(""));
    }

    @Test
    public void groupFindsChosenBeanInsideNestedCollections() {
        // This bean is not itself placed in the group; an equal "lip-3" is, so the match does not
        // go by identity.
        MakeupPartBean chosen = bean("lip-3");
        MakeupPartBean inner = bean("inner");
        inner.setCollection(true);
        inner.setMakeupPartBeans(Arrays.asList(bean("lip-2"), bean("lip-3")));
        MakeupPartBean outer = bean("outer");
        outer.setCollection(true);
        outer.setMakeupPartBeans(Arrays.asList(bean("lip-1"), inner));

        MakeupPartBeanGroup group = new MakeupPartBeanGroup();
        group.setType(MakeupPartType.LIPSTICK);
        // The resulting tree is lip-0, then outer holding lip-1 and inner, and inner holds lip-2
        // and lip-3, so the target sits two collections deep.
        group.setMakeupPartBeans(Arrays.asList(bean("lip-0"), outer));

        assertEquals(chosen, group.findPartBean(chosen, null));
        assertNull(group.findPartBean(bean("lip-9"), null));
        MakeupPartBean otherType = bean("lip-3");
        otherType.setType(MakeupPartType.EYEBROW);
        // With the same id but a different type there is no match, so the type takes part in the
        // comparison.
        assertNull(group.findPartBean(otherType, null));
        // With no target, the group gives its first top-level bean itself.
        assertSame(group.getMakeupPartBeans().get(0), group.findPartBean(null, null));
    }

    private static MakeupPartBean bean(String id) {
        MakeupPartBean bean = new MakeupPartBean();
        bean.setType(MakeupPartType.LIPSTICK);
        bean.setId(id);
        return bean;
    }
}
