// Stand-in for the Phenix image-library base event (not served): names the URL the event is about.
package com.taobao.phenix.intf.event;

public class PhenixEvent {
    private final String url;

    public PhenixEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + "}";
    }
}
