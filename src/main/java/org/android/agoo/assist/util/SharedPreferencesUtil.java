/*
 * Declares an empty class with no fields or methods.
 */
package org.android.agoo.assist.util;

public class SharedPreferencesUtil {

}
