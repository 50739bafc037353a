package com.youku.phone.pandora.ex.mock.bean;

import java.util.List;

/** A branch's mock file list: each file's path and the MTOP API it answers. */
public class MockFiles {
    public List<MockFile> files;

    public static class MockFile {
        public String name;
        public String api;
    }
}
