/*
 * Declares an empty class with no fields or methods.
 */
package com.youku.onearchdev;

public class OneArchDevManager {
}
