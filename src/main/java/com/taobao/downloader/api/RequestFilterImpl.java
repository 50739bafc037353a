/*
 * Package-private RequestQueue.RequestFilter whose apply method throws rather than returning a
 * verdict.
 */
package com.taobao.downloader.api;

class RequestFilterImpl implements RequestQueue.RequestFilter {

    @Override
    public boolean apply(Request request) {
        throw null;
    }

}
