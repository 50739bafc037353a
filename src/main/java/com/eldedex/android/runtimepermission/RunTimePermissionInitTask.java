/*
 * Declares an empty class with no fields or methods.
 */
package com.eldedex.android.runtimepermission;

public class RunTimePermissionInitTask {
}
