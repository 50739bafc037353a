package com.youku.phone.pandora.ex.converter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Package-private and final; the static block below runs once, when the class is first
 * initialized.
 */
final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static {
        MediaType.b("application/json; charset=UTF-8");
    }
}
