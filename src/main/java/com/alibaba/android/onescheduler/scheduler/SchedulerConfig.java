/*
 * Configuration type with no fields or methods, so it carries no settings.
 */
package com.alibaba.android.onescheduler.scheduler;

public class SchedulerConfig {
}
