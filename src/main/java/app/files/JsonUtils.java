/*
 * Wraps one shared Jackson ObjectMapper for converting between JSON and objects. Before parsing,
 * each reader turns off failing on unknown properties on that shared mapper, so extra JSON fields
 * are skipped, and the setting stays on the mapper afterwards. fromJson, fromJsonParametric,
 * fromJsonList, toJson and toJsonNonNull log errors and return null. The other methods throw to
 * the caller.
 */
package app.files;

import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import typetoken.TypeToken;

/**
 * 对Jackson的封装
 * 配置了忽略不存在的属性
 */
public class JsonUtils {
    /**
     * Because the mapper is public, any change a caller makes to it affects every method here
     * except toJsonNonNull.
     */
    public static final ObjectMapper mapper;

    public JsonUtils() {
    }

    static {
        mapper = new ObjectMapper();
    }

    public static <T> T fromJson(String jsonStr, Class<T> valueType) {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        try {
            return mapper.readValue(jsonStr, valueType);
        } catch (Exception e) {
            Log.e(" json反序列化错误", e.toString(), e);
        }
        return null;
    }

    /**
     * T is not checked against targetType, so a mismatch shows up as a ClassCastException where
     * the result is assigned.
     */
    public static <T> T fromJsonParametric(String jsonStr, Class<?> targetType, Class<?>... actualTypes) {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // This runs outside the try, so errors in building the type reach the caller instead of
        // returning null.
        JavaType parametricType = buildJavaType(targetType, actualTypes);
        try {
            return mapper.readValue(jsonStr, parametricType);
        } catch (Exception e) {
            Log.e(" json反序列化错误", e.toString(), e);
        }
        return null;
    }

    public static <T> T fromJsonFile(File file, TypeToken<T> typeReference) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(file, typeReference);
    }

    public static <T> T fromJsonThrowing(String jsonStr, Class<T> valueType) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(jsonStr, valueType);
    }

    public static <T> T fromJsonParametricThrowing(String jsonStr, Class<?> targetType, Class<?>... actualTypes) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JavaType parametricType = buildJavaType(targetType, actualTypes);
        return mapper.readValue(jsonStr, parametricType);
    }

    /**
     * For example, (Map.class, String.class, Integer.class) describes Map<String, Integer>.
     */
    public static JavaType buildJavaType(Class<?> targetType, Class<?>... actualTypes) {
        return mapper.getTypeFactory().constructParametricType(targetType, actualTypes);
    }

    public static <T> T fromJsonTypeToken(String jsonStr, TypeToken<T> typeReference) throws IOException {
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(jsonStr, typeReference);
    }

    public static <T> T fromJsonToken(String jsonStr, TypeToken<T> typeReference) throws IOException {
        return fromJsonTypeToken(jsonStr, typeReference);
    }

    public static <T> T fromJsonType(String jsonStr, TypeToken<T> typeReference) throws IOException {
        return fromJsonTypeToken(jsonStr, typeReference);
    }

    /** Like fromJsonTypeToken, but any parse error gives null. */
    public static <T> T fromJson(String jsonStr, TypeToken<T> typeReference) {
        try {
            return fromJsonTypeToken(jsonStr, typeReference);
        } catch (Exception e) {
            Log.e(" json反序列化错误", e.toString(), e);
            return null;
        }
    }

    /** A JSON array as a list of elementType; any parse error gives null. */
    public static <T> List<T> fromJsonList(String jsonStr, Class<T> elementType) {
        // For example, "[1,2]" with Integer.class gives a list holding 1 and 2.
        return fromJsonParametric(jsonStr, List.class, elementType);
    }

    public static String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // Only the message is logged here, without the stack trace the readers pass.
            Log.e(" json序列化错误", e.toString());
            return null;
        }
    }

    public static String toJsonNonNull(Object obj) {
        try {
            // A fresh mapper is built on every call, so neither the shared mapper's settings nor a
            // caller's changes to it apply. For example, {a:1, b:null} is written as {"a":1}.
            ObjectMapper nonNullMapper = new ObjectMapper();
            nonNullMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
            return nonNullMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            Log.e(" json序列化错误", e.toString());
            return null;
        }
    }

    public static void toJsonFile(File file, Object jsonObj) throws IOException {
        // I/O and serialization errors propagate to the caller.
        mapper.writeValue(file, jsonObj);
    }

    public static String toJsonThrowing(Object jsonObj) throws JsonProcessingException {
        return mapper.writeValueAsString(jsonObj);
    }
}
