/*
 * Declares nothing; it has no constants, fields or methods.
 */
package com.youku.mtop.common;

public class SystemInfoEnum {
}
