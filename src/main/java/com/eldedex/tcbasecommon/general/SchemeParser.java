/*
 * Public class that declares no fields or methods.
 */
package com.eldedex.tcbasecommon.general;

public class SchemeParser {
}
