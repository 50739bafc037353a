/*
 * Forwards every monitor call to a DefaultAppMonitor and, for request statistics, also reports
 * them as a custom AppMonitor metric. commitStat delegates first, then keeps only RequestStatistic
 * objects whose host is in a static host set built from NetworkHelper.hosts plus one extra host.
 * The first matching report registers the "networksdk_api"/"api_request" metric with its dimension
 * and measure names, under a lock on YKRequestStatistic and its shared registered flag. Each
 * matching report then copies the statistic's fields into dimension and measure value sets and
 * commits them, so registration always runs before the first commit on this path.
 */
package com.youku.network.monitor;

import anet.channel.appmonitor.DefaultAppMonitor;
import anet.channel.appmonitor.IAppMonitor;
import anet.channel.statist.AlarmObject;
import anet.channel.statist.CountObject;
import anet.channel.statist.RequestStatistic;
import anet.channel.statist.StatObject;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.youku.httpcommunication.NetworkHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class YKAppMonitor implements IAppMonitor {
    /**
     * Every IAppMonitor call goes here first; the field is public and non-final, so assigning
     * another monitor changes where the default reporting goes.
     */
    public IAppMonitor delegate = new DefaultAppMonitor();

    /**
     * Built once at class load; lookups are exact, case-sensitive string matches against
     * RequestStatistic.host, and duplicate hosts collapse.
     */
    public static Set<String> hostWhiteList = new HashSet<String>(Arrays.asList(NetworkHelper.hosts));
    static {
        // Added after the array copy, so this host is reported even when NetworkHelper.hosts lacks
        // it.
        hostWhiteList.add("acs.video.example");
    }

    @Override
    public void register() {
        delegate.register();
    }

    @Override
    public void register(Class<?> clazz) {
        delegate.register(clazz);
    }

    @Override
    public void commitAlarm(AlarmObject value) {

        delegate.commitAlarm(value);


    }

    @Override
    public void commitCount(CountObject value) {

        delegate.commitCount(value);


    }

    @Override
    public void commitStat(StatObject stat) {

        // Runs for every stat, including null and non-request ones, so the host filter below never
        // affects the default reporting.
        delegate.commitStat(stat);

        // Only RequestStatistic maps onto the custom metric; anything else returns after
        // delegation.
        if (stat == null || !(stat instanceof RequestStatistic)) {
            return;
        }
        RequestStatistic statistic = (RequestStatistic) stat;
        // only requests to the listed hosts are reported
        if (hostWhiteList.contains(statistic.host)) {
            // The lock makes check-and-register one step across threads, so two threads cannot
            // both register the schema while the flag stays true.
            synchronized (YKRequestStatistic.class) {
            if (!YKRequestStatistic.registered) {
                // Each dimension name here must match a key set in dimensionValueSet below; adding
                // a dimension means updating both places.
                DimensionSet dimensionSet = DimensionSet.create().addDimension("host").addDimension("ip")
                        .addDimension("port").addDimension("isSSL").addDimension("ipRefer")
                        .addDimension("ipType")
                        .addDimension("isProxy")
                        .addDimension("proxyType")
                        .addDimension("netType")
                        .addDimension("bssid")
                        .addDimension("protocolType")
                        .addDimension("isDNS")
                        .addDimension("retryTimes")
                        .addDimension("bizId")
                        .addDimension("ret")
                        .addDimension("errorCode")
                        .addDimension("errorMsg")
                        .addDimension("contentEncoding")
                        .addDimension("degraded")
                        .addDimension("isBg")
                        .addDimension("errorTrace")
                        .addDimension("URL")
                        .addDimension("lng")
                        .addDimension("lat")
                        .addDimension("accuracy")
                        .addDimension("roaming")
                        .addDimension("mnc")
                        .addDimension("unit");
                // Measure names must match the keys set in measureValueSet below, just as the
                // dimensions do.
                MeasureSet measureSet = MeasureSet.create().addMeasure("reqHeadInflateSize")
                        .addMeasure("reqBodyInflateSize")
                        .addMeasure("reqHeadDeflateSize")
                        .addMeasure("reqBodyDeflateSize")
                        .addMeasure("rspHeadDeflateSize")
                        .addMeasure("rspBodyDeflateSize")
                        .addMeasure("rspHeadInflateSize")
                        .addMeasure("rspBodyInflateSize")
                        .addMeasure("connWaitTime")
                        .addMeasure("sendBeforeTime")
                        .addMeasure("processTime")
                        .addMeasure("sendDataTime")
                        .addMeasure("firstDataTime")
                        .addMeasure("recDataTime")
                        .addMeasure("serverRT")
                        .addMeasure("cacheTime")
                        .addMeasure("oneWayTime")
                        .addMeasure("sendDataSize")
                        .addMeasure("recDataSize");
                // Module and point names must be the same strings used in the commit call at the
                // end of this method.
                AppMonitor.register("networksdk_api", "api_request", measureSet,
                        dimensionSet);
                // Set only after register returns, so if register throws, the flag stays false and
                // the next matching stat tries again.
                YKRequestStatistic.registered = true;
            }
            }
            // Value sets are built outside the lock, so only the one-time registration is
            // serialized.
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("host", statistic.host);
            dimensionValueSet.setValue("ip", statistic.ip);
            dimensionValueSet.setValue("port", String.valueOf(statistic.port));
            dimensionValueSet.setValue("isSSL", String.valueOf(statistic.isSSL));
            dimensionValueSet.setValue("ipRefer", String.valueOf(statistic.ipRefer));
            dimensionValueSet.setValue("ipType", String.valueOf(statistic.ipType));
            dimensionValueSet.setValue("isProxy", String.valueOf(statistic.isProxy));
            dimensionValueSet.setValue("proxyType", statistic.proxyType);
            dimensionValueSet.setValue("netType", statistic.netType);
            dimensionValueSet.setValue("bssid", statistic.bssid);
            dimensionValueSet.setValue("protocolType", statistic.protocolType);
            dimensionValueSet.setValue("isDNS", String.valueOf(statistic.isDNS));
            dimensionValueSet.setValue("retryTimes", String.valueOf(statistic.retryTimes));
            dimensionValueSet.setValue("bizId", statistic.bizId);
            dimensionValueSet.setValue("ret", String.valueOf(statistic.ret));
            // The dimension names differ from the source fields here: errorCode carries statusCode
            // and errorMsg carries msg.
            dimensionValueSet.setValue("errorCode", String.valueOf(statistic.statusCode));
            dimensionValueSet.setValue("errorMsg", statistic.msg);
            dimensionValueSet.setValue("contentEncoding", statistic.contentEncoding);
            dimensionValueSet.setValue("degraded", String.valueOf(statistic.degraded));
            dimensionValueSet.setValue("isBg", statistic.isBg);
            dimensionValueSet.setValue("errorTrace", String.valueOf(statistic.errorTrace));
            dimensionValueSet.setValue("URL", statistic.url);
            dimensionValueSet.setValue("lng", String.valueOf(statistic.lng));
            dimensionValueSet.setValue("lat", String.valueOf(statistic.lat));
            dimensionValueSet.setValue("accuracy", String.valueOf(statistic.accuracy));
            dimensionValueSet.setValue("roaming", String.valueOf(statistic.roaming));
            dimensionValueSet.setValue("mnc", statistic.mnc);
            dimensionValueSet.setValue("unit", statistic.unit);

            MeasureValueSet measureValueSet = MeasureValueSet.create();
            measureValueSet.setValue("reqHeadInflateSize", statistic.reqHeadInflateSize);
            measureValueSet.setValue("reqBodyInflateSize", statistic.reqBodyInflateSize);
            measureValueSet.setValue("reqHeadDeflateSize", statistic.reqHeadDeflateSize);
            measureValueSet.setValue("reqBodyDeflateSize", statistic.reqBodyDeflateSize);
            measureValueSet.setValue("rspHeadDeflateSize", statistic.rspHeadDeflateSize);
            measureValueSet.setValue("rspBodyDeflateSize", statistic.rspBodyDeflateSize);
            measureValueSet.setValue("rspHeadInflateSize", statistic.rspHeadInflateSize);
            measureValueSet.setValue("rspBodyInflateSize", statistic.rspBodyInflateSize);
            measureValueSet.setValue("connWaitTime", statistic.connWaitTime);
            measureValueSet.setValue("sendBeforeTime", statistic.sendBeforeTime);
            measureValueSet.setValue("processTime", statistic.processTime);
            measureValueSet.setValue("sendDataTime", statistic.sendDataTime);
            measureValueSet.setValue("firstDataTime", statistic.firstDataTime);
            measureValueSet.setValue("recDataTime", statistic.recDataTime);
            measureValueSet.setValue("serverRT", statistic.serverRT);
            measureValueSet.setValue("cacheTime", statistic.cacheTime);
            measureValueSet.setValue("oneWayTime", statistic.oneWayTime);
            measureValueSet.setValue("sendDataSize", statistic.sendDataSize);
            measureValueSet.setValue("recDataSize", statistic.recDataSize);

            // Commits under the same module and point registered above, pairing these values with
            // the declared dimension and measure names.
            AppMonitor.Stat.commit("networksdk_api", "api_request", dimensionValueSet,
                    measureValueSet);
        }
    }

}
