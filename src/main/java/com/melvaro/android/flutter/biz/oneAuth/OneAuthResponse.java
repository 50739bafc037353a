/*
 * Abstract type with no members or behaviour of its own.
 */
package com.melvaro.android.flutter.biz.oneAuth;

public abstract class OneAuthResponse {
}
