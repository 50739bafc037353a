/*
 * Public class with no members, fields or behavior.
 */
package com.youku.phone.boot;

public class BootTaskList {
}
