/*
 * Declares a class with no fields or methods, so it adds no behavior.
 */
package com.youku.mtop.util;

public class Utils {
}
