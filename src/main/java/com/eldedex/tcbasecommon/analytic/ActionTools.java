/*
 * Declares an empty analytics helper class with no members.
 */
package com.eldedex.tcbasecommon.analytic;

public class ActionTools {
}
