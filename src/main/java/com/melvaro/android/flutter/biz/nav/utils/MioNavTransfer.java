/*
 * Empty class with no fields or methods, so it carries no behavior.
 */
package com.melvaro.android.flutter.biz.nav.utils;

public class MioNavTransfer {
}
