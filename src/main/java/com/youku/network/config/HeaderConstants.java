package com.youku.network.config;

/**
 * 网络请求一些约定常量
 */
public class HeaderConstants {
}
