/*
 * Empty class with no fields or methods.
 */
package com.eldedex.android.flutter;

public class PageInfo {
}
