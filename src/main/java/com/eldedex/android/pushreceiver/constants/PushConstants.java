package com.eldedex.android.pushreceiver.constants;

/**
 * 放一些公用的数据，供模块之间交互使用
 */
public class PushConstants {
}
