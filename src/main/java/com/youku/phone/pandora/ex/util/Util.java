/*
 * An empty public class that declares no fields or methods.
 */
package com.youku.phone.pandora.ex.util;

public class Util {
}
