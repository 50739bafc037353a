/*
 * Declares an empty class; it holds no fields or methods.
 */
package com.youku.eldedex.test.testcase;

public class MtopTest {
}
