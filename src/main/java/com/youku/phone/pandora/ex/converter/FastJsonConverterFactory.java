/*
 * A Retrofit converter factory whose constructor only checks the fastjson SerializeConfig
 * argument.
 */
package com.youku.phone.pandora.ex.converter;

import com.alibaba.fastjson.serializer.SerializeConfig;

import java.util.Objects;

import retrofit2.Converter;

public class FastJsonConverterFactory extends Converter.Factory {
    public static final int DEFAULT_FLAGS = 0;

    public FastJsonConverterFactory(SerializeConfig serializeConfig) {
        // A null argument throws NullPointerException with the message "serializeConfig == null".
        Objects.requireNonNull(serializeConfig, "serializeConfig == null");
    }

}
