/*
 * Static JSON helpers over one shared Jackson ObjectMapper. fromJson reads into the generic type
 * described by a TypeToken, and toJson returns null instead of throwing when serialization fails.
 */
package app.util4;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import typetoken.TypeToken;

public class JsonSerializer {

    public static final ObjectMapper mapper = new ObjectMapper();

    public static <T> T fromJson(String jsonRsp, TypeToken<T> typeToken) throws IOException {
        // The setting persists on the shared public mapper, so after the first fromJson every
        // reader of mapper also skips unknown properties.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper.readValue(jsonRsp, typeToken);
    }

    public static String toJson(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            return null;
        }
    }

}
