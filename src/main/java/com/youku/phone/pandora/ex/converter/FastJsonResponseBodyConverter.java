package com.youku.phone.pandora.ex.converter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Package-private and final, and it declares no members of its own.
 */
final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
}
