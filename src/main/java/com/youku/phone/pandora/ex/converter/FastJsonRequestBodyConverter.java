package com.youku.phone.pandora.ex.converter;

import com.alibaba.fastjson.JSON;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Package-private and final; the static block below runs once, when the class is first
 * initialized. A value is sent as its fastjson JSON text.
 */
final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE;

    static {
        MEDIA_TYPE = MediaType.b("application/json; charset=UTF-8");
    }

    @Override
    public RequestBody convert(T value) {
        return RequestBody.create(MEDIA_TYPE, JSON.toJSONBytes(value));
    }
}
