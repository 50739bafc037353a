/*
 * Concrete request type that adds nothing to its abstract parent.
 */
package com.melvaro.android.flutter.biz.oneAuth;

public class OneAuthRequest extends OneAuthAbstractRequest {
}
