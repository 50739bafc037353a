package com.youku.phone.pandora.ex.mock.bean;

/** One branch of a mock user. */
public class MockNewBranchs {
    public String name;
}
