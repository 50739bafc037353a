package com.youku.ribut.channel.network.bean;

/**
 * A network-channel command from the desktop tool: event "mock" sets (enable true) or removes the mock
 * response of apiName; event "deleteAllMock" removes every mock.
 */
public class MockDataBean {
    public static final String EVENT_MOCK = "mock";
    public static final String EVENT_DELETE_ALL = "deleteAllMock";

    public String event;
    public String apiName;
    public String mockData;
    public boolean enable;

    public boolean isMockEvent() {
        return EVENT_MOCK.equals(event);
    }

    public boolean isDeleteAllEvent() {
        return EVENT_DELETE_ALL.equals(event);
    }

    public boolean enableMock() {
        return enable;
    }

    public String getApiName() {
        return apiName;
    }

    public String getMockData() {
        return mockData;
    }
}
