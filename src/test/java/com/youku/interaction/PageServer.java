package com.youku.interaction;

import org.junit.rules.ExternalResource;

import fi.iki.elonen.NanoHTTPD;

/** A page server on loopback for a web test class (a @ClassRule): every path answers with the one page. */
public class PageServer extends ExternalResource {
    private final String html;
    private NanoHTTPD server;
    /** "http://127.0.0.1:port" while the class runs. */
    public String base;

    public PageServer(String html) {
        this.html = html;
    }

    @Override
    protected void before() throws Exception {
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(html);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        base = "http://127.0.0.1:" + server.getListeningPort();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
