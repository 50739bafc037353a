/*
 * Public class with no members, holding no state or behaviour.
 */
package com.melvaro.android.flutter.biz.oneAuth;

public class TokenUtils {
}
