/*
 * Declares AlertUtil as a public class with no members.
 */
package com.eldedex.tcbasecommon.utils;

public class AlertUtil {

}
