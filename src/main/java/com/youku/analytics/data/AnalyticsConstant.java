package com.youku.analytics.data;

/**
 * Declares no members, so it exposes no constants.
 */
public class AnalyticsConstant {

}
