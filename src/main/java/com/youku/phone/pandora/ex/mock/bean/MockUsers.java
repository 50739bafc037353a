package com.youku.phone.pandora.ex.mock.bean;

import java.util.List;

/** The mock user list answer: its branches. */
public class MockUsers {
    public List<MockNewBranchs> data;
}
