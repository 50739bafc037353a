/*
 * Declares an empty class with no fields or methods.
 */
package com.youku.android.opr;

public class OprNotifyMsg {
}
