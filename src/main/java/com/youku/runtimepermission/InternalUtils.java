/*
 * Package-private class with only a public no-argument constructor and no members.
 */
package com.youku.runtimepermission;

class InternalUtils {
  public InternalUtils() {}
}
