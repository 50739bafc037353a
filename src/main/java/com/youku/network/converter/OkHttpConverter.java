/*
 * Converts a YKRequest into an OkHttp Request, and an OkHttp Response back into a YKResponse.
 * requestConvert builds headers, passing User-Agent through encodeUnsafeParts. It appends encoded
 * params to the URL for GET and sends them as a form body for other methods, and it tags each
 * request with a fresh UUID. responseConvert reads the body through readResponseBody, which
 * enforces a configured size limit, then folds the headers into a case-insensitive map. Failures
 * in either step are stored as ykErrorCode and error rather than thrown.
 */
package com.youku.network.converter;

import android.text.TextUtils;

import com.alibaba.analytics.utils.StringUtils;
import com.taobao.orange.OrangeConfigImpl;
import com.youku.httpcommunication.Utils;
import com.youku.network.YKRequest;
import com.youku.network.YKResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OKhttp用的converter
 */
public class OkHttpConverter<I extends Request,O extends Response> extends BaseConverter<I,O> {

	@Override
	public I requestConvert(YKRequest ykRequest) {
		Request.Builder builder = new Request.Builder();
		String method = ykRequest.method;
		Map<String, String> params = ykRequest.params;
		String charset = ykRequest.charset;
		Map<String, String> headers = ykRequest.headers;
        String url = ykRequest.url;
		okhttp3.Headers okhttpHeaders = null;
        if(headers != null && !headers.isEmpty()){
            Iterator<Map.Entry<String,String>> it = headers.entrySet().iterator();
            okhttp3.Headers.Builder okBuilder = new okhttp3.Headers.Builder();
            while (it.hasNext()) {
                Map.Entry<String,String> entry = it.next();
                // Null entries are skipped, as are entries whose key fails the StringUtils.f
                // check.
                if (entry == null || !StringUtils.f( entry.getKey())) {
                    continue;
                }

                String name = entry.getKey();
                String value = entry.getValue();

                // Only the User-Agent value goes through encodeUnsafeParts; other header values
                // are added as given.
                if ("User-Agent".equalsIgnoreCase(name) && value != null) {
                    value = encodeUnsafeParts(value);
                }

                okBuilder.add(name, value);
            }
            okhttpHeaders = okBuilder.build();
        }

		// Params go into the query string only when both url and params are non-empty; for POST
		// nothing happens here, and the same params are sent as the body below.
		if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
			String requestParams = Utils.encodeParams(params, charset);
			if (!TextUtils.isEmpty(requestParams)) {
				if ("GET".equalsIgnoreCase(method)) {
					// get方法可以这样,如果原来的url有问号,那么需要加上&,否则需要加上?
					StringBuilder sb = new StringBuilder(url);
					if (sb.indexOf("?") == -1) {
						sb.append('?');
					} else {
						if (url.charAt(url.length() - 1) != '&') {
							sb.append('&');
						}
					}
					url = sb.append(requestParams).toString();
				} else if ("POST".equalsIgnoreCase(method)) {
					// post方法应该传递postBody
				}
			}
		}

		RequestBody okRequestBody = null;
		if (!TextUtils.isEmpty(null)) {

			okRequestBody = RequestBody
            .create(MediaType.parse("application/json; charset=" + charset), (String) null);
		} else if (!"GET".equalsIgnoreCase(method)) {
			String requestParams = Utils.encodeParams(params, charset);

            okRequestBody = RequestBody
            .create(MediaType.parse("application/x-www-form-urlencoded; charset=" + charset), requestParams);
		}
		builder.url(url);
		builder.method(method, okRequestBody);
		// A random UUID gives each built Request a distinct tag.
		builder.tag(UUID.randomUUID().toString());
		// The collected headers are set only when at least one valid header was added.
		if (okhttpHeaders != null && okhttpHeaders.size() > 0) {
			builder.headers(okhttpHeaders);
		}
		return (I) builder.build();
	}

	@Override
	public YKResponse responseConvert(O okResponse) {
		YKResponse ykResponse = new YKResponse();
		ykResponse.responseCode = okResponse.code();
		// A body read failure is caught here: ykErrorCode -3003 and the Throwable are stored, and
		// header processing still runs.
		try {
            readResponseBody(ykResponse, okResponse);
        }catch (Throwable t){
		    t.printStackTrace();
		    ykResponse.ykErrorCode = -3003;
		    ykResponse.error = t;
        }

        okhttp3.Headers ok3Headers = okResponse.headers();
        if(ok3Headers != null){
            try{
                // Names are lower-cased and the map compares them case-insensitively, so
                // "Set-Cookie" and "set-cookie" collect into one list in arrival order.
                TreeMap<String, List<String>> headerMap = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
                int size = ok3Headers.size();
                for (int i = 0; i < size; i++) {
                    String key = ok3Headers.name(i).toLowerCase(Locale.US);
                    List<String> list = headerMap.get(key);
                    if (list == null) {
                        // No values for this key yet, add it.Just 2 capacity for the value.
                        list = new ArrayList<String>(2);
                        headerMap.put(key, list);
                    }
                    list.add(ok3Headers.value(i));
                }
                ykResponse.headers = headerMap;
            }catch (Throwable t){
                t.printStackTrace();
                // -3015 marks a failure while copying headers; it overwrites any earlier body
                // error code.
                ykResponse.ykErrorCode = -3015;
                ykResponse.error = t;
            }
        }
        ykResponse.desc = okResponse.message();
		return ykResponse;
	}

    /**
     * 读取一下responseBody,超过配置的长度限制时记录错误码
     */
    public final void readResponseBody(YKResponse ykResponse, Response okResponse) throws Exception{
        ResponseBody body = okResponse.body();
        if(body != null){
            // The limit comes from a config string under network_config / okhttp_length_limit with
            // default "-1"; -1, or a value that cannot be parsed, disables the limit.
            long lengthLimit = -1;
            try {
                lengthLimit = Long.parseLong(OrangeConfigImpl.k.d(
                        "network_config", "okhttp_length_limit", "-1"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            long contentLength = body.contentLength();
            // This early rejection uses the declared length; OkHttp reports -1 when the length is
            // unknown, so such bodies are checked only while streaming below.
            if (lengthLimit != -1l && contentLength > lengthLimit) {
                ykResponse.ykErrorCode = -3016;
                body.close();
                return;
            }
            boolean continuing = true;
            ByteArrayOutputStream byteOutputStream = null;
            long size = 0;
            InputStream is = null;
            try {
                is = body.source().inputStream();
                byteOutputStream = new ByteArrayOutputStream();
                byte[] buff = new byte[2048];
                int length = -1;
                while (continuing && (length = is.read(buff)) != -1) {
                    byteOutputStream.write(buff, 0, length);
                    size += length;
                    // With a limit of 3000 and full 2048-byte reads, reading stops after the
                    // second read (4096 > 3000); ykErrorCode becomes -3016 and bodyBytes stays
                    // unset.
                    if (lengthLimit != -1l && size > lengthLimit) {
                        continuing = false;
                        ykResponse.ykErrorCode = -3016;
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is rethrown so responseConvert records -3003; the finally block
                // still closes the stream and the body.
                throw e;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    body.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // bodyBytes is set only when the whole body fit within the limit.
            if (continuing) {
                ykResponse.bodyBytes = byteOutputStream.toByteArray();
            }

        }
    }
}
