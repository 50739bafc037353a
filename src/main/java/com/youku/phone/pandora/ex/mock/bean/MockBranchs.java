package com.youku.phone.pandora.ex.mock.bean;

import java.util.List;

/** The branch list of the mock repository. */
public class MockBranchs {
    public List<String> branches;
}
