package com.youku.arch.solid.util;

/**
 * 字符串工具类
 */
public class StringUtil {
}
