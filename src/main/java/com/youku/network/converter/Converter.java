package com.youku.network.converter;

import com.youku.network.YKRequest;
import com.youku.network.YKResponse;

/**
 * Turns a YKRequest into a transport's request (I) and that transport's response (O) back into a YKResponse.
 */
public interface Converter<I, O> {
    I requestConvert(YKRequest ykRequest);

    YKResponse responseConvert(O response);
}
