/*
 * Request type that adds nothing to AbsApi and inherits its behavior unchanged.
 */
package com.melvaro.android.flutter.biz.mtop;

import com.eldedex.tcbasecommon.mtop.AbsApi;

public class MelvaroRequest extends AbsApi {
}
