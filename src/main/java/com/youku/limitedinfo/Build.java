/*
 * Declares an empty public class that has no fields or methods.
 */
package com.youku.limitedinfo;

public class Build {
}
