/*
 * Shared reporter slot; it stays null until some code assigns it.
 */
package com.efs.sdk.base.internal.report;

public final class ReporterHolder {
    public static Reporter reporter;
}
