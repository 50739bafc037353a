/*
 * Empty model class; it declares no fields and no methods.
 */
package com.youku.android.pulsex.model;

public class NetworkModel {
}
