/*
 * Declares an empty class; it has no fields or methods.
 */
package com.youku.eldedex.test.testcase;

public class SecurityTest {
}
