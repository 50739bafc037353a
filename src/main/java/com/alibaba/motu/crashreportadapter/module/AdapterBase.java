package com.alibaba.motu.crashreportadapter.module;

/**
 * Base of the reports MotuReportAdapteHandler takes.
 */
public class AdapterBase {
}
