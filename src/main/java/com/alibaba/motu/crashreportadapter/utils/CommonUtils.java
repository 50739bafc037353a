package com.alibaba.motu.crashreportadapter.utils;

public class CommonUtils {
}
