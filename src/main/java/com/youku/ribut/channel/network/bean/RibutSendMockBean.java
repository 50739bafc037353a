package com.youku.ribut.channel.network.bean;

/**
 * A captured request sent to the desktop tool on the "network" channel.
 */
public class RibutSendMockBean {
    public String channel = "network";
    private RequestInfo message;

    public RequestInfo getMessage() {
        return message;
    }

    public void setMessage(RequestInfo message) {
        this.message = message;
    }
}
