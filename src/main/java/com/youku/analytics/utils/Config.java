/*
 * An empty class marked deprecated, with no fields or methods.
 */
package com.youku.analytics.utils;

@Deprecated
public class Config {
}
