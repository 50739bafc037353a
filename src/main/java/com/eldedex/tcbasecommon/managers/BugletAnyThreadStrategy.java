/*
 * Empty class with no members; its runnable work lives in BugletAnyThreadStrategy$1.
 */
package com.eldedex.tcbasecommon.managers;

public class BugletAnyThreadStrategy {
}
