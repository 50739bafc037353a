/*
 * Declares an empty public class with no fields or methods.
 */
package com.alibaba.android.onescheduler.utils;

public class CPUSample {
}
