package com.dranonix.art.generator.effectmovepic.model.melrivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

/** Config names: the server's JSON keys parse, and a language key picks one (no fallback to another language). */
public class LocalizedNameTest {

    @Test
    public void configJsonParsesAndTheLanguageKeyPicksTheName() throws Exception {
        LocalizedName name = new ObjectMapper().readValue(
                "{\"en\":\"Sky\",\"zh-Hans\":\"天空\",\"zh-Hant\":\"天空T\",\"ja\":\"空\",\"fr\":\"Ciel\"}", LocalizedName.class);

        assertEquals("Sky", name.getName("en"));
        assertEquals("天空", name.getName("zh"));
        assertEquals("天空T", name.getName("zhTW"));
        assertEquals("空", name.getName("ja"));
        // an unset language gives null: callers choose their own fallback
        assertNull(name.getName("ko"));
        // an unknown key reads the English name
        assertEquals("Sky", name.getName("xx"));
        // the app's Chinese keys and the script keys name the same language
        LocalizedName appKeys = new ObjectMapper().readValue("{\"zh\":\"海\",\"zhTW\":\"海T\"}", LocalizedName.class);
        assertEquals("海", appKeys.getName("zh-Hans"));
        assertEquals("海T", appKeys.getName("zh-Hant"));
        // a copy is independent of its source
        LocalizedName copy = new LocalizedName(name);
        copy.setZhHans("海");
        assertEquals("天空", name.getName("zh"));
    }
}
