/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.youku.eldedex.test.testcase;

public class Constants {
}
