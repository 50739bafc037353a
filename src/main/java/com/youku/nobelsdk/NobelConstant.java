/*
 * Declares an empty class with no fields or methods.
 */
package com.youku.nobelsdk;

public class NobelConstant {
}
