/*
 * Names a cached file by returning Md5Util.getMd5 of its URL unchanged.
 */
package com.taobao.downloader.impl;

import com.taobao.downloader.inner.IFileNameGenerator;
import com.taobao.downloader.util.Md5Util;

public class Md5FileNameGenerator implements IFileNameGenerator {
    @Override
    public String generate(String url) {
        return Md5Util.getMd5(url);
    }
}
