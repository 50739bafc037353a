package com.youku.web;

/**
 * 常量类
 *
 */
public class YKBrowserConstants {
    
}
