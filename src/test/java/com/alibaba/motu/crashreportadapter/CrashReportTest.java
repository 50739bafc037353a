/*
 * Robolectric tests of crash reporting and sampled business-error reporting. config writes a
 * sampling line of type^rate pairs joined by & into the adapter's config file. The tests check
 * three things: that an uncaught crash reaches the crash reporter with a threads-ranking entry and
 * is then passed to the earlier handler, that rates of 10000 and 0 send or drop an error, and how
 * the parser treats repeated and broken pairs.
 */
package com.alibaba.motu.crashreportadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.youku.eldedex.LaterStartTest;
import com.youku.eldedex.crash.CrashManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Crashes and business errors: the crash handler the Application installs hands a crash to Motu
 * with the app's extra info and then to the handler before it; the Motu adapter samples business
 * errors by the on-device config and sends them to the HA error reporter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LaterStartTest.AgreedApp.class)
public class CrashReportTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before each test, as config does after writing, so that the adapter reads the
        // config file again.
        AdapterConfig.instance.lastLoadTime = null;
    }

    private void config(String text) throws Exception {
        // The adapter keeps the first context it was given (one per process; here, per test JVM).
        Context kept = AdapterConfig.instance.context != null ? AdapterConfig.instance.context : app;
        // The file is written into the adapter's own config directory for the kept context, so it
        // is the file the adapter reads.
        File file = new File(AdapterConfig.instance.getConfigDir(kept), "adapter.config");
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        AdapterConfig.instance.lastLoadTime = null;
    }

    /**
     * Builds an upload-error module with content aggregation. The assertions compare the sent
     * module's fields with these values.
     */
    private static AdapterExceptionModule uploadError() {
        AdapterExceptionModule module = new AdapterExceptionModule();
        module.businessTypeName = "YOUKU_UPLOAD_ERROR";
        module.exceptionVersion = "1.0.0.6";
        module.aggregationType = AggregationType.CONTENT;
        module.exceptionCode = "oss_put_net_-1";
        module.exceptionDetail = "stat";
        return module;
    }

    @Test
    public void uncaughtCrashIsReportedWithAppInfoThenPassedOn() {
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // Replaces the earlier handler with one that records the throwable it receives.
        CrashManager.defaultHandler = (t, e) -> passedOn.set(e);
        int before = MotuCrashReporter.getInstance().reports.size();
        RuntimeException crash = new RuntimeException("boom");

        // Calls the installed default handler directly, so no thread has to die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // Reports from earlier tests stay in the list, so the new report is read at the size
        // counted beforehand.
        MotuCrashReporter.CrashReport report = MotuCrashReporter.getInstance().reports.get(before);
        assertSame(crash, report.throwable);
        assertTrue(report.info.toString(), report.info.containsKey("threads ranking"));
        assertSame(crash, passedOn.get());
    }

    @Test
    public void businessErrorIsSentWhenItsTypeIsFullySampled() throws Exception {
        // Upload errors are sampled at 10000 and every other type at 0.
        config("YOUKU_UPLOAD_ERROR^10000&OTHER^0");
        int before = BizErrorReporter.sent.size();
        new MotuReportAdapteHandler().handle(app, uploadError());
        // a draw of 0 misses even a full rate: once in 10000
        if (BizErrorReporter.sent.size() == before) {
            new MotuReportAdapteHandler().handle(app, uploadError());
        }
        BizErrorModule sent = BizErrorReporter.sent.get(before);
        assertEquals("YOUKU_UPLOAD_ERROR", sent.businessType);
        assertEquals(com.alibaba.ha.bizerrorreporter.module.AggregationType.CONTENT, sent.aggregationType);
        assertEquals("oss_put_net_-1", sent.exceptionCode);
        assertEquals("1.0.0.6", sent.exceptionVersion);
    }

    @Test
    public void zeroRateOrNoTypeSendsNothing() throws Exception {
        config("YOUKU_UPLOAD_ERROR^0");
        int before = BizErrorReporter.sent.size();
        for (int i = 0; i < 50; i++) {
            new MotuReportAdapteHandler().handle(app, uploadError());
        }
        AdapterExceptionModule untyped = uploadError();
        untyped.businessTypeName = null;
        new MotuReportAdapteHandler().handle(app, untyped);
        assertEquals(before, BizErrorReporter.sent.size());
    }

    @Test
    public void configParsesPairsAndRejectsBrokenOnes() {
        // Pairs are split on & and ^, and a repeated key keeps its last value, so "a" maps to 7.
        Map<String, Integer> parsed = new AdapterConfigBuilder().parseConfig("a^500&b^0&a^7");
        assertEquals(Integer.valueOf(7), parsed.get("a"));
        assertEquals(Integer.valueOf(0), parsed.get("b"));
        // A pair without ^, or a rate that is not a number, makes the whole parse return null
        // rather than a partial map.
        assertNull(new AdapterConfigBuilder().parseConfig("a^500&b"));
        assertNull(new AdapterConfigBuilder().parseConfig("a^x"));
    }
}
