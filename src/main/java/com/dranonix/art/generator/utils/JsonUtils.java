/*
 * Converts between JSON text and Java objects through one shared ObjectMapper that the static
 * block configures once, before any method runs. Unknown JSON fields are ignored when reading and
 * null fields are left out when writing. Every method catches parse or write errors and returns
 * null instead of throwing.
 */
package com.dranonix.art.generator.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

/** 使用 Jackson 框架解析 json 数据，建议使用这个 json 转换 handler */

public class JsonUtils {
    private static final ObjectMapper mapper = new ObjectMapper();

    static {
        // 设置忽略json中未知属性
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 设置忽略空属性
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
    }

    /**
     * A null json skips parsing and returns null. The List-of-cls type makes the elements
     * instances of cls rather than generic maps.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = null;
        if (json != null) {
            try {
                list = mapper.readValue(json, mapper.getTypeFactory().constructParametricType(List.class, cls));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }


    public static <T> T fromJson(String json, Class<T> cls) {
        T data = null;
        try {
            data = mapper.readValue(json, cls);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Unlike the readers, a failure here is not printed; the caller only sees null.
     */
    public static String toJson(Object data) {
        String json = null;
        try {
            json = mapper.writeValueAsString(data);
        } catch (Exception ex) {
        }
        return json;
    }
}
