package com.youku.arch.apm.utils;

/**
 * APM LOG
 */
public class YkApmLog {

}
