// Stand-in for the anet/anetwork network SDK (not served): only the parts the app calls.
package anet.channel.request;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import anet.channel.util.HttpUrl;

/**
 * An HTTP request: b = URL, e = method; a() = has a body, b() = body, d() = headers,
 * j() = a Builder holding a copy of this request (Builder.a() builds).
 */
public class Request {
    public final HttpUrl b;
    public final String e;
    private final Map<String, String> headers;
    private final byte[] body;

    private Request(Builder builder) {
        this.b = builder.url;
        this.e = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
    }

    public boolean a() {
        return body != null && body.length > 0;
    }

    public byte[] b() {
        return body;
    }

    public Map<String, String> d() {
        return headers;
    }

    public Builder j() {
        Builder builder = new Builder().setUrl(b).setMethod(e).setBody(body);
        builder.headers.putAll(headers);
        return builder;
    }

    public static class Builder {
        private HttpUrl url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<>();
        private byte[] body;

        public Builder setUrl(HttpUrl url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Request a() {
            return new Request(this);
        }
    }
}
