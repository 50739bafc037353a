/*
 * A public class with no fields, no declared constructors and no methods.
 */
package com.youku.phone.pandora.ex.debugwindow;

public class DensityUtil {
}
