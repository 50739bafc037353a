/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.eldedex.tcbasecommon.bean;

public class ApiRequestBean {
}
