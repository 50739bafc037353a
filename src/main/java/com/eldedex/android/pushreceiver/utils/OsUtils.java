/*
 * Declares a class with no members beyond its implicit default constructor.
 */
package com.eldedex.android.pushreceiver.utils;

public class OsUtils {

}
