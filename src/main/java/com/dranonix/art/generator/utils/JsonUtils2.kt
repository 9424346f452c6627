/*
 * Wraps one shared Jackson ObjectMapper with the Kotlin module registered. It offers two JSON
 * readers: fromJson logs any exception and returns null, while fromJsonType lets exceptions
 * propagate to the caller.
 */
package com.dranonix.art.generator.utils

import android.util.Log
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import java.io.IOException
import typetoken.TypeToken

public class JsonUtils2 {
    companion object JsonUtilsCompanion {
        private val mapper = ObjectMapper().registerKotlinModule()

        /**
         * get mapper
         *
         * @return mapper
         */
        fun getMapper(): ObjectMapper {
            return mapper
        }

        /**
         * json反序列化，出错时返回null
         */
        fun <T> fromJson(s: String?, valueType: Class<T>?): T? {
            // Unknown JSON properties are ignored. The setting changes the shared mapper on every
            // call, so it also holds for any later user of getMapper.
            getMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            return try {
                getMapper().readValue(s, valueType)
            } catch (e: Exception) {
                Log.e(" json反序列化错误", e.toString(), e)
                null
            }
        }

        @Throws(IOException::class)
        fun <T> fromJsonType(s: String?, valueType: TypeToken<T>?): T {
            getMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            return getMapper().readValue<T>(
                s,
                valueType
            )
        }
    }
}
