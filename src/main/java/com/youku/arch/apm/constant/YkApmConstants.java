/*
 * Class with no members, so it defines no constants and has no behavior.
 */
package com.youku.arch.apm.constant;

public class YkApmConstants {
}
