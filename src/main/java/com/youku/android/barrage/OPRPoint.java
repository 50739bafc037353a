/*
 * Declares an empty public class with no fields or methods.
 */
package com.youku.android.barrage;

public class OPRPoint {
}
