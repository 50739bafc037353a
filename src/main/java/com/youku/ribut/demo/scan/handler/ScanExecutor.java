/*
 * Holds one public static thread pool shared by its users; it starts null and has to be assigned
 * before use.
 */
package com.youku.ribut.demo.scan.handler;

import java.util.concurrent.ThreadPoolExecutor;

public class ScanExecutor {
    public static ThreadPoolExecutor executor;
}
