package com.youku.us.baseframework.util;

/**
 * string工具类
 */
public class StringUtil {

}
