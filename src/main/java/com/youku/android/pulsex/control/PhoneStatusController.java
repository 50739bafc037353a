/*
 * Declares the PhoneStatusController class, which has no fields or methods.
 */
package com.youku.android.pulsex.control;

public class PhoneStatusController {
}
