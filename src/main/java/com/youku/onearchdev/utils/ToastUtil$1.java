/*
 * Declares a Runnable whose run method does nothing.
 */
package com.youku.onearchdev.utils;

final class ToastUtil$1 implements Runnable {
    public ToastUtil$1() {
    }

    @Override
    public void run() {
    }
}
